/*
 * Listener that, on any action event, runs save through the owning view's application commands.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Invokes the save command.
 */
class SaveAction implements ActionListener {
    final PlotView owner;

    SaveAction(PlotView inOwner) {
        owner = inOwner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.app.getCommands().save();
    }
}
