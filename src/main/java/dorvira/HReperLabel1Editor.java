/*
 * Stores an edited h_reper_label1 label as one compound edit, executed immediately.
 */
package dorvira;

import java.awt.Color;
import java.awt.Font;

class HReperLabel1Editor implements TextDrawer {
    final PlotPanelReper owner;
    final int index;

    HReperLabel1Editor(PlotPanelReper owner, int index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void drawText(String text, Font font, String format, Color color) {
        CompoundEdit editSetting = new CompoundEdit("Label Editing");
        // Text and format go to keys with the index appended, for example h_reper_label13 and
        // h_reper_label1_format3 for index 3; font and colour are ignored.
        editSetting.add(new PropertyChange(owner.settings, "h_reper_label1" + index, text));
        editSetting.add(new PropertyChange(owner.settings, "h_reper_label1_format" + index, format));
        editSetting.execute();
    }
}
