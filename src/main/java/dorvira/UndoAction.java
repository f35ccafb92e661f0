/*
 * Hands each action event, ignoring its contents, to the undo of the command list reached through
 * the owner view's app.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Undoes the last action.
 */
class UndoAction implements ActionListener {
    final PlotView owner;

    UndoAction(PlotView inOwner) {
        owner = inOwner;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.app.getCommands().undo();
    }
}
