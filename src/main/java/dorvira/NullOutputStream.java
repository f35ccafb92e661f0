/*
 * Output stream that discards every byte, overriding the array forms too so bulk writes skip the
 * per-byte loop.
 */
package dorvira;

import java.io.OutputStream;

final class NullOutputStream extends OutputStream {

    @Override
    public void write(int value) {
        // Do nothing
    }

    @Override
    public void write(byte[] buffer,
                      int offset,
                      int length) {
        // Do nothing
    }

    @Override
    public void write(byte[] buffer) {
        // Do nothing
    }

}
