package dorvira;

/**
 * A task that can be run.
 */
public interface Task {

    /**
     * Execute the task.
     */
    void execute();

}
