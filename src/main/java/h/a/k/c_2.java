package h.a.k;

import h.a.i.h_2;

public abstract class c_2 {
    protected c_2() {
    }

    /**
     * Returns true when element should be kept. root is passed so a test can depend on where
     * element sits.
     */
    public abstract boolean a(h_2 root, h_2 element);

    public static final class a extends c_2 {
        private String a;

        public a(String className) {
            this.a = className;
        }

        @Override
        public boolean a(h_2 root, h_2 element) {
            return element.j0(a);
        }

        @Override
        public String toString() {
            // For a stored "foo" this gives ".foo".
            return String.format(".%s", this.a);
        }
    }
}
