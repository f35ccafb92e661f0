/*
 * Listener that, on any action event, calls zoomIn on the owning view's application zoom.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Zooms the plot in.
 */
class ZoomInAction implements ActionListener {
    final PlotView owner;

    ZoomInAction(PlotView inOwner) {
        owner = inOwner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.app.getZoom().zoomIn();
    }
}
