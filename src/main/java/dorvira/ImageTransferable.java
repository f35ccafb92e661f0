package dorvira;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.image.BufferedImage;

/**
 * A transferable image.
 */
final class ImageTransferable implements Transferable {

    /**
     * The image to be transferred.
     */
    final BufferedImage image;

    /**
     * Cache the image flavour.
     */
    private DataFlavor[] flavors;

    /**
     * Construct an instance containing the given image.
     * @param image image
     */
    ImageTransferable(BufferedImage image) {
        this.image = image;
        // Only imageFlavor is offered; the array is built once per instance.
        flavors = new DataFlavor[]{DataFlavor.imageFlavor};
    }

    @Override
    public final synchronized Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!DataFlavor.imageFlavor.equals(flavor)) {
            throw new UnsupportedFlavorException(flavor);
        }

        // The same image object is returned on every call; no copy is made.
        return image;
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        // Returns the cached array itself, so a caller that changes it changes later results.
        return flavors;
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavor.imageFlavor.equals(flavor);
    }

}
