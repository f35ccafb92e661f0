package dorvira;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * The sample of a legend row: the curve's line and/or symbol across its box.
 */
public class SampleItem implements PlotPanelReper.Item {
    private final Curve curve;
    private DashPatterns style;
    private double x;
    private double y;
    private double w;
    private double h;
    private ModelSource deleteSource;

    SampleItem(Curve curve, double x, double y, double w, double h) {
        this.curve = curve;
        this.style = curve.getLineStyle();
        setBounds(x, y, w, h);
    }

    void setBounds(double x, double y, double w, double h) {
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
    }

    public void setLineStyle(DashPatterns style) {
        this.style = style;
    }

    private double symbolSize() {
        return curve.getPlotType().contains("scatter") ? PlotPanel.symbolSize(style) : 0;
    }

    /** The length the sample needs: its box width, at least a symbol's size. */
    public double getLength() {
        return Math.max(w, symbolSize());
    }

    /** The height the sample needs: its box, the line width and the symbol. */
    public double getHeight() {
        return Math.max(h, Math.max(style.getNumber("width", 1), symbolSize()));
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
        return new Rectangle2D.Double(x, y, w, h);
    }

    void paint(Graphics2D g) {
        g.setColor(PlotPanel.color(style));
        if (curve.getPlotType().contains("line")) {
            g.setStroke(PlotPanel.stroke(style));
            g.draw(new Line2D.Double(x, y + h / 2, x + w, y + h / 2));
        }
        if (curve.getPlotType().contains("scatter")) {
            PlotPanel.drawSymbol(g, style, x + w / 2, y + h / 2);
        }
    }
}
