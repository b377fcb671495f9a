/* Stands in for Sapphire's Result: a value that may be missing. */
package org.eclipse.sapphire;

public final class Result<T> {
    private final T value;
    private final String what;

    Result(T value, String what) {
        this.value = value;
        this.what = what;
    }

    /* The value; throws when it is missing. */
    public T required() {
        if (value == null) {
            throw new IllegalArgumentException("Not found: " + what);
        }
        return value;
    }

    public T optional() {
        return value;
    }
}
