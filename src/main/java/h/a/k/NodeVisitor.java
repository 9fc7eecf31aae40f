/*
 * The callback pair that NodeTraversor drives and Collector's Accumulator implements.
 */
package h.a.k;

import org.jsoup.nodes.Node;

/**
 * NodeTraversor calls head before a node's descendants and tail after them, with the same depth.
 */
public interface NodeVisitor {
    void head(Node node, int depth);

    void tail(Node node, int depth);
}
