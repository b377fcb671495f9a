/* Stands in for Sapphire's ByteArrayResourceStore: contents kept as bytes in memory. */
package org.eclipse.sapphire.modeling;

public class ByteArrayResourceStore extends ResourceStore {
    private byte[] contents;

    public ByteArrayResourceStore() {
        this(new byte[0]);
    }

    public ByteArrayResourceStore(byte[] contents) {
        this.contents = contents;
    }

    public byte[] getContents() {
        return contents;
    }

    public void setContents(byte[] contents) {
        this.contents = contents;
    }

    public void save() throws ResourceStoreException {
    }
}
