/*
 * Shows and maximizes the manager's frame when one is set. A vetoed maximize is ignored, which
 * leaves the frame shown but not maximized.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyVetoException;

class MaximizeFrameListener implements ActionListener {
    final ReperManager owner;

    MaximizeFrameListener(ReperManager curReperManager) {
        this.owner = curReperManager;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        if (owner.frame != null) {
            owner.showFrame(owner.frame);
            try {
                owner.frame.setMaximum(true);
            } catch (PropertyVetoException e) {
            }
        }
    }
}
