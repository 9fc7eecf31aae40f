package h.a.k;

import org.jsoup.nodes.Element;

public abstract class c_2 {
    protected c_2() {
    }

    /**
     * Returns true when element should be kept. root is passed so a test can depend on where
     * element sits.
     */
    public abstract boolean a(Element root, Element element);

    public static final class a extends c_2 {
        private String a;

        public a(String className) {
            this.a = className;
        }

        @Override
        public boolean a(Element root, Element element) {
            return element.hasClass(a);
        }

        @Override
        public String toString() {
            // For a stored "foo" this gives ".foo".
            return String.format(".%s", this.a);
        }
    }
}
