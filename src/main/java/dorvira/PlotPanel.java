/*
 * Paints a graph's page, laid out in points and scaled per call: the Swing paint uses the zoom,
 * render stretches the page to a given size, and print fits it to the page's imageable area. Each
 * draw first recomputes the axes box, the scales and the ranges from the graph's styles, then maps
 * curve values to page points, so edits to the graph show on the next paint. A mouse press picks a
 * reper slot in page points. A double-click and the Delete key then act on that slot, and
 * deleteSelected wraps the item's delete source in one EditCommand. A listener registered with
 * EditCommand repaints the panel.
 */
package dorvira;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Draws a graph's page: canvas, axes with ticks, curves, repers, legend and drawings. The page
 * (points) is painted at 0,0 scaled by the zoom; a click selects a legend or reper item, a
 * double-click edits a label, Delete deletes the selected item. Also prints the page.
 */
public class PlotPanel extends JComponent implements Printable {
    /**
     * Margins in points around the axes box, the widest on the left and bottom, where the tick
     * numbers and axis titles are drawn.
     */
    private static final double LEFT = 60;
    private static final double RIGHT = 20;
    private static final double TOP = 20;
    private static final double BOTTOM = 46;
    private static final Font AXIS_FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 11);
    private final Graph graph;
    private final Environment environment;
    /**
     * The callback passed here receives a slot index it ignores: any reper change makes Swing ask
     * for the preferred size again and repaints the panel.
     */
    final PlotPanelReper reper;
    /**
     * Factor from page points to component pixels; mouse positions are divided by it to get page
     * points.
     */
    private double zoom = 1;
    /**
     * Slot index of the selected reper item, -1 when nothing is selected; reper.getItem resolves
     * it on each paint, click and delete.
     */
    private int selected = -1;
    /**
     * Cached by updateAxes and read by every mapping method; toPageX and toPageY need an earlier
     * updateAxes call, while toScreen, toValue and draw make that call themselves.
     */
    private DoubleRect box;
    private Scale xScale;
    private Scale yScale;
    private Interval xRange;
    private Interval yRange;

    public PlotPanel(PlotContext context, Graph graph) {
        this.graph = graph;
        reper = new PlotPanelReper(this, index -> {
            revalidate();
            repaint();
        });
        // Environment listens to both mouse and motion events, and draw paints it last, on top of
        // everything else.
        environment = new Environment(this, context);
        addMouseListener(environment);
        addMouseMotionListener(environment);
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // Taking focus here lets the Delete key reach keyPressed; the press point, divided
                // by zoom, is looked up in page points, so a press anywhere replaces the selection
                // with whatever slotAt returns.
                requestFocusInWindow();
                selected = reper.slotAt(e.getX() / zoom, e.getY() / zoom);
                repaint();
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // A click is reported after its press, so selected already holds the slot under
                // the pointer. Only a double-click on a text item opens the dialog, and Cancel
                // returns null and leaves the text as it was.
                PlotPanelReper.Item item = reper.getItem(selected);
                if (e.getClickCount() == 2 && item instanceof TextItem) {
                    String text = JOptionPane.showInputDialog(PlotPanel.this, "Text:", ((TextItem) item).getText());
                    if (text != null) {
                        ((TextItem) item).edit(text);
                    }
                }
            }
        });
        addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                    deleteSelected();
                }
            }
        });
        // Without this the panel cannot take focus, and the key listener would receive no events.
        setFocusable(true);
        // Repaints whenever EditCommand notifies its listeners, so edits made through other views
        // also show here.
        EditCommand.addListener(this::repaint);
    }

    public Graph getGraph() {
        return graph;
    }

    /** The graph's own curve list. */
    public List<Curve> getCurves() {
        return graph.getCurves();
    }

    /** The page, 0,0 to its width and height in points. */
    public DoubleRect getDrawArea() {
        // Width and height are read from the canvas style, with 480 by 360 when a value is missing
        // or not a number.
        return new DoubleRect(0, 0, graph.getCanvas().getNumber("width", 480), graph.getCanvas().getNumber("height", 360));
    }

    /** The axes box on the page. */
    DoubleRect getAxesArea() {
        DoubleRect page = getDrawArea();
        return new DoubleRect(LEFT, TOP, page.getWidth() - RIGHT, page.getHeight() - BOTTOM);
    }

    public double getZoom() {
        return zoom;
    }

    public void setZoom(double zoom) {
        this.zoom = zoom;
        revalidate();
        repaint();
    }

    @Override
    public Dimension getPreferredSize() {
        DoubleRect page = getDrawArea();
        // Rounds up so the component covers the whole zoomed page: 481 points at zoom 1.5 is 721.5
        // pixels, which becomes 722.
        return new Dimension((int) Math.ceil(page.getWidth() * zoom), (int) Math.ceil(page.getHeight() * zoom));
    }

    /** Component pixels at the current zoom of the axes values x, y. */
    public DoublePoint toScreen(double x, double y) {
        // updateAxes runs first because toPageX and toPageY only read the cached box, scales and
        // ranges.
        updateAxes();
        return new DoublePoint(toPageX(x) * zoom, toPageY(y) * zoom);
    }

    /** Axes values of the component pixel px, py at the current zoom. */
    public DoublePoint toValue(double px, double py) {
        updateAxes();
        // For y, maxY is passed as p0 and minY as p1, so the range start sits at the bottom of the
        // box and values grow upward.
        return new DoublePoint(unmap(px / zoom, xRange, xScale, box.getMinX(), box.getMaxX()),
                unmap(py / zoom, yRange, yScale, box.getMaxY(), box.getMinY()));
    }

    double toPageX(double x) {
        return map(x, xRange, xScale, box.getMinX(), box.getMaxX());
    }

    double toPageY(double y) {
        return map(y, yRange, yScale, box.getMaxY(), box.getMinY());
    }

    /**
     * Interpolates in scale space: the range start maps to p0 and the range end to p1. For a
     * linear range 0 to 10 over 60 to 460, v = 2.5 gives 60 + 0.25 * 400 = 160. For a log range 1
     * to 100, v = 10 lands halfway. A value the scale cannot transform, such as 0 on a log axis,
     * gives a non-finite result, which drawCurve treats as a gap.
     */
    private static double map(double v, Interval r, Scale s, double p0, double p1) {
        double a = s.transform(r.getStart());
        return p0 + (s.transform(v) - a) / (s.transform(r.getEnd()) - a) * (p1 - p0);
    }

    /**
     * Reverses map: the pixel's fraction of p0 to p1 is applied in scale space and then inverted.
     * For log 1 to 100 over 0 to 200, p = 100 gives 10^(0 + 0.5 * 2) = 10.
     */
    private static double unmap(double p, Interval r, Scale s, double p0, double p1) {
        double a = s.transform(r.getStart());
        return s.inverse(a + (p - p0) / (p1 - p0) * (s.transform(r.getEnd()) - a));
    }

    /**
     * New scales are chosen on every call from the x_log and y_log flags. The ranges are computed
     * after the scales because range looks for automatic ends among transformed values.
     */
    private void updateAxes() {
        box = getAxesArea();
        xScale = graph.getAxes().getBoolean("x_log") ? new LogScale() : new LinearScale();
        yScale = graph.getAxes().getBoolean("y_log") ? new LogScale() : new LinearScale();
        xRange = range("x", xScale);
        yRange = range("y", yScale);
    }

    /** The axis range from x_min/x_max (y_...), a missing end taken from the curves' data. */
    private Interval range(String axis, Scale s) {
        // A NaN default marks an end that is unset or not a number.
        double min = graph.getAxes().getNumber(axis + "_min", Double.NaN);
        double max = graph.getAxes().getNumber(axis + "_max", Double.NaN);
        // If either end is unset, the data extremes are gathered, but only the unset end takes
        // one; an end that is set stays as it is.
        if (Double.isNaN(min) || Double.isNaN(max)) {
            double lo = Double.POSITIVE_INFINITY;
            double hi = Double.NEGATIVE_INFINITY;
            for (Curve c : getCurves()) {
                // Each curve's column is read from that curve's own table, over all of that
                // column's rows, however long the paired column is.
                DataColumn column = c.getTable().getColumn(axis.equals("x") ? c.getXColumn() : c.getYColumn());
                for (int i = 0; i < column.size(); i++) {
                    // Extremes are compared after the transform, so values a log axis turns into
                    // NaN or -Infinity (zero and negatives) are skipped.
                    double t = s.transform(column.getValue(i));
                    if (Double.isFinite(t)) {
                        lo = Math.min(lo, t);
                        hi = Math.max(hi, t);
                    }
                }
            }
            // With no finite value, lo stays above hi and the range becomes 0 to 1 in scale space,
            // which is 1 to 10 on a log axis. A single distinct value v widens to v - 1 and v + 1
            // in scale space: linear 5 gives 4 to 6, and log 100 gives 10 to 1000.
            if (lo > hi) {
                lo = 0;
                hi = 1;
            } else if (lo == hi) {
                lo -= 1;
                hi += 1;
            }
            min = Double.isNaN(min) ? s.inverse(lo) : min;
            max = Double.isNaN(max) ? s.inverse(hi) : max;
        }
        return new Interval(min, max);
    }

    /**
     * Falls back to black when the style's colour is missing or empty.
     */
    static Color color(ObjectState style) {
        Color color = style.getColor("color");
        return color == null ? Color.BLACK : color;
    }

    /** The line of a curve style: "width" (default 1), dashed by a "style" number above 0. */
    static BasicStroke stroke(ObjectState style) {
        // A style number above 0 picks a dash pattern from DashPatterns.createDash, sized by the
        // width; style 0 or a missing style gives a solid line. For example, width 2 and style 3
        // give a dashed 2-point line.
        float width = (float) style.getNumber("width", 1);
        int dash = style.getInt("style", 0);
        return dash > 0 ? new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 10,
                DashPatterns.createDash(dash, width), 0) : new BasicStroke(width, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND);
    }

    static double symbolSize(ObjectState style) {
        // Diameter of a symbol in points, 6 by default.
        return style.getNumber("symbol_size", 6);
    }

    static void drawSymbol(Graphics2D g, ObjectState style, double x, double y) {
        double size = symbolSize(style);
        // A filled circle of the symbol size, centred on x, y and drawn in the graphics' current
        // colour.
        g.fill(new Ellipse2D.Double(x - size / 2, y - size / 2, size, size));
    }

    @Override
    protected void paintComponent(Graphics g) {
        // The same factor on both axes shows the page at the zoom without distortion.
        draw((Graphics2D) g, zoom, zoom, false);
    }

    /** Draws the whole page scaled to size; forImage leaves out the checkerboard and the selection. */
    public void render(Graphics2D g, Dimension size, boolean forImage) {
        DoubleRect page = getDrawArea();
        // Separate x and y factors stretch the page to fill size exactly, so a different aspect
        // ratio distorts it: 960 by 360 for a 480 by 360 page gives sx 2 and sy 1.
        draw(g, size.width / page.getWidth(), size.height / page.getHeight(), forImage);
    }

    @Override
    public int print(Graphics g, PageFormat format, int pageIndex) {
        // The graph always prints as one page; any later index ends the job.
        if (pageIndex > 0) {
            return NO_SUCH_PAGE;
        }
        DoubleRect page = getDrawArea();
        // The smaller ratio keeps the aspect ratio and fits both directions: a 480 by 360 page in
        // a 468 by 648 area scales by 0.975. forImage is true, so the print has no checkerboard
        // and no selection outline.
        double scale = Math.min(format.getImageableWidth() / page.getWidth(), format.getImageableHeight() / page.getHeight());
        // The translation is applied to a copy so it does not carry over into the caller's
        // graphics.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.translate(format.getImageableX(), format.getImageableY());
        draw(g2, scale, scale, true);
        g2.dispose();
        return PAGE_EXISTS;
    }

    private void draw(Graphics2D g0, double sx, double sy, boolean forImage) {
        // Hints, clip and scale go on a copy that is disposed at the end, leaving the caller's
        // graphics unchanged.
        Graphics2D g = (Graphics2D) g0.create();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        DoubleRect page = getDrawArea();
        // The clip is set before g.scale, so it is in scaled pixel units; nothing is drawn past
        // the page.
        g.clip(new Rectangle2D.Double(0, 0, page.getWidth() * sx, page.getHeight() * sy));
        Color canvas = graph.getCanvas().getColor("color");
        // Without a canvas colour the background stays unpainted: on screen a checkerboard shows
        // it, while exports and prints leave it bare. The checkerboard is painted before scaling,
        // in pixel units.
        if (canvas == null && !forImage) {
            CheckerboardPainter.paintCheckerboard(g, new Dimension((int) Math.ceil(page.getWidth() * sx),
                    (int) Math.ceil(page.getHeight() * sy)));
        }
        g.scale(sx, sy);
        if (canvas != null) {
            g.setColor(canvas);
            g.fill(new Rectangle2D.Double(0, 0, page.getWidth(), page.getHeight()));
        }
        // Recomputed before any drawing, because drawAxes and drawCurve map values through the
        // cached box and ranges.
        updateAxes();
        drawAxes(g, page);
        for (Curve curve : getCurves()) {
            drawCurve(g, curve);
        }
        // The call order sets the stacking: canvas, axes, curves, repers, the selection outline,
        // then the environment on top.
        reper.paint(g);
        PlotPanelReper.Item item = reper.getItem(selected);
        if (!forImage && item != null) {
            // On screen only, a dashed blue outline one point outside the selected item's bounds.
            g.setColor(new Color(0, 120, 215));
            g.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[]{2, 2}, 0));
            Rectangle2D b = item.getBounds();
            g.draw(new Rectangle2D.Double(b.getX() - 1, b.getY() - 1, b.getWidth() + 2, b.getHeight() + 2));
        }
        environment.paint(g);
        g.dispose();
    }

    /** The box, ticks out of its left and bottom sides with numbers at the major ones, titles. */
    private void drawAxes(Graphics2D g, DoubleRect page) {
        g.setColor(Color.BLACK);
        g.setStroke(new BasicStroke(1));
        g.draw(new Rectangle2D.Double(box.getMinX(), box.getMinY(), box.getWidth(), box.getHeight()));
        g.setFont(AXIS_FONT);
        FontMetrics fm = g.getFontMetrics();
        AxesStyle axes = graph.getAxes();
        // Only major_div and minor_div come from the axes style, with defaults 5 and 4; the first
        // four arguments are fixed here.
        AxisTickSettings settings = new AxisTickSettings(false, 0, false, 0, axes.getInt("major_div", 5), axes.getInt("minor_div", 4));
        // AxisTicks wants rising pixel bounds, so y is measured up from the page bottom.
        AxisTicks x = new AxisTicks(xRange, box.getXRange(), xScale, settings);
        // For example, on a 360-point page with the box from y 20 down to 314, this interval is 46
        // to 340.
        AxisTicks y = new AxisTicks(yRange, new Interval(page.getHeight() - box.getMaxY(), page.getHeight() - box.getMinY()), yScale, settings);
        // Pass 0 draws minor ticks 3 points long; pass 1 draws major ticks 6 points long, together
        // with their numbers.
        for (int major = 0; major < 2; major++) {
            double len = major == 1 ? 6 : 3;
            for (double value : major == 1 ? x.getMajorTicks() : x.getMinorTicks()) {
                double p = toPageX(value);
                g.draw(new Line2D.Double(p, box.getMaxY(), p, box.getMaxY() + len));
                if (major == 1) {
                    String s = DoubleFormatter.getInstance().format(value);
                    // The number is centred under the tick, with its baseline placed one ascent
                    // below a 2-point gap after the tick end.
                    g.drawString(s, (float) (p - fm.stringWidth(s) / 2.0), (float) (box.getMaxY() + len + 2 + fm.getAscent()));
                }
            }
            for (double value : major == 1 ? y.getMajorTicks() : y.getMinorTicks()) {
                double p = toPageY(value);
                g.draw(new Line2D.Double(box.getMinX() - len, p, box.getMinX(), p));
                if (major == 1) {
                    String s = DoubleFormatter.getInstance().format(value);
                    // The number is right-aligned 3 points left of the tick end and shifted down
                    // by half its ascent, so it sits roughly centred on the tick.
                    g.drawString(s, (float) (box.getMinX() - len - 3 - fm.stringWidth(s)), (float) (p + fm.getAscent() / 2.0 - 1));
                }
            }
        }
        String title = axes.get("x_title");
        if (title != null) {
            // The x title is centred under the box, with its baseline just above the bottom edge
            // of the page.
            g.drawString(title, (float) (box.getCenterX() - fm.stringWidth(title) / 2.0), (float) (page.getHeight() - fm.getDescent() - 2));
        }
        title = axes.get("y_title");
        if (title != null) {
            Graphics2D g2 = (Graphics2D) g.create();
            // After rotating by -90 degrees the text runs up the page: x = -centerY - width / 2
            // centres it on the box vertically, and y = ascent + 2 puts it just inside the left
            // edge of the page. The rotation is applied to a copy, so g is left unrotated.
            g2.rotate(-Math.PI / 2);
            g2.drawString(title, (float) (-box.getCenterY() - fm.stringWidth(title) / 2.0), (float) (fm.getAscent() + 2));
            g2.dispose();
        }
    }

    /**
     * A curve's points, gaps at empty cells (or values a log axis cannot show): the line, straight
     * and clipped to the axes or smooth, and the symbols inside the axes, by its plot type.
     */
    private void drawCurve(Graphics2D g0, Curve curve) {
        DashPatterns style = curve.getLineStyle();
        DataColumn xs = curve.getTable().getColumn(curve.getXColumn());
        DataColumn ys = curve.getTable().getColumn(curve.getYColumn());
        // Only rows present in both columns are plotted; extra rows of the longer column are
        // ignored.
        int n = Math.min(xs.size(), ys.size());
        double width = style.getNumber("width", 1);
        boolean smooth = style.getBoolean("smooth");
        boolean symbols = curve.getPlotType().contains("scatter");
        Graphics2D g = (Graphics2D) g0.create();
        // The clip is widened by half the line width on each side, so a line running along the box
        // edge is drawn at full width.
        g.clip(new Rectangle2D.Double(box.getMinX() - width / 2, box.getMinY() - width / 2, box.getWidth() + width, box.getHeight() + width));
        g.setColor(color(style));
        // Points are added to the path in order, and the line is taken from getClippedPath once
        // all of them are in.
        ClippedCurvePath path = new ClippedCurvePath(smooth, box.getMinX(), box.getMinY(), box.getMaxX(), box.getMaxY(), width, n);
        boolean started = false;
        for (int i = 0; i < n; i++) {
            double px = toPageX(xs.getValue(i));
            double py = toPageY(ys.getValue(i));
            // A non-finite page coordinate ends the current run, so the next finite point starts a
            // new subpath instead of joining across the gap.
            if (!Double.isFinite(px) || !Double.isFinite(py)) {
                started = false;
            } else if (started) {
                path.lineTo(px, py);
            } else {
                // Closes the previous smooth run before a new one starts.
                if (smooth) {
                    path.finishCurve();
                }
                path.moveTo(px, py);
                started = true;
            }
            // Symbols are drawn while the points are visited, before the line, so the line is
            // painted over them; only points inside the box get a symbol.
            if (symbols && started && box.contains(px, py)) {
                drawSymbol(g, style, px, py);
            }
        }
        // Plot types are matched by substring, so a type containing both "scatter" and "line"
        // draws symbols and a line.
        if (curve.getPlotType().contains("line")) {
            // The stroke is set only here; symbols are filled shapes and do not use it.
            g.setStroke(stroke(style));
            g.draw(path.getClippedPath());
        }
        g.dispose();
    }

    /**
     * Deletes the selected item through its delete source as one undoable edit: the source's
     * edit, then its follow-up; undo also puts back the curves the follow-up removed.
     */
    void deleteSelected() {
        // Does nothing when no item is selected or the selected item has no delete source.
        PlotPanelReper.Item item = reper.getItem(selected);
        if (item == null || item.getDeleteSource() == null) {
            return;
        }
        ModelSource source = item.getDeleteSource();
        EditCommand edit = source.createItem();
        // The curve list is copied before the edit runs, because the follow-up may remove curves
        // and undo restores this copy.
        List<Curve> before = new ArrayList<>(getCurves());
        // The selection is cleared before execute, since after the deletion the slot index may no
        // longer name the same item.
        selected = -1;
        // The source's edit and its follow-up run inside one command, so a single undo reverts
        // both. Undo reverts the edit first, then restores the curve list as it was when the
        // deletion started.
        new EditCommand(edit.getDescription()) {
            @Override
            public void apply() {
                edit.apply();
                source.apply();
            }

            @Override
            public void undo() {
                edit.undo();
                getCurves().clear();
                getCurves().addAll(before);
            }
        }.execute();
    }
}
