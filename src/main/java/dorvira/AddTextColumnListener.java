/*
 * Action handler that asks the shared TablePanel to append one column of type "text" each time the
 * action fires.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action pane: add a text column.
 */
class AddTextColumnListener implements ActionListener {

    final TablePanel panel;

    AddTextColumnListener(TablePanel panel) {
        this.panel = panel;
    }

    @Override
    public void actionPerformed(ActionEvent ae) {
        panel.addColumn("text");
    }

}
