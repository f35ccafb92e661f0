/*
 * Supplies one compound edit that clears both the text and the format of an indexed v_reper_label1
 * setting.
 */
package dorvira;

class VReperLabel1DeleteItem implements ModelSource {
    final PlotPanelReper owner;
    final int index;

    VReperLabel1DeleteItem(PlotPanelReper owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public EditCommand createItem() {
        CompoundEdit editSetting = new CompoundEdit("Delete Label");
        // Keys are built by appending the index, so index 2 targets v_reper_label12 and
        // v_reper_label1_format2.
        editSetting.add(new PropertyChange(owner.settings, "v_reper_label1" + index, ""));
        editSetting.add(new PropertyChange(owner.settings, "v_reper_label1_format" + index, ""));
        return editSetting;
    }

    @Override
    public void apply() {
    }
}
