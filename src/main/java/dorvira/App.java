/*
 * Starts the program on the Swing event thread: builds the main window with a default workspace,
 * shows it, and opens the file named by the first command-line argument, if one is given.
 */
package dorvira;

import java.io.File;

import javax.swing.SwingUtilities;

/**
 * The program: its settings, the open workspace, the commands, the zoom, and the main window.
 */
public class App {
    final PlotContext context = new PlotContext(Workspace.createDefault());
    final PlotView view;
    private final Commands commands;
    private final ReperManager zoom;

    /**
     * The view is made first because the zoom manager is given it; view.build() runs only once the
     * zoom and commands fields are set.
     */
    App() {
        view = new PlotView(this);
        zoom = new ReperManager(view);
        commands = new Commands(this);
        view.build();
    }

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            App app = new App();
            app.view.setVisible(true);
            if (args.length > 0) {
                app.getCommands().open(new File(args[0]));
            }
        });
    }

    public static AppSettings getSettings() {
        return AppSettings.getInstance();
    }

    public Commands getCommands() {
        return commands;
    }

    public ReperManager getZoom() {
        return zoom;
    }

    public Workspace getCurrent() {
        return context.getDocument();
    }
}
