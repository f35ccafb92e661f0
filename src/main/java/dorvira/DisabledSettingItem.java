/*
 * Supplies an edit that sets the owner's setting under key to "false"; apply does nothing.
 */
package dorvira;

class DisabledSettingItem implements ModelSource {
    final PlotPanelReper owner;
    final String key;

    DisabledSettingItem(PlotPanelReper owner, String key) {
        this.owner = owner;
        this.key = key;
    }

    @Override
    public EditCommand createItem() {
        return new PropertyChange(owner.settings, key, "false");
    }

    @Override
    public void apply() {
    }
}
