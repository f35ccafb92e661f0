package dorvira;

/**
 * Sets one key of an ObjectState; undo puts back the value it had before (or removes the key).
 */
public class PropertyChange extends EditCommand {
    private final ObjectState state;
    private final String key;
    private final String value;
    private String oldValue;

    public PropertyChange(ObjectState state, String key, String value) {
        super("Change " + key);
        this.state = state;
        this.key = key;
        this.value = value;
    }

    @Override
    public void apply() {
        oldValue = state.get(key);
        state.put(key, value);
    }

    @Override
    public void undo() {
        if (oldValue == null) {
            state.remove(key);
        } else {
            state.put(key, oldValue);
        }
    }
}
