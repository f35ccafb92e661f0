/*
 * A Swing action shown with the given text that passes its fixed value to the manager's setValue
 * each time it fires.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ValueAction extends AbstractAction {
    final ReperManager owner;
    final int value;

    ValueAction(ReperManager curReperManager, String text, int value) {
        super(text);
        this.owner = curReperManager;
        this.value = value;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.setValue(value);
    }
}
