/*
 * Holds an embedded file's bytes and extension; each getBytes call wraps the same array in a new
 * stream, so every reader starts at the first byte.
 */
package dorvira;

import java.io.ByteArrayInputStream;

/**
 * An embedded file: its bytes and its extension.
 */
public class Resource {
    private final byte[] bytes;
    private final String extension;

    public Resource(byte[] bytes, String extension) {
        this.bytes = bytes;
        this.extension = extension;
    }

    public ByteArrayInputStream getBytes() {
        return new ByteArrayInputStream(bytes);
    }

    public String getExtension() {
        return extension;
    }
}
