/*
 * Hides the manager's frame when the action fires, and does nothing if no frame is set.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class HideFrameListener implements ActionListener {
    final ReperManager owner;

    HideFrameListener(ReperManager curReperManager) {
        this.owner = curReperManager;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (owner.frame != null) {
            owner.frame.setVisible(false);
        }
    }
}
