package dorvira;

/**
 * The workspace's session state: busy while a project is being loaded.
 */
public class Session {
    private volatile boolean busy;

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }
}
