/*
 * Turns a finished label edit into a LabelChange on the curve and executes it at once.
 */
package dorvira;

import java.awt.Color;
import java.awt.Font;

class EditLabelListener implements TextDrawer {
    final PlotPanelReper owner;
    final Curve curve;
    final LegendEntry entry;

    EditLabelListener(LegendEntry entry, PlotPanelReper owner, Curve curve) {
        this.entry = entry;
        this.owner = owner;
        this.curve = curve;
    }

    @Override
    public void drawText(String text, Font font, String format, Color color) {
        // The font and colour arguments are ignored; only the text and its format are stored.
        new LabelChange(curve, text, format).execute();
    }
}
