/*
 * A Swing action shown with the given text that calls the manager's zoom when it fires.
 */
package dorvira;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class ZoomAction extends AbstractAction {
    final ReperManager owner;

    ZoomAction(ReperManager curReperManager, String text) {
        super(text);
        this.owner = curReperManager;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.zoom();
    }
}
