/*
 * Stores an edited v_reper_label2 label as one compound edit, executed immediately.
 */
package dorvira;

import java.awt.Color;
import java.awt.Font;

class VReperLabel2Editor implements TextDrawer {
    final PlotPanelReper owner;
    final int index;

    VReperLabel2Editor(PlotPanelReper owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void drawText(String text, Font font, String format, Color color) {
        CompoundEdit editSetting = new CompoundEdit("Edit Label");
        // Text and format go to keys with the index appended, for example v_reper_label23 and
        // v_reper_label2_format3 for index 3; font and colour are ignored.
        editSetting.add(new PropertyChange(owner.settings, "v_reper_label2" + index, text));
        editSetting.add(new PropertyChange(owner.settings, "v_reper_label2_format" + index, format));
        editSetting.execute();
    }
}
