/*
 * Finds elements by pairing a tree walk with a filter. collect hands an Accumulator to
 * NodeTraversor.traverse, which calls its head for every node in walk order. head appends each
 * Element that the Evaluator accepts to the single Elements list that collect created and then
 * returns. The evaluator gets the starting root together with every candidate.
 */
package h.a.k;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.Node;

public class Collector {

    /**
     * Returns every element in the tree under root that the evaluator accepts, in walk order. Root
     * itself is tested too, because the walk visits it first.
     */
    public static Elements collect(Evaluator evaluator, Element root) {
        Elements elements = new Elements();
        NodeTraversor.traverse(new Accumulator(root, elements, evaluator), root);
        return elements;
    }

    // Collects every element below the root that the evaluator accepts.
    private static class Accumulator implements NodeVisitor {
        /**
         * Fixed for the whole walk: every matches call gets this same element as its root
         * argument.
         */
        private final Element root;
        private final Elements elements;
        private final Evaluator evaluator;

        Accumulator(Element root, Elements elements, Evaluator evaluator) {
            this.root = root;
            this.elements = elements;
            this.evaluator = evaluator;
        }

        @Override
        public void head(Node node, int depth) {
            // Only Element nodes go to the evaluator; any other Node is skipped.
            if (node instanceof Element) {
                Element el = (Element) node;
                if (evaluator.matches(root, el)) {
                    elements.add(el);
                }
            }
        }

        /**
         * Matching happens on arrival, so nothing is needed when leaving a node.
         */
        @Override
        public void tail(Node node, int depth) {
        }
    }
}
