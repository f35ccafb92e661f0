package dorvira;

/**
 * Makes one edit that sets several keys of a state.
 */
final class ChangeFactory {

    private ChangeFactory() {
    }

    /**
     * A CompoundEdit of one PropertyChange per name; the workspace is marked modified by the
     * edit history's listener, so the model is not touched here.
     */
    static EditCommand create(Workspace model, ObjectState state, String[] names, String[] values,
                              String description) {
        CompoundEdit edit = new CompoundEdit(description);
        for (int i = 0; i < names.length; i++) {
            edit.add(new PropertyChange(state, names[i], values[i]));
        }
        return edit;
    }
}
