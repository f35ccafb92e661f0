package dorvira;

import java.awt.font.FontRenderContext;

/**
 * One legend row built from a curve, with its sizes measured once at construction.
 */
class LegendEntry {

    private final Curve styleSource;
    private final TextItem lineItem;
    private final SampleItem textItem;
    private double lineLength;
    private final double textWidth;
    private final double textHeight;
    private final double height;
    private final double lineExtent;
    final PlotPanelReper owner;

    public LegendEntry(PlotPanelReper curPlotPanelReper, FontRenderContext frc, Curve styleSource, int index) {
        this.owner = curPlotPanelReper;
        this.styleSource = styleSource;
        // Each entry takes a pair of item slots: 2*index here and 2*index+1 below.
        lineItem = owner.createTextItem(2 * index, frc, styleSource.getLabel(), styleSource.getLabelFormat(), 0, 0);
        textItem = owner.createSampleItem(2 * index + 1, styleSource, 0, 0, 1, 1);
        textItem.setLineStyle(styleSource.getLineStyle());
        // Editing writes to the curve's label; deleting one item clears the label, deleting the
        // other removes the curve.
        lineItem.setTextEditor(new EditLabelListener(this, curPlotPanelReper, styleSource));
        lineItem.setDeleteSource(new LabelPlaceholderItem(this, curPlotPanelReper, styleSource));
        textItem.setDeleteSource(new LabelRemoveItem(this, curPlotPanelReper, styleSource));
        // textWidth holds the font size, not a measured text width.
        textWidth = lineItem.getFontSize();
        lineExtent = lineItem.getExtent();
        height = lineItem.getHeight();
        textHeight = textItem.getHeight();
        lineLength = textItem.getLength();
        // для линий образец не короче размера шрифта, умноженного на коэффициент из настроек
        if (styleSource.getPlotType().contains("line")) {
            // With font size 12 and the default factor 2.5, the sample is at least 30 long.
            lineLength = Math.max(lineLength, lineItem.getFontSize() * AppSettings.getInstance().getDouble("legend_length_by_font_size", 2.5d));
        }
    }

    public TextItem getLineItem() {
        return lineItem;
    }

    public SampleItem getTextItem() {
        return textItem;
    }

    public double getTextWidth() {
        return textWidth;
    }

    public double getHeight() {
        return height;
    }

    public double getTextHeight() {
        return textHeight;
    }

    public double getLineLength() {
        return lineLength;
    }
}
