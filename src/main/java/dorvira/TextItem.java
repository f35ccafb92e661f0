/*
 * A page label whose font, width and line height are fixed when it is built from the given
 * FontRenderContext; only its position changes later. Its bounds run from the top-left corner
 * across the text width and down ascent plus descent. paint puts the baseline one ascent below y
 * so the glyphs fill those bounds. edit hands new text back to the editor in the same font and
 * format.
 */
package dorvira;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.font.LineMetrics;
import java.awt.geom.Rectangle2D;

/**
 * A legend or reper label on the page, placed by its top-left corner. Its format names the font
 * as Font.decode reads it ("Serif-bold-14"); an empty format gives SansSerif 12.
 */
public class TextItem implements PlotPanelReper.Item {
    private static final Font DEFAULT_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
    private final String text;
    private final String format;
    private final Font font;
    private final double extent;
    private final double ascent;
    private final double height;
    private double x;
    private double y;
    private TextDrawer textEditor;
    private ModelSource deleteSource;

    TextItem(FontRenderContext frc, String text, String format, double x, double y) {
        // Null text and format become empty strings, so the later isEmpty checks and measurements
        // never see null.
        this.text = text == null ? "" : text;
        this.format = format == null ? "" : format;
        font = this.format.isEmpty() ? DEFAULT_FONT : Font.decode(this.format);
        // Measuring a fixed sample string gives every label in a font the same height, whatever
        // its own letters.
        LineMetrics metrics = font.getLineMetrics("Xg", frc);
        ascent = metrics.getAscent();
        height = metrics.getAscent() + metrics.getDescent();
        // An empty text gets width 0 without being measured.
        extent = this.text.isEmpty() ? 0 : font.getStringBounds(this.text, frc).getWidth();
        setLocation(x, y);
    }

    void setLocation(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public String getText() {
        return text;
    }

    public double getFontSize() {
        return font.getSize2D();
    }

    /** The width of the text. */
    public double getExtent() {
        return extent;
    }

    public double getHeight() {
        return height;
    }

    public void setTextEditor(TextDrawer textEditor) {
        this.textEditor = textEditor;
    }

    public void setDeleteSource(ModelSource deleteSource) {
        this.deleteSource = deleteSource;
    }

    @Override
    public ModelSource getDeleteSource() {
        return deleteSource;
    }

    @Override
    public Rectangle2D getBounds() {
        // The height leaves out leading, so stacked labels touch unless their caller adds spacing.
        return new Rectangle2D.Double(x, y, extent, height);
    }

    /** Hands a new text, in this item's font and format, to its editor. */
    void edit(String newText) {
        // Without an editor set, editing does nothing.
        if (textEditor != null) {
            textEditor.drawText(newText, font, format, Color.BLACK);
        }
    }

    void paint(Graphics2D g) {
        g.setFont(font);
        g.setColor(Color.BLACK);
        // drawString takes the baseline, hence the ascent added to the top edge.
        g.drawString(text, (float) x, (float) (y + ascent));
    }
}
