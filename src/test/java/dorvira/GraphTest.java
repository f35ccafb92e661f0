/*
 * Checks the plot panel: one small graph from panel() is rendered into an image, printed onto a
 * page, and changed through its reper items by a mouse press plus Delete or by editing their text,
 * each change taken back with EditCommand. Further tests check tick placement on linear and log
 * scales together with the rounding helpers, and how ClippedCurvePath cuts straight paths against
 * a box while leaving smooth ones whole.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.geom.Path2D;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class GraphTest {

    /** A red line at y 5 from x 0 to 20 (leaving the 0..10 axes), a legend, an h reper at 2. */
    static PlotPanel panel() {
        DataTableModel table = new DataTableModel("T");
        DataColumn x = new DataColumn("x", "number");
        DataColumn y = new DataColumn("y", "number");
        table.addColumn(x);
        table.addColumn(y);
        x.setValue(0, 0);
        y.setValue(0, 5);
        x.setValue(1, 20);
        y.setValue(1, 5);
        Graph graph = new Graph("G");
        graph.getAxes().putAll(java.util.Map.of("x_min", "0", "x_max", "10", "y_min", "0", "y_max", "10"));
        DashPatterns style = new DashPatterns();
        style.put("color", "#ffff0000");
        style.put("width", "3");
        graph.getCurves().add(new Curve(table, 0, 1, "Line", "", style));
        graph.getSettings().putAll(java.util.Map.of("h_reper_count", "1", "h_reper0", "true", "h_reper_value0", "2",
                "h_reper_label10", "A", "h_reper_label20", "B"));
        return new PlotPanel(new PlotContext(null), graph);
    }

    static BufferedImage render(PlotPanel panel, boolean forImage) {
        // Pixel checks use this 480×360 size, and printing scales the same 480×360 drawing onto
        // the page.
        BufferedImage image = new BufferedImage(480, 360, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        panel.render(g, new Dimension(480, 360), forImage);
        g.dispose();
        return image;
    }

    @Test
    void rendersCanvasAxesCurveAndReper() {
        PlotPanel panel = panel();
        BufferedImage image = render(panel, true);
        DoublePoint p = panel.toScreen(5, 5);
        // 0xffff0000 is opaque red in ARGB, the curve colour #ffff0000, so the pixel at data point
        // (5, 5) lies on the line.
        assertEquals(0xffff0000, image.getRGB((int) p.x, (int) p.y));
        // The line is clipped where it leaves the axes, and the blank canvas stays transparent.
        assertEquals(0, image.getRGB(470, (int) p.y) >>> 24);
        assertEquals(0, image.getRGB(2, 2) >>> 24);
        // Point (0.1, 2) lies on the reper at y 2 just inside the axes; its pixel must have blue
        // above 100 and red below 50, so it is not the red curve.
        DoublePoint r = panel.toScreen(0.1, 2);
        int reper = image.getRGB((int) r.x, (int) r.y);
        assertTrue((reper & 0xff) > 100 && (reper >> 16 & 0xff) < 50, Integer.toHexString(reper));
        // toValue inverts toScreen, giving back x 5 to within 1e-9.
        assertEquals(5, panel.toValue(p.x, p.y).x, 1e-9);
        // The legend label takes its text from the curve's label.
        assertEquals("Line", ((TextItem) panel.reper.getItem(0)).getText());
        // On screen the checkerboard shows behind a canvas with no colour; a colour covers it.
        image = render(panel, false);
        assertEquals(255, image.getRGB(2, 2) >>> 24);
        // Two pixels 10 apart along the top row differ, which one flat fill could not give.
        assertNotEquals(image.getRGB(2, 2), image.getRGB(12, 2));
        panel.getGraph().getCanvas().put("color", "#ff00ff00");
        assertEquals(0xff00ff00, render(panel, false).getRGB(2, 2));
    }

    @Test
    void printsPageScaledIntoImageableArea() {
        PlotPanel panel = panel();
        PageFormat format = new PageFormat();
        BufferedImage image = new BufferedImage((int) format.getWidth(), (int) format.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        assertEquals(Printable.PAGE_EXISTS, panel.print(g, format, 0));
        assertEquals(Printable.NO_SUCH_PAGE, panel.print(g, format, 1));
        // The smaller of the two ratios scales both axes, keeping the 480:360 shape, so a screen
        // point p lands at the imageable origin plus p·scale.
        double scale = Math.min(format.getImageableWidth() / 480, format.getImageableHeight() / 360);
        DoublePoint p = panel.toScreen(5, 5);
        assertEquals(0xffff0000, image.getRGB((int) (format.getImageableX() + p.x * scale),
                (int) (format.getImageableY() + p.y * scale)));
        // The pixel at (5, 5) lies in the page margin, outside the imageable area, and stays
        // transparent.
        assertEquals(0, image.getRGB(5, 5) >>> 24);
    }

    static void delete(PlotPanel panel, int slot) {
        // Rendering first makes the item bounds match the current drawing; the press one pixel
        // inside an item's top-left corner picks it for the Delete key.
        render(panel, false);
        Rectangle2D b = panel.reper.getItem(slot).getBounds();
        panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, 0, 0,
                (int) (b.getX() + 1), (int) (b.getY() + 1), 1, false, MouseEvent.BUTTON1));
        // Straight to the key listener: without a focused window no key event is delivered.
        KeyEvent key = new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED);
        for (KeyListener listener : panel.getKeyListeners()) {
            listener.keyPressed(key);
        }
    }

    @Test
    void deletesAndEditsItemsUndoably() {
        PlotPanel panel = panel();
        Curve curve = panel.getCurves().get(0);
        ObjectState settings = panel.getGraph().getSettings();
        // Slots: legend label 0, sample 1, reper label 1 at 2, label 2 at 3, line at 4, legend 5.
        delete(panel, 0);
        // Deleting the legend label empties the curve's label, and one undo gives it back.
        assertEquals("", curve.getLabel());
        EditCommand.undoLast();
        assertEquals("Line", curve.getLabel());
        // Deleting the sample removes the whole curve; one undo brings back the same Curve object
        // with its label.
        delete(panel, 1);
        assertTrue(panel.getCurves().isEmpty());
        EditCommand.undoLast();
        assertEquals(List.of(curve), panel.getCurves());
        assertEquals("Line", curve.getLabel());
        delete(panel, 3);
        assertEquals("", settings.get("h_reper_label20"));
        EditCommand.undoLast();
        assertEquals("B", settings.get("h_reper_label20"));
        // Deleting the reper line keeps its settings but sets h_reper0 to "false"; after a new
        // render slot 2, its first label, is gone too.
        delete(panel, 4);
        assertEquals("false", settings.get("h_reper0"));
        render(panel, false);
        assertEquals(null, panel.reper.getItem(2));
        EditCommand.undoLast();
        delete(panel, 5);
        // The legend is hidden by storing "false" under a key that was absent, and after the undo
        // it is absent again, as the null check at the end shows.
        assertEquals("false", settings.get("legend"));
        EditCommand.undoLast();
        render(panel, false);
        ((TextItem) panel.reper.getItem(2)).edit("C");
        ((TextItem) panel.reper.getItem(0)).edit("New");
        // Editing text writes where deletion clears: reper label 1 into h_reper_label10 and the
        // legend label into the curve's label, each edit a separate undo step.
        assertEquals("C", settings.get("h_reper_label10"));
        assertEquals("New", curve.getLabel());
        EditCommand.undoLast();
        EditCommand.undoLast();
        assertEquals("A", settings.get("h_reper_label10"));
        assertEquals("Line", curve.getLabel());
        assertEquals(null, settings.get("legend"));
    }

    static List<Double> ticks(AxisTicks ticks, boolean major) {
        List<Double> list = new ArrayList<>();
        for (double tick : major ? ticks.getMajorTicks() : ticks.getMinorTicks()) {
            // Rounding to nine decimals hides floating error: a tick computed as 3·0.4 is
            // 1.2000000000000002 in doubles and lists as 1.2.
            list.add(Math.round(tick * 1e9) / 1e9);
        }
        return list;
    }

    static AxisTicks ticks(double start, double end, Scale scale, AxisTickSettings settings) {
        // Every test axis is drawn onto the screen interval 10..110.
        return new AxisTicks(new Interval(start, end), new Interval(10, 110), scale, settings);
    }

    @Test
    void tickRules() {
        AxisTickSettings plain = new AxisTickSettings(false, 0, false, 0, 5, 4);
        // With these settings 0..10 gets major step 2, the value niceStep(0, 10, 5) gives, and 4
        // minor ticks in each of the five gaps, 20 in all, 0.4 apart.
        AxisTicks linear = ticks(0, 10, new LinearScale(), plain);
        assertEquals(Arrays.asList(0.0, 2.0, 4.0, 6.0, 8.0, 10.0), ticks(linear, true));
        assertEquals(20, linear.getMinorTicks().size());
        assertEquals(Arrays.asList(0.4, 0.8, 1.2, 1.6), ticks(linear, false).subList(0, 4));
        // The reversed range gives the same majors, from 10 down to 0.
        assertEquals(Arrays.asList(10.0, 8.0, 6.0, 4.0, 2.0, 0.0), ticks(ticks(10, 0, new LinearScale(), plain), true));
        // On the log scale the majors are the decades with step factor 10, and minors fall at 2,
        // 4, 6 and 8 times each decade, so 20 follows 8.
        AxisTicks log = ticks(1, 1000, new LogScale(), plain);
        assertEquals(Arrays.asList(1.0, 10.0, 100.0, 1000.0), ticks(log, true));
        assertEquals(10, log.getTickStep());
        assertEquals(Arrays.asList(2.0, 4.0, 6.0, 8.0, 20.0), ticks(log, false).subList(0, 5));
        // Under two decades the linear ticks come first, then the decades they miss.
        assertEquals(Arrays.asList(2.0, 4.0, 6.0, 8.0, 10.0, 1.0), ticks(ticks(1, 10, new LogScale(), plain), true));
        AxisTicks step = ticks(10, 0, new LinearScale(), new AxisTickSettings(true, 2.5, false, 0, 5, 1));
        // A fixed step of 2.5 on the reversed range 10..0 comes back as −2.5, following the
        // direction.
        assertEquals(-2.5, step.getMajorStep());
        assertEquals(Arrays.asList(10.0, 7.5, 5.0, 2.5, 0.0), ticks(step, true));
        AxisTicks offset = ticks(0, 10, new LinearScale(), new AxisTickSettings(false, 0, true, 1, 5, 0));
        // An offset of 1 with step 2 moves the majors onto the odd values 1..9.
        assertEquals(Arrays.asList(1.0, 3.0, 5.0, 7.0, 9.0), ticks(offset, true));
        assertEquals(2, AxisTicks.niceStep(0, 10, 5));
        // Span −17 over 5 is −3.4, and the step comes out −5 with the sign kept.
        assertEquals(-5, AxisTicks.niceStep(0, -17, 5));
        // These cases fit rounding onto 1, 2 or 5 times a power of ten, up for 1 and down for −1:
        // 0.031 to 0.05, 3 to 5, −17 to −10 or −20, while 0 stays 0.
        assertEquals(0.05, MathUtils.round(0.031, 1), 1e-15);
        assertEquals(-10, MathUtils.round(-17, 1));
        assertEquals(-20, MathUtils.round(-17, -1));
        assertEquals(5, MathUtils.round(3, 1));
        assertEquals(0, MathUtils.round(0, 1));
    }

    static List<String> segments(Path2D path) {
        List<String> list = new ArrayList<>();
        double[] c = new double[6];
        for (PathIterator it = path.getPathIterator(null); !it.isDone(); it.next()) {
            int type = it.currentSegment(c);
            // A cubic segment ends on its third coordinate pair, c[4] and c[5]; moves and lines
            // hold their point in c[0] and c[1]. The codes are SEG_MOVETO 0, SEG_LINETO 1 and
            // SEG_CUBICTO 3.
            int n = type == PathIterator.SEG_CUBICTO ? 4 : 0;
            list.add(type + ":" + Math.round(c[n]) + "," + Math.round(c[n + 1]));
        }
        return list;
    }

    @Test
    void clipsStraightPathsButNotSmoothOnes() {
        ClippedCurvePath straight = new ClippedCurvePath(false, 0, 0, 10, 10, 0, 8);
        // From (−5, 5) the line enters at x 0, so the path opens with a move to (0, 5), and the
        // next segment is cut where it leaves at (10, 5).
        straight.moveTo(-5, 5);
        straight.lineTo(5, 5);
        straight.lineTo(15, 5);
        // Wholly outside on one side: dropped, and the path re-enters with a new moveTo.
        straight.lineTo(15, 20);
        straight.lineTo(5, 20);
        // This segment crosses the edge y 10, so the path resumes with a move to (5, 10) and a
        // line to (5, 8).
        straight.lineTo(5, 8);
        assertEquals(List.of("0:0,5", "1:5,5", "1:10,5", "0:5,10", "1:5,8"), segments(straight.getClippedPath()));
        // The border widens the box by half on each side.
        ClippedCurvePath wide = new ClippedCurvePath(false, 0, 0, 10, 10, 4, 8);
        wide.moveTo(-5, 5);
        wide.lineTo(20, 5);
        assertEquals(List.of("0:-2,5", "1:12,5"), segments(wide.getClippedPath()));
        // In smooth mode each later point ends a cubic, and nothing is cut although (20, 5) and
        // (30, 0) lie outside the box.
        ClippedCurvePath smooth = new ClippedCurvePath(true, 0, 0, 10, 10, 0, 8);
        smooth.moveTo(0, 0);
        smooth.lineTo(20, 5);
        smooth.lineTo(30, 0);
        assertEquals(List.of("0:0,0", "3:20,5", "3:30,0"), segments(smooth.getClippedPath()));
        ClippedCurvePath two = new ClippedCurvePath(true, 0, 0, 10, 10, 0, 8);
        // With one segment there is nothing to smooth: the path stays a move and a straight line.
        two.moveTo(0, 0);
        two.lineTo(5, 5);
        assertEquals(List.of("0:0,0", "1:5,5"), segments(two.getClippedPath()));
    }
}
