package dorvira;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

/**
 * A clipboard owner that ignores losing ownership.
 */
final class NoOpClipboardOwner implements ClipboardOwner {

    /**
     * Losing the clipboard needs no cleanup, so this does nothing.
     */
    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
    }
}
