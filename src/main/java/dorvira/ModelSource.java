package dorvira;

/**
 * Gives an edit and a follow-up: a delete runs createItem().execute() and then apply().
 */
public interface ModelSource {
    EditCommand createItem();

    void apply();
}
