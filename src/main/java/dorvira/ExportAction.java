/*
 * Listener that, on any action event, runs export through the owning view's application commands.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Invokes the export command.
 */
class ExportAction implements ActionListener {
    final PlotView owner;

    ExportAction(PlotView inOwner) {
        owner = inOwner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.app.getCommands().export();
    }
}
