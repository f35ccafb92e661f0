package dorvira;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

/**
 * Renders the plot to an image and copies it to the clipboard.
 */
public class ClipboardImageCopier {

    private static BufferedImage createImage(PlotPanel panel, double scale) {
        // Truncated toward zero; a zero width or height makes image creation throw
        // IllegalArgumentException.
        Dimension dimension = new Dimension(
                (int) (panel.getDrawArea().getWidth() * scale),
                (int) (panel.getDrawArea().getHeight() * scale));

        GraphicsConfiguration configuration =
                panel.getGraphicsConfiguration();

        BufferedImage image;

        // getGraphicsConfiguration is null while the panel is not displayable; a plain ARGB image
        // is used instead.
        if (configuration != null) {
            image = configuration.createCompatibleImage(
                    dimension.width, dimension.height,
                    Transparency.TRANSLUCENT);
        } else {
            image = new BufferedImage(dimension.width, dimension.height,
                    BufferedImage.TYPE_INT_ARGB);
        }

        Graphics2D g2d = image.createGraphics();

        panel.render(g2d, dimension, true);
        g2d.dispose();

        return image;
    }

    /**
     * Create an image of the given panel and copy it to the clipboard.
     * @param panel the panel
     */
    public static void copyImage(PlotPanel panel) {
        // Twice the screen resolution over 72 points per inch; 96 dpi gives a scale of about 2.67.
        copyImage(panel, Toolkit.getDefaultToolkit().getScreenResolution() * 2d / 72);
    }

    /**
     * Create an image of the given panel and copy it to the clipboard.
     * @param panel the panel
     * @param scale scale factor
     */
    public static void copyImage(PlotPanel panel, double scale) {
        BufferedImage image = createImage(panel, scale);
        // Replaces whatever the system clipboard held before.
        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(
                new ImageTransferable(image),
                new NoOpClipboardOwner());
    }

}
