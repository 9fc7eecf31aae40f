package h.a.k;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

public class a {

    /**
     * Returns every element in the tree under root that the evaluator accepts, in walk order. Root
     * itself is tested too, because the walk visits it first.
     */
    public static b_2 a(c_2 evaluator, Element root) {
        b_2 elements = new b_2();
        d_2.a(new a_2(root, elements, evaluator), root);
        return elements;
    }

    // Collects every element below the root that the evaluator accepts.
    private static class a_2 implements e_2 {
        private final Element a;
        private final b_2 b;
        private final c_2 c;

        a_2(Element root, b_2 elements, c_2 evaluator) {
            this.a = root;
            this.b = elements;
            this.c = evaluator;
        }

        @Override
        public void a(Node node, int depth) {
            // Only Element nodes go to the evaluator; any other Node is skipped.
            if (node instanceof Element) {
                Element el = (Element) node;
                if (c.a(a, el)) {
                    b.add(el);
                }
            }
        }

        /**
         * Matching happens on arrival, so nothing is needed when leaving a node.
         */
        @Override
        public void b(Node node, int depth) {
        }
    }
}
