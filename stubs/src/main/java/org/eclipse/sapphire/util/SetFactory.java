/* Stands in for Sapphire's SetFactory: builds an unmodifiable set that keeps insertion order. */
package org.eclipse.sapphire.util;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public final class SetFactory<E> {
    private final Set<E> set = new LinkedHashSet<>();

    private SetFactory() {
    }

    public static <E> SetFactory<E> start() {
        return new SetFactory<>();
    }

    public static <E> Set<E> singleton(E element) {
        return SetFactory.<E>start().add(element).result();
    }

    /* Adds the element; null is ignored. */
    public SetFactory<E> add(E element) {
        if (element != null) {
            set.add(element);
        }
        return this;
    }

    /* Adds every element of the collection; nulls are ignored. */
    public SetFactory<E> add(Collection<? extends E> elements) {
        for (E e : elements) {
            add(e);
        }
        return this;
    }

    public int size() {
        return set.size();
    }

    public Set<E> result() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(set));
    }
}
