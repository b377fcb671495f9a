/* Stands in for Sapphire's FileResourceStore: contents read from a file, written back by save(). */
package org.eclipse.sapphire.modeling;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public class FileResourceStore extends ByteArrayResourceStore {
    private final File file;

    public FileResourceStore(File file) throws ResourceStoreException {
        this.file = file;
        try {
            if (file.exists()) {
                setContents(Files.readAllBytes(file.toPath()));
            }
        } catch (IOException e) {
            throw new ResourceStoreException(e);
        }
    }

    @Override
    public void save() throws ResourceStoreException {
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            Files.write(file.toPath(), getContents());
        } catch (IOException e) {
            throw new ResourceStoreException(e);
        }
    }
}
