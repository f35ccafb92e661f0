/*
 * Mirrors the open workspace as internal frames on the main window's desktop. apply clears the
 * zoom manager's frame and every desktop frame, walks the layer tree depth-first, and adds one
 * frame per item; graphs and fit plots get their PlotPanel stored as a client property and the
 * zoom manager as frame listener.
 */
package dorvira;

import javax.swing.JInternalFrame;
import javax.swing.JScrollPane;

/**
 * Holds the main window's document: rebuilds the window's frames from the open workspace.
 */
class DocumentHolder {
    final App source;
    private final PlotView view;

    DocumentHolder(App source, PlotView view) {
        this.source = source;
        this.view = view;
    }

    PlotView getOwner() {
        return view;
    }

    /**
     * Removes every frame, then opens one for each table, graph and fit plot of the workspace.
     */
    void apply(Workspace workspace) {
        // The zoom's remembered frame is dropped first because every frame is about to be removed.
        view.app.getZoom().frame = null;
        view.desktop.removeAll();
        addFrames(workspace.getRoot());
        view.desktop.repaint();
        view.update();
    }

    private void addFrames(Layer layer) {
        for (int i = 0; i < layer.size(); i++) {
            if (layer.get(i) instanceof Layer) {
                addFrames((Layer) layer.get(i));
            } else {
                addFrame(layer.get(i));
            }
        }
    }

    JInternalFrame addFrame(Object item) {
        JInternalFrame frame;
        if (item instanceof DataTableModel) {
            frame = new JInternalFrame(((DataTableModel) item).getName(), true, false, true, true);
            frame.add(new TablePanel(this, (DataTableModel) item));
        } else {
            PlotPanel panel;
            if (item instanceof Graph) {
                frame = new JInternalFrame(((Graph) item).getName(), true, false, true, true);
                panel = new PlotPanel(view.getContext(), (Graph) item);
                frame.add(new JScrollPane(panel));
            } else {
                frame = new JInternalFrame(((Plot) item).getName(), true, false, true, true);
                FitPanel fitPanel = new FitPanel(view, (Plot) item);
                panel = fitPanel.getPlotPanel();
                frame.add(fitPanel);
            }
            frame.putClientProperty(PlotPanel.class, panel);
            frame.addInternalFrameListener(view.app.getZoom());
        }
        int n = view.desktop.getAllFrames().length;
        // Each new frame is offset 30 pixels further than the last: with two frames already open,
        // the third lands at 80, 80, sized 640 by 480.
        frame.setBounds(20 + 30 * n, 20 + 30 * n, 640, 480);
        view.desktop.add(frame);
        frame.setVisible(true);
        return frame;
    }
}
