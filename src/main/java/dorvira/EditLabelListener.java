package dorvira;

import java.awt.Color;
import java.awt.Font;

/**
 * Applies an edited legend label to its curve at once.
 */
class EditLabelListener implements TextDrawer {
    final PlotPanelReper owner;
    final Curve style;
    final LegendEntry entry;

    EditLabelListener(LegendEntry legendEntry, PlotPanelReper curPlotPanelReper, Curve reperStyle) {
        this.entry = legendEntry;
        this.owner = curPlotPanelReper;
        this.style = reperStyle;
    }

    @Override
    public void drawText(String text, Font font, String format, Color color) {
        LabelChange editLabelItem
                = new LabelChange(style, text, format);
        // Executed immediately, unlike the delete items that return their edit.
        editLabelItem.execute();
    }
}
