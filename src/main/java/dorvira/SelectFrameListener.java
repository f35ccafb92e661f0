/*
 * Asks the manager to select its frame when the action fires, and does nothing if no frame is set.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class SelectFrameListener implements ActionListener {
    final ReperManager owner;

    SelectFrameListener(ReperManager curReperManager) {
        this.owner = curReperManager;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (owner.frame != null) {
            owner.selectFrame(owner.frame);
        }
    }
}
