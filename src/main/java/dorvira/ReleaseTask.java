/*
 * Runnable that clears the busy flag on the owner document's session.
 */
package dorvira;

class ReleaseTask implements Runnable {
    final PlotReader owner;

    ReleaseTask(PlotReader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.context.getDocument().getSession().setBusy(false);
    }
}
