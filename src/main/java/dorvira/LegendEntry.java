/*
 * Builds the legend row for one curve: a text item for its label and a sample item for its line
 * style, at slots 2*index and 2*index+1, so index 3 uses slots 6 and 7. Editing the label runs
 * LabelChange, deleting the label empties it, and deleting the sample removes the curve. Font
 * size, heights, extent and sample length are read once, when the entry is constructed.
 */
package dorvira;

import java.awt.font.FontRenderContext;

class LegendEntry {

    private final Curve curve;
    private final TextItem labelItem;
    private final SampleItem sampleItem;
    /**
     * Not final, because line plots may lengthen the sample after it is read.
     */
    private double lineLength;
    private final double fontSize;
    private final double sampleHeight;
    private final double height;
    private final double labelExtent;
    final PlotPanelReper owner;

    public LegendEntry(PlotPanelReper owner, FontRenderContext frc, Curve curve, int index) {
        this.owner = owner;
        this.curve = curve;
        labelItem = owner.createTextItem(2 * index, frc, curve.getLabel(), curve.getLabelFormat(), 0, 0);
        sampleItem = owner.createSampleItem(2 * index + 1, curve, 0, 0, 1, 1);
        sampleItem.setLineStyle(curve.getLineStyle());
        labelItem.setTextEditor(new EditLabelListener(this, owner, curve));
        labelItem.setDeleteSource(new LabelPlaceholderItem(this, owner, curve));
        sampleItem.setDeleteSource(new LabelRemoveItem(this, owner, curve));
        fontSize = labelItem.getFontSize();
        labelExtent = labelItem.getExtent();
        height = labelItem.getHeight();
        sampleHeight = sampleItem.getHeight();
        lineLength = sampleItem.getLength();
        // для линий образец не короче размера шрифта, умноженного на коэффициент из настроек
        if (curve.getPlotType().contains("line")) {
            // The sample length is raised to at least the font size times
            // legend_length_by_font_size, which defaults to 2.5; a 12-point label gives at least
            // 30.
            lineLength = Math.max(lineLength, labelItem.getFontSize() * AppSettings.getInstance().getDouble("legend_length_by_font_size", 2.5d));
        }
    }

    public TextItem getLabelItem() {
        return labelItem;
    }

    public SampleItem getSampleItem() {
        return sampleItem;
    }

    public double getFontSize() {
        return fontSize;
    }

    public double getHeight() {
        return height;
    }

    public double getSampleHeight() {
        return sampleHeight;
    }

    public double getLineLength() {
        return lineLength;
    }
}
