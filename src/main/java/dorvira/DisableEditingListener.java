/*
 * Action handler that switches the TablePanel it was built with to read-only each time it fires;
 * EnableEditingListener does the reverse.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action pane: set the panel non editable.
 */
class DisableEditingListener implements ActionListener {

    final TablePanel panel;

    DisableEditingListener(TablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        panel.setEditable(false);
    }

}
