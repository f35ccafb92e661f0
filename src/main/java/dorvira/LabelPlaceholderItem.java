package dorvira;

/**
 * Delete item that blanks the curve's label but keeps the curve.
 */
class LabelPlaceholderItem implements ModelSource {
    final PlotPanelReper owner;
    final Curve style;
    final LegendEntry entry;

    LabelPlaceholderItem(LegendEntry legendEntry, PlotPanelReper curPlotPanelReper, Curve reperStyle) {
        this.entry = legendEntry;
        this.owner = curPlotPanelReper;
        this.style = reperStyle;
    }

    @Override
    public EditCommand createItem() {
        // Returned, not executed; apply adds nothing further.
        LabelChange editLabelItem = new LabelChange(style, "", "");
        return editLabelItem;
    }

    @Override
    public void apply() {
    }
}
