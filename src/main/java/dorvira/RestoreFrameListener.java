/*
 * Shows the manager's frame if it is hidden, otherwise takes it out of the maximized state. A
 * visible, unmaximized frame is left unchanged, and a vetoed change is ignored.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

class RestoreFrameListener implements ActionListener {
    final ReperManager owner;

    RestoreFrameListener(ReperManager curReperManager) {
        this.owner = curReperManager;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (owner.frame != null) {
            if (!owner.frame.isVisible()) {
                owner.showFrame(owner.frame);
            } else {
                if (owner.frame.isMaximum()) {
                    try {
                        owner.frame.setMaximum(false);
                    } catch (PropertyVetoException e) {
                    }
                }
            }
        }
    }
}
