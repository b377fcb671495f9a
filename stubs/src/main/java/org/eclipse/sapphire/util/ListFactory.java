/* Stands in for Sapphire's ListFactory: builds an unmodifiable list. */
package org.eclipse.sapphire.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ListFactory<E> {
    private final List<E> list = new ArrayList<>();

    private ListFactory() {
    }

    public static <E> ListFactory<E> start() {
        return new ListFactory<>();
    }

    public static <E> List<E> unmodifiable(List<? extends E> list) {
        return Collections.unmodifiableList(new ArrayList<>(list));
    }

    /* Adds the element; null is ignored. */
    public ListFactory<E> add(E element) {
        if (element != null) {
            list.add(element);
        }
        return this;
    }

    public List<E> result() {
        return Collections.unmodifiableList(new ArrayList<>(list));
    }
}
