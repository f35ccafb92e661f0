/*
 * Groups several edits into one undoable step: apply runs them in the order added, and undo runs
 * each one's undo from last to first.
 */
package dorvira;

import java.util.ArrayList;
import java.util.List;

/**
 * Edits applied in order and undone in reverse order as one step.
 */
public class CompoundEdit extends EditCommand {
    private final List<EditCommand> edits = new ArrayList<>();

    public CompoundEdit(String description) {
        super(description);
    }

    public void add(EditCommand edit) {
        edits.add(edit);
    }

    @Override
    public void apply() {
        for (EditCommand edit : edits) {
            edit.apply();
        }
    }

    @Override
    public void undo() {
        // Reverse order restores states that later edits built on.
        for (int i = edits.size() - 1; i >= 0; i--) {
            edits.get(i).undo();
        }
    }
}
