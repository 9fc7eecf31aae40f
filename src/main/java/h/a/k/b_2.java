package h.a.k;

import h.a.i.h_2;

import java.util.ArrayList;
import java.util.Iterator;

public class b_2 extends ArrayList<h_2> {
    public b_2() {
    }

    public b_2(int initialCapacity) {
        super(initialCapacity);
    }


    /**
     * Builds a new list sized to this one and adds e.clone() of each element, not the same element
     * objects.
     */
    @Override
    public b_2 clone() {
        b_2 clone = new b_2(this.size());
        Iterator<h_2> iterator = this.iterator();

        while (iterator.hasNext()) {
            h_2 e = iterator.next();
            clone.add(e.clone());
        }

        return clone;
    }

    public String l() {
        StringBuilder sb = new StringBuilder();
        Iterator<h_2> iterator = this.iterator();

        while (iterator.hasNext()) {
            h_2 element = iterator.next();
            // The newline goes only between entries, so there is no trailing newline. An empty
            // list gives "".
            if (sb.length() != 0) {
                sb.append("\n");
            }

            sb.append(element.F());
        }

        return sb.toString();
    }

    /**
     * Same text as l().
     */
    @Override
    public String toString() {
        return this.l();
    }
}
