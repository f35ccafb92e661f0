/*
 * Listener that, on any action event, runs print through the owning view's application commands.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Invokes printing.
 */
class PrintAction implements ActionListener {
    final PlotView owner;

    PrintAction(PlotView inOwner) {
        owner = inOwner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.app.getCommands().print();
    }
}
