/*
 * Action handler that makes the TablePanel it was built with editable again each time it fires;
 * DisableEditingListener does the reverse.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action pane: set the panel editable.
 */
class EnableEditingListener implements ActionListener {

    final TablePanel panel;

    EnableEditingListener(TablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        panel.setEditable(true);
    }

}
