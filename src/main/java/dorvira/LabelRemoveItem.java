package dorvira;

/**
 * Delete item that blanks the label and also removes the curve from the plot.
 */
class LabelRemoveItem implements ModelSource {
    final PlotPanelReper owner;
    final Curve style;
    final LegendEntry entry;

    LabelRemoveItem(LegendEntry legendEntry, PlotPanelReper curPlotPanelReper, Curve reperStyle) {
        this.entry = legendEntry;
        this.owner = curPlotPanelReper;
        this.style = reperStyle;
    }

    @Override
    public EditCommand createItem() {
        // The label edit is returned for the caller to run; removal happens in apply.
        LabelChange editLabelItem = new LabelChange(style, "", "");
        return editLabelItem;
    }

    @Override
    public void apply() {
        // Removes this entry's curve from the plot's curve list.
        entry.owner.plotPanel.getCurves().remove(style);
    }
}
