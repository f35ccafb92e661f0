/*
 * Forwards the button action to the controller's previousStep.
 */
package dorvira;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class PrevStepListener implements ActionListener {
    final StepController owner;

    PrevStepListener(StepController curController) {
        this.owner = curController;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        owner.previousStep();
    }
}
