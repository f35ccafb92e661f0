/*
 * Supplies an edit that sets the setting under key to "false"; apply passes the stored index to
 * the owner's action handler.
 */
package dorvira;

class IndexedActionItem implements ModelSource {
    final PlotPanelReper owner;
    final String key;
    final int index;

    IndexedActionItem(PlotPanelReper owner, String key, int index) {
        this.owner = owner;
        this.key = key;
        this.index = index;
    }

    @Override
    public EditCommand createItem() {
        return new PropertyChange(owner.settings, key, "false");
    }

    @Override
    public void apply() {
        owner.actionHandler.perform(index);
    }
}
