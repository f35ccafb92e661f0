/*
 * Supplies one compound edit that clears both the text and the format of an indexed h_reper_label1
 * setting.
 */
package dorvira;

class HReperLabel1DeleteItem implements ModelSource {
    final PlotPanelReper owner;
    final int index;

    HReperLabel1DeleteItem(PlotPanelReper owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public EditCommand createItem() {
        CompoundEdit editSetting = new CompoundEdit("Label Deleting");
        // Keys are built by appending the index, so index 2 targets h_reper_label12 and
        // h_reper_label1_format2.
        editSetting.add(new PropertyChange(owner.settings, "h_reper_label1" + index, ""));
        editSetting.add(new PropertyChange(owner.settings, "h_reper_label1_format" + index, ""));
        return editSetting;
    }

    @Override
    public void apply() {
    }
}
