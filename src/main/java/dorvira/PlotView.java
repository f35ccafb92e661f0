/*
 * Builds the main window's File, Edit, View and Window menus and the matching toolbar buttons,
 * then places the toolbar, desktop and status line. The constructor only makes the document
 * holder; build must run afterwards to create the UI and show the current workspace. A listener on
 * EditCommand marks the workspace modified, repaints the desktop and calls update. update sets the
 * title and enables the Undo and Redo controls collected while building.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDesktopPane;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JToolBar;

/**
 * The main window: menus, toolbar, a desktop with a frame per table, graph and fit plot, and a
 * status line.
 */
public class PlotView extends JFrame {
    final App app;
    final DocumentHolder holder;
    final JDesktopPane desktop = new JDesktopPane();
    final ProjectInfo status = new ProjectInfo();
    private final List<AbstractButton> undoButtons = new ArrayList<>();
    private final List<AbstractButton> redoButtons = new ArrayList<>();

    PlotView(App app) {
        super(AppInfo.getName());
        this.app = app;
        // The holder is made with this frame before build and is later used to apply the workspace
        // and open frames.
        this.holder = new DocumentHolder(app, this);
    }

    void build() {
        JMenuBar menuBar = new JMenuBar();
        JToolBar toolBar = new JToolBar();
        JMenu file = new JMenu("File");
        add(file, toolBar, "Open", new OpenAction(this), null);
        add(file, toolBar, "Save", new SaveAction(this), null);
        add(file, toolBar, "Print", new PrintAction(this), null);
        add(file, toolBar, "Export", new ExportAction(this), null);
        JMenu edit = new JMenu("Edit");
        add(edit, toolBar, "Undo", new UndoAction(this), undoButtons);
        add(edit, toolBar, "Redo", new RedoAction(this), redoButtons);
        add(edit, null, "Copy Image", e -> copyImage(), null);
        JMenu zoomMenu = new JMenu("View");
        add(zoomMenu, toolBar, "Zoom In", new ZoomInAction(this), null);
        add(zoomMenu, toolBar, "Zoom Out", new ZoomOutAction(this), null);
        // The zoom presets and frame commands all act through the app's shared zoom object.
        ReperManager zoom = app.getZoom();
        for (int percent : new int[]{50, 100, 150, 200}) {
            zoomMenu.add(new ValueAction(zoom, percent + "%", percent));
        }
        zoomMenu.add(new ZoomAction(zoom, "Zoom to Fit"));
        JMenu window = new JMenu("Window");
        add(window, null, "Hide", new HideFrameListener(zoom), null);
        add(window, null, "Maximize", new MaximizeFrameListener(zoom), null);
        add(window, null, "Restore", new RestoreFrameListener(zoom), null);
        add(window, null, "Select", new SelectFrameListener(zoom), null);
        menuBar.add(file);
        menuBar.add(edit);
        menuBar.add(zoomMenu);
        menuBar.add(window);
        setJMenuBar(menuBar);
        add(toolBar, BorderLayout.NORTH);
        add(desktop, BorderLayout.CENTER);
        add(status, BorderLayout.SOUTH);
        status.setText(" ");
        EditCommand.addListener(() -> {
            // Any edit leaves the workspace modified while something can still be undone or
            // redone.
            if (EditCommand.canUndo() || EditCommand.canRedo()) {
                app.getCurrent().setModified(true);
            }
            desktop.repaint();
            update();
        });
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setSize(new Dimension(1000, 720));
        // The current workspace is applied last, once the desktop and status line are in place.
        holder.apply(app.getCurrent());
    }

    private void add(JMenu menu, JToolBar toolBar, String text, ActionListener listener, List<AbstractButton> group) {
        // The menu item is always made, and a toolbar button only when a toolbar is given. Both
        // share the listener and join the group, so update enables or disables them together.
        JMenuItem item = menu.add(text);
        item.addActionListener(listener);
        if (group != null) {
            group.add(item);
        }
        if (toolBar != null) {
            JButton button = new JButton(text);
            toolBar.add(button);
            button.addActionListener(listener);
            if (group != null) {
                group.add(button);
            }
        }
    }

    private void copyImage() {
        PlotPanel panel = app.getZoom().getPanel();
        // Does nothing when there is no current panel.
        if (panel != null) {
            ClipboardImageCopier.copyImage(panel);
        }
    }

    PlotContext getContext() {
        return app.context;
    }

    /**
     * Adds a table, graph or fit plot to the workspace and opens its frame.
     */
    void addItem(Object item) {
        app.getCurrent().getRoot().add(item);
        app.getCurrent().setModified(true);
        // The item is added to the root and marked modified before its frame opens, then update
        // puts the unsaved mark in the title.
        holder.addFrame(item);
        update();
    }

    /**
     * Refreshes the title (file name, unsaved mark) and the Undo and Redo state.
     */
    void update() {
        Workspace workspace = app.getCurrent();
        // A workspace never saved or opened from a file is titled "Untitled", and " *" is added
        // while it is modified.
        String name = workspace.getProjectFile() == null ? "Untitled" : workspace.getProjectFile().getName();
        setTitle(AppInfo.getName() + " - " + name + (workspace.isModified() ? " *" : ""));
        for (AbstractButton button : undoButtons) {
            button.setEnabled(EditCommand.canUndo());
        }
        for (AbstractButton button : redoButtons) {
            button.setEnabled(EditCommand.canRedo());
        }
    }
}
