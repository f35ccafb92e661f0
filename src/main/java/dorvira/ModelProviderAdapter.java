package dorvira;

/**
 * Model source that provides no model and refreshes its owner.
 */
class ModelProviderAdapter implements ModelSource {
    final DocumentHolder owner;

    ModelProviderAdapter(DocumentHolder inOwner) {
        owner = inOwner;
    }

    @Override
    public EditCommand createItem() {
        // Always returns null, so this source never supplies an edit command.
        return null;
    }

    @Override
    public void apply() {
        owner.apply(owner.source.getCurrent());
    }
}
