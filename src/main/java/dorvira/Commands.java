/*
 * Carries out the main window's file and edit commands. Open reads on a background thread and
 * hands the result back to the event thread, where the context's document is replaced, the undo
 * history cleared and the frames rebuilt. Save, print and export run on the calling thread and
 * report failures in a dialog. A Swing timer calls autosave every minute, and autosave writes only
 * when the workspace is modified.
 */
package dorvira;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * The main window's commands: open, save, print, export, undo and redo; and the autosave timer.
 */
public class Commands {
    /**
     * Milliseconds, so one minute between autosave checks.
     */
    private static final int AUTOSAVE_DELAY = 60000;
    private final App app;

    Commands(App app) {
        this.app = app;
        // A Swing timer fires on the event thread, so autosave runs there alongside the other
        // commands; it repeats, and nothing here stops it.
        Timer timer = new Timer(AUTOSAVE_DELAY, e -> autosave());
        timer.start();
    }

    private PlotView view() {
        return app.view;
    }

    private File chooseFile(String extension, boolean save) {
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter(extension.toUpperCase() + " files", extension));
        // Cancel, closing the dialog or a dialog error all return null, which callers treat as no
        // file chosen.
        if ((save ? chooser.showSaveDialog(view()) : chooser.showOpenDialog(view())) != JFileChooser.APPROVE_OPTION) {
            return null;
        }
        File file = chooser.getSelectedFile();
        // When saving, the extension is appended unless the name already ends with it in any
        // letter case, so "plot" becomes "plot.mppz" while "Plot.MPPZ" is kept.
        return save && !file.getName().toLowerCase().endsWith("." + extension) ? new File(file.getPath() + "." + extension) : file;
    }

    private void showError(String title, Exception e) {
        JOptionPane.showMessageDialog(view(), e.getMessage(), title, JOptionPane.ERROR_MESSAGE);
    }

    public void open() {
        File file = chooseFile("mppz", false);
        if (file != null) {
            open(file);
        }
    }

    /**
     * Reads the project off the event thread; the open workspace stays as it was when reading fails.
     */
    public void open(File file) {
        new Thread(() -> {
            try {
                Workspace workspace = PlotReader.read(app.context, file, view().status);
                SwingUtilities.invokeLater(() -> {
                    app.context.setDocument(workspace);
                    // Clearing the history after the switch keeps undo from replaying edits
                    // recorded against the previous workspace.
                    EditCommand.clearHistory();
                    new ModelProviderAdapter(view().holder).apply();
                });
            } catch (Exception e) {
                SwingUtilities.invokeLater(() -> showError("Cannot open " + file.getName(), e));
            }
        }, "open").start();
    }

    public void save() {
        Workspace workspace = app.getCurrent();
        // A project that already has a file is saved there without asking; otherwise a chooser
        // picks one, and cancelling saves nothing.
        File file = workspace.getProjectFile() != null ? workspace.getProjectFile() : chooseFile("mppz", true);
        if (file != null) {
            try {
                new ProjectSaver(app.context, view().status).saveFile(file);
            } catch (IOException e) {
                showError("Cannot save " + file.getName(), e);
            }
            view().update();
        }
    }

    void autosave() {
        if (app.getCurrent().isModified()) {
            try {
                new ProjectSaver(app.context, view().status).autosave();
            } catch (IOException e) {
                view().status.setStatus("Autosave failed: " + e.getMessage(), 1);
            }
        }
    }

    public void print() {
        PlotPanel panel = app.getZoom().getPanel();
        if (panel != null) {
            PrinterJob job = PrinterJob.getPrinterJob();
            job.setPrintable(panel);
            try {
                if (job.printDialog()) {
                    job.print();
                }
            } catch (PrinterException e) {
                showError("Cannot print", e);
            }
        }
    }

    public void export() {
        PlotPanel panel = app.getZoom().getPanel();
        // Without an active graph panel no chooser is shown and nothing is exported.
        File file = panel == null ? null : chooseFile("png", true);
        if (file != null) {
            try {
                ImageIO.write(render(panel), "png", file);
            } catch (IOException e) {
                showError("Cannot export " + file.getName(), e);
            }
        }
    }

    /**
     * The page at its size in points, with a transparent background where the canvas has no colour.
     */
    static BufferedImage render(PlotPanel panel) {
        // The draw area's size is truncated to whole pixels, one pixel per point; a 595.3 by 841.9
        // area gives a 595 by 841 image.
        Dimension size = new Dimension((int) panel.getDrawArea().getWidth(), (int) panel.getDrawArea().getHeight());
        BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        panel.render(g, size, true);
        g.dispose();
        return image;
    }

    public void undo() {
        EditCommand.undoLast();
    }

    public void redo() {
        EditCommand.redoLast();
    }
}
