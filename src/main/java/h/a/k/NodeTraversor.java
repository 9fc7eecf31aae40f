/*
 * Walks a jsoup node tree depth-first for a NodeVisitor, with depth 0 at root. It moves through
 * the tree's own child, sibling and parent links and keeps no stack, so a deep tree costs no
 * call-stack depth.
 */
package h.a.k;

import org.jsoup.nodes.Node;

public class NodeTraversor {
    /**
     * Walks without recursion. It descends through childNode(0) while childNodeSize() is positive
     * and otherwise climbs through parent() until nextSibling() is non-null.
     */
    public static void traverse(NodeVisitor visitor, Node root) {
        Node node = root;
        int depth = 0;

        while (node != null) {
            visitor.head(node, depth);
            // A root with no children goes straight to the else branch, gets tail(root, 0) and the
            // walk ends.
            if (node.childNodeSize() > 0) {
                node = node.childNode(0);
                ++depth;
            } else {
                // climb back up until a node with a next sibling is found
                while (node.nextSibling() == null && depth > 0) {
                    visitor.tail(node, depth);
                    node = node.parent();
                    --depth;
                }

                // This closes the node that has a next sibling, or root itself once depth is back
                // to 0.
                visitor.tail(node, depth);
                // Stop on getting back to root, so the walk never follows root's nextSibling().
                if (node == root) {
                    break;
                }

                node = node.nextSibling();
            }
        }
    }
}
