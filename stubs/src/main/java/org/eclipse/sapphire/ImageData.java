/* Stands in for Sapphire's ImageData: the bytes of an image, read from a class loader (SwtResourceCache turns it into an Image). */
package org.eclipse.sapphire;

import java.io.IOException;
import java.io.InputStream;

public final class ImageData {
    private final byte[] contents;

    private ImageData(byte[] contents) {
        this.contents = contents;
    }

    /* The image at a path relative to the class loader's root. */
    public static Result<ImageData> readFromClassLoader(Class<?> cl, String path) {
        try (InputStream in = cl.getClassLoader().getResourceAsStream(path)) {
            return new Result<>(in == null ? null : new ImageData(in.readAllBytes()));
        } catch (IOException e) {
            return new Result<>(null);
        }
    }

    public byte[] contents() {
        return contents;
    }
}
