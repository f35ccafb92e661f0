/*
 * Tracks the internal frame that was activated last and zooms the PlotPanel stored on that frame
 * under the PlotPanel.class client property. Within this class the frame is set only on
 * activation. Each zoom path ends in setZoom, which does nothing when there is no such panel or
 * the value is not positive.
 */
package dorvira;

import java.awt.Dimension;
import java.beans.PropertyVetoException;

import javax.swing.JInternalFrame;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.InternalFrameAdapter;
import javax.swing.event.InternalFrameEvent;

/**
 * Keeps the last activated graph or fit-plot frame (null when there is none) and zooms its page.
 */
class ReperManager extends InternalFrameAdapter {
    /**
     * The factor per zoom step: from 1.0, zoomIn gives 1.25 and zoomOut brings it back to 1.0.
     */
    private static final double STEP = 1.25;
    final PlotView view;
    JInternalFrame frame;

    ReperManager(PlotView view) {
        this.view = view;
    }

    @Override
    public void internalFrameActivated(InternalFrameEvent e) {
        frame = e.getInternalFrame();
    }

    PlotPanel getPanel() {
        // A frame without a panel under that key gives null, so the zoom methods leave it alone.
        return frame == null ? null : (PlotPanel) frame.getClientProperty(PlotPanel.class);
    }

    void showFrame(JInternalFrame target) {
        target.setVisible(true);
        selectFrame(target);
    }

    void selectFrame(JInternalFrame target) {
        try {
            // Un-iconifying first lets a minimised frame be selected; a vetoed change is ignored
            // and the frame is still raised.
            target.setIcon(false);
            target.setSelected(true);
        } catch (PropertyVetoException e) {
        }
        target.toFront();
    }

    /**
     * Sets the zoom of the frame's page in percent.
     */
    void setValue(int percent) {
        // 150 gives a zoom of 1.5; 0 or a negative percent is dropped by setZoom.
        setZoom(percent / 100d);
    }

    /**
     * Fits the whole page into the frame's visible area.
     */
    void zoom() {
        PlotPanel panel = getPanel();
        if (panel != null) {
            JViewport viewport = (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, panel);
            // Takes the visible extent when the panel scrolls in a viewport, otherwise the
            // parent's full size.
            Dimension size = viewport != null ? viewport.getExtentSize() : panel.getParent().getSize();
            // The smaller ratio keeps the whole page in view: an 800x600 area for a 400x400 draw
            // area gives min(2, 1.5) = 1.5.
            setZoom(Math.min(size.width / panel.getDrawArea().getWidth(), size.height / panel.getDrawArea().getHeight()));
        }
    }

    void zoomIn() {
        if (getPanel() != null) {
            setZoom(getPanel().getZoom() * STEP);
        }
    }

    void zoomOut() {
        if (getPanel() != null) {
            setZoom(getPanel().getZoom() / STEP);
        }
    }

    private void setZoom(double value) {
        PlotPanel panel = getPanel();
        if (panel != null && value > 0) {
            panel.setZoom(value);
        }
    }
}
