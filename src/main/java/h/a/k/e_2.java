package h.a.k;

import h.a.i.l;

/**
 * d_2 calls a before a node's descendants and b after them, with the same depth.
 */
public interface e_2 {
    void a(l node, int depth);

    void b(l node, int depth);
}
