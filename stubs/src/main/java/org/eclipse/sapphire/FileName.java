/* Stands in for Sapphire's FileName: one file name; null, empty, "." or "..", or a name with '/' or '\' is refused. */
package org.eclipse.sapphire;

public final class FileName {
    private final String name;

    public FileName(String name) {
        if (name == null || name.isEmpty() || name.equals(".") || name.equals("..") || name.indexOf('/') >= 0
            || name.indexOf('\\') >= 0) {
            throw new IllegalArgumentException("Invalid file name: " + name);
        }
        this.name = name;
    }

    public String full() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FileName f && f.name.equals(name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return name;
    }
}
