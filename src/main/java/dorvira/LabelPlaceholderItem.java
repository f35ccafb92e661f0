/*
 * Supplies an edit that empties the curve's label text and format; apply does nothing.
 */
package dorvira;

class LabelPlaceholderItem implements ModelSource {
    final PlotPanelReper owner;
    final Curve curve;
    final LegendEntry entry;

    LabelPlaceholderItem(LegendEntry entry, PlotPanelReper owner, Curve curve) {
        this.entry = entry;
        this.owner = owner;
        this.curve = curve;
    }

    @Override
    public EditCommand createItem() {
        return new LabelChange(curve, "", "");
    }

    @Override
    public void apply() {
    }
}
