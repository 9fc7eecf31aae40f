package h.a.k;

import org.jsoup.nodes.Node;

/**
 * d_2 calls a before a node's descendants and b after them, with the same depth.
 */
public interface e_2 {
    void a(Node node, int depth);

    void b(Node node, int depth);
}
