/*
 * Supplies an edit that empties the curve's label text and format; apply removes the curve from
 * the plot panel's curve list.
 */
package dorvira;

class LabelRemoveItem implements ModelSource {
    final PlotPanelReper owner;
    final Curve curve;
    final LegendEntry entry;

    LabelRemoveItem(LegendEntry entry, PlotPanelReper owner, Curve curve) {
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
        entry.owner.plotPanel.getCurves().remove(curve);
    }
}
