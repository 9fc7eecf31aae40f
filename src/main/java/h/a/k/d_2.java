package h.a.k;

import h.a.i.l;

public class d_2 {
    /**
     * Walks without recursion. It descends through l(0) while m() is positive and otherwise climbs
     * through M() until A() is non-null.
     */
    public static void a(e_2 visitor, l root) {
        l node = root;
        int depth = 0;

        while (node != null) {
            visitor.a(node, depth);
            if (node.m() > 0) {
                node = node.l(0);
                ++depth;
            } else {
                // climb back up until a node with a next sibling is found
                while (node.A() == null && depth > 0) {
                    visitor.b(node, depth);
                    node = node.M();
                    --depth;
                }

                visitor.b(node, depth);
                // Stop on getting back to root, so the walk never follows root's A().
                if (node == root) {
                    break;
                }

                node = node.A();
            }
        }
    }
}
