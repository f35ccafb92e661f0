/*
 * Drives the menu commands of a running application against a newly added graph frame and reads
 * the results back from the panel, frame, desktop or system clipboard. withGraph starts the
 * application, adds a graph, activates its frame and runs one check on the event thread, disposing
 * the view afterward. click finds a menu item by its visible text and fires it, so each test
 * exercises the real menu wiring and not the command code directly.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * The export, zoom, window and copy commands on the active graph frame of the running program.
 */
class ViewTest {

    /**
     * Receives the view, the graph's frame and the panel that the zoom controller reports as
     * active after selection.
     */
    interface Check {
        void run(PlotView view, JInternalFrame frame, PlotPanel panel) throws Exception;
    }

    /** Runs the check on the event thread with a new graph frame activated. */
    static void withGraph(Check check) throws Exception {
        PlotView view = AppTest.startApp();
        SwingUtilities.invokeAndWait(() -> {
            try {
                view.addItem(new Graph("Graph 1"));
                JInternalFrame[] frames = view.desktop.getAllFrames();
                // The desktop holds the new graph frame and one other frame; whichever of the
                // first two carries the graph's title is taken.
                JInternalFrame frame = frames[0].getTitle().equals("Graph 1") ? frames[0] : frames[1];
                view.app.getZoom().selectFrame(frame);
                check.run(view, frame, view.app.getZoom().getPanel());
            } catch (Exception e) {
                // The Runnable cannot throw checked exceptions, so failures are wrapped;
                // invokeAndWait then rethrows them to the test thread.
                throw new IllegalStateException(e);
            } finally {
                // Runs even when the check fails, so a failing test never leaves its window open
                // for the next one.
                view.dispose();
            }
        });
    }

    static void click(PlotView view, String menu, String item) {
        for (int i = 0; i < view.getJMenuBar().getMenuCount(); i++) {
            JMenu m = view.getJMenuBar().getMenu(i);
            // Items are scanned only inside the menu whose text matches, and the first matching
            // item is clicked.
            for (int j = 0; m.getText().equals(menu) && j < m.getItemCount(); j++) {
                if (m.getItem(j).getText().equals(item)) {
                    m.getItem(j).doClick();
                    return;
                }
            }
        }
        // The message names the menu path that was not found, so a renamed item fails loudly
        // rather than silently doing nothing.
        throw new IllegalArgumentException(menu + " > " + item);
    }

    @Test
    void exportRendersThePageWithATransparentCanvas() throws Exception {
        withGraph((view, frame, panel) -> {
            BufferedImage image = Commands.render(panel);
            assertEquals((int) panel.getDrawArea().getWidth(), image.getWidth());
            assertEquals((int) panel.getDrawArea().getHeight(), image.getHeight());
            // Shifting the ARGB value right by 24 leaves the alpha byte, so 0 means the pixel near
            // the corner is fully transparent.
            assertEquals(0, image.getRGB(2, 2) >>> 24);
            File file = File.createTempFile("export", ".png");
            ImageIO.write(image, "png", file);
            assertEquals(image.getWidth(), ImageIO.read(file).getWidth());
            file.delete();
        });
    }

    @Test
    void viewMenuZoomsTheActiveGraph() throws Exception {
        withGraph((view, frame, panel) -> {
            click(view, "View", "150%");
            assertEquals(1.5, panel.getZoom(), 1e-9);
            click(view, "View", "Zoom In");
            // Zoom In multiplies by 1.25, so 1.5 becomes 1.875, and Zoom Out divides back to 1.5.
            assertEquals(1.875, panel.getZoom(), 1e-9);
            click(view, "View", "Zoom Out");
            assertEquals(1.5, panel.getZoom(), 1e-9);
            click(view, "View", "Zoom to Fit");
            Dimension size = ((JViewport) panel.getParent()).getExtentSize();
            // Fit picks the smaller of the width and height ratios, so the whole draw area fits in
            // the visible viewport.
            assertEquals(Math.min(size.width / panel.getDrawArea().getWidth(),
                size.height / panel.getDrawArea().getHeight()), panel.getZoom(), 1e-9);
        });
    }

    @Test
    void windowMenuHidesMaximizesRestoresAndSelectsTheGraphFrame() throws Exception {
        withGraph((view, frame, panel) -> {
            click(view, "Window", "Hide");
            assertFalse(frame.isVisible());
            click(view, "Window", "Maximize");
            assertTrue(frame.isVisible() && frame.isMaximum());
            click(view, "Window", "Restore");
            assertFalse(frame.isMaximum());
            // Restore after Hide must make a hidden frame visible again, not only undo maximizing.
            click(view, "Window", "Hide");
            click(view, "Window", "Restore");
            assertTrue(frame.isVisible());
            // Selects the other frame first, so the Select command has to move the selection back
            // to the graph frame.
            JInternalFrame table = view.desktop.getAllFrames()[frame == view.desktop.getAllFrames()[0] ? 1 : 0];
            view.app.getZoom().selectFrame(table);
            assertFalse(frame.isSelected());
            click(view, "Window", "Select");
            assertTrue(frame.isSelected());
            assertSame(frame, view.desktop.getSelectedFrame());
        });
    }

    @Test
    void copyImagePutsTheGraphOnTheClipboard() throws Exception {
        withGraph((view, frame, panel) -> {
            // Clears the clipboard with an empty string so a leftover image cannot pass the check.
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(""), null);
            click(view, "Edit", "Copy Image");
            Image image = (Image) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.imageFlavor);
            // The copied image is rendered at twice the screen resolution relative to 72 points
            // per inch; at 96 dpi the scale is 2.667, so a 600-wide area gives an image 1600 wide.
            double scale = Toolkit.getDefaultToolkit().getScreenResolution() * 2d / 72;
            assertEquals((int) (panel.getDrawArea().getWidth() * scale), image.getWidth(null));
        });
    }
}
