/*
 * A pluggable test for Collector: each subclass decides in matches whether one element is kept.
 */
package h.a.k;

import org.jsoup.nodes.Element;

public abstract class Evaluator {
    protected Evaluator() {
    }

    /**
     * Returns true when element should be kept. root is passed so a test can depend on where
     * element sits.
     */
    public abstract boolean matches(Element root, Element element);

    public static final class Class extends Evaluator {
        private String className;

        public Class(String className) {
            this.className = className;
        }

        @Override
        public boolean matches(Element root, Element element) {
            // root is ignored, so the result depends only on the element's own classes.
            return element.hasClass(className);
        }

        @Override
        public String toString() {
            // For a stored "foo" this gives ".foo".
            return String.format(".%s", this.className);
        }
    }
}
