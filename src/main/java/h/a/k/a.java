package h.a.k;

import h.a.i.h_2;
import h.a.i.l;

public class a {

    /**
     * Returns every element in the tree under root that the evaluator accepts, in walk order. Root
     * itself is tested too, because the walk visits it first.
     */
    public static b_2 a(c_2 evaluator, h_2 root) {
        b_2 elements = new b_2();
        d_2.a(new a_2(root, elements, evaluator), root);
        return elements;
    }

    // Collects every element below the root that the evaluator accepts.
    private static class a_2 implements e_2 {
        private final h_2 a;
        private final b_2 b;
        private final c_2 c;

        a_2(h_2 root, b_2 elements, c_2 evaluator) {
            this.a = root;
            this.b = elements;
            this.c = evaluator;
        }

        @Override
        public void a(l node, int depth) {
            // Only h_2 nodes go to the evaluator; any other l node is skipped.
            if (node instanceof h_2) {
                h_2 el = (h_2) node;
                if (c.a(a, el)) {
                    b.add(el);
                }
            }
        }

        /**
         * Matching happens on arrival, so nothing is needed when leaving a node.
         */
        @Override
        public void b(l node, int depth) {
        }
    }
}
