/* Stands in for Sapphire's modeling Path: a file system path held as text. */
package org.eclipse.sapphire.modeling;

import java.io.File;

public final class Path {
    private final String path;

    public Path(String path) {
        this.path = path.replace('\\', '/');
    }

    public File toFile() {
        return new File(path);
    }

    public String toPortableString() {
        return path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Path p && p.path.equals(path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }

    @Override
    public String toString() {
        return path;
    }
}
