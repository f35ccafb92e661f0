/*
 * Listener that, on any action event, calls zoomOut on the owning view's application zoom.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Zooms the plot out.
 */
class ZoomOutAction implements ActionListener {
    final PlotView owner;

    ZoomOutAction(PlotView inOwner) {
        owner = inOwner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.app.getZoom().zoomOut();
    }
}
