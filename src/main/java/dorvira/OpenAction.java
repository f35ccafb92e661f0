/*
 * Listener that, on any action event, runs open through the owning view's application commands.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Invokes the open command.
 */
class OpenAction implements ActionListener {
    final PlotView owner;

    OpenAction(PlotView inOwner) {
        owner = inOwner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.app.getCommands().open();
    }
}
