/* Stands in for Sapphire's Result: a value that may be missing. */
package org.eclipse.sapphire;

public final class Result<T> {
    private final T value;

    Result(T value) {
        this.value = value;
    }

    public T optional() {
        return value;
    }
}
