/*
 * A list of jsoup elements with two helpers. clone builds a copy list. outerHtml joins the HTML of
 * each element, and toString reuses it.
 */
package h.a.k;

import org.jsoup.nodes.Element;

import java.util.ArrayList;
import java.util.Iterator;

public class Elements extends ArrayList<Element> {
    public Elements() {
    }

    public Elements(int initialCapacity) {
        super(initialCapacity);
    }


    /**
     * Builds a new list sized to this one and adds e.clone() of each element, not the same element
     * objects.
     */
    @Override
    public Elements clone() {
        // Sizing the list to this.size() up front avoids regrowing it while every element is
        // added.
        Elements clone = new Elements(this.size());
        Iterator<Element> iterator = this.iterator();

        while (iterator.hasNext()) {
            Element e = iterator.next();
            clone.add(e.clone());
        }

        return clone;
    }

    public String outerHtml() {
        StringBuilder sb = new StringBuilder();
        Iterator<Element> iterator = this.iterator();

        while (iterator.hasNext()) {
            Element element = iterator.next();
            // The newline goes only between entries, so there is no trailing newline. An empty
            // list gives "".
            if (sb.length() != 0) {
                sb.append("\n");
            }

            // The separator test looks at the builder's length, so a first element whose outerHtml
            // is empty adds no newline before the next one. Two elements <p>a</p> and <p>b</p>
            // give "<p>a</p>\n<p>b</p>".
            sb.append(element.outerHtml());
        }

        return sb.toString();
    }

    /**
     * Same text as outerHtml().
     */
    @Override
    public String toString() {
        return this.outerHtml();
    }
}
