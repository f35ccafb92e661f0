/*
 * Listener that, on any action event, runs redo through the owning view's application commands.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Redoes an action.
 */
class RedoAction implements ActionListener {
    final PlotView owner;

    RedoAction(PlotView inOwner) {
        owner = inOwner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.app.getCommands().redo();
    }
}
