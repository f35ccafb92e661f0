/*
 * Tests drawings on a graph page through a PlotPanel. It covers painting at zoom 2 into an image
 * and mouse drags that select, move, resize and rotate. It also calls hit testing, resize and move
 * with snapping directly. Drawings are added to the graph as ObjectState entries, and Environment
 * builds DrawingObjects over them. Undo and redo go through the shared EditCommand history, which
 * is cleared first in the tests that count on it.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

class DrawingTest {
    /**
     * JUnit makes a new instance for each test, so every test gets its own workspace, graph and
     * panel.
     */
    private final PlotContext context = new PlotContext(Workspace.createDefault());
    private final Graph graph = new Graph("Graph 1");
    private final PlotPanel panel = new PlotPanel(context, graph);

    /**
     * Every drawing gets the outline colour ffff0000 at width 2 and a fill colour; the fill flag
     * decides whether the fill is painted.
     */
    private ObjectState add(String type, double x, double y, double w, double h, boolean fill) {
        ObjectState s = new ObjectState();
        s.put("type", type);
        s.put("x", "" + x);
        s.put("y", "" + y);
        s.put("w", "" + w);
        s.put("h", "" + h);
        s.put("line", "true");
        s.put("fill", "" + fill);
        s.put("color", "#ffff0000");
        s.put("f_color", "#ff0000ff");
        s.put("width", "2");
        graph.getDrawings().add(s);
        return s;
    }

    private void drag(int x0, int y0, int x1, int y1, int mods) {
        // One press, one drag and one release, all with button 1 held and the same modifiers.
        int[][] steps = {{MouseEvent.MOUSE_PRESSED, x0, y0}, {MouseEvent.MOUSE_DRAGGED, x1, y1},
            {MouseEvent.MOUSE_RELEASED, x1, y1}};
        for (int[] s : steps) {
            panel.dispatchEvent(new MouseEvent(panel, s[0], 0, mods | InputEvent.BUTTON1_DOWN_MASK,
                s[1], s[2], 1, false, MouseEvent.BUTTON1));
        }
    }

    private static String box(ObjectState s) {
        // Joins x, y, w and h so that each case is compared as one string.
        return s.getX() + "," + s.getY() + "," + s.getNumber("w") + "," + s.getNumber("h");
    }

    @Test
    void drawingsArePaintedAndEditedThroughTheGraphPanel() throws Exception {
        EditCommand.clearHistory();
        ObjectState rect = add("rect", 50, 50, 100, 60, false);
        BufferedImage green = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
        green.setRGB(0, 0, 0x00ff00);
        green.setRGB(1, 1, 0x00ff00);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(green, "png", png);
        add("image", 200, 200, 40, 40, false).put("res", ""
            + context.getDocument().getResources().add(new Resource(png.toByteArray(), "png")));
        // At zoom 2 each page point spans two pixels, so page (50,50) lands at pixel (100,100).
        panel.setZoom(2);
        BufferedImage image = new BufferedImage(960, 720, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        panel.render(g, new Dimension(960, 720), true);
        g.dispose();
        // Pixel (100,160) is page (50,80), on the rectangle's left edge.
        assertEquals(0xffff0000, image.getRGB(100, 160));
        // Pixel (200,160) is page (100,80), inside the unfilled rectangle, so it is fully
        // transparent.
        assertEquals(0, image.getRGB(200, 160) >>> 24);
        assertEquals(255, image.getRGB(410, 410) >> 8 & 0xff, 8); // the image's green top left quarter
        // Pixel (470,410) is page (235,205), over the image's top-right pixel, which was left
        // black.
        assertEquals(0, image.getRGB(470, 410) >> 8 & 0xff, 8);

        drag(200, 160, 240, 180, 0); // inside the unfilled frame: no hit
        assertFalse(EditCommand.canUndo());
        drag(100, 160, 140, 180, 0); // on the outline: moves by 20, 10 points
        assertEquals("70.0,60.0,100.0,60.0", box(rect));
        // The moved box's bottom-right corner is page (170,120), pixel (340,240); dragging 20 by
        // 40 pixels adds 10 and 20 points.
        drag(340, 240, 360, 280, 0); // handle 2 (bottom right) of the selected frame
        assertEquals("70.0,60.0,110.0,80.0", box(rect));
        // Each undo reverts one drag, newest first.
        EditCommand.undoLast();
        assertEquals("70.0,60.0,100.0,60.0", box(rect));
        EditCommand.undoLast();
        assertEquals("50.0,50.0,100.0,60.0", box(rect));
        // Only the two drags that hit were recorded.
        assertFalse(EditCommand.canUndo());
        EditCommand.redoLast();
        assertEquals("70.0,60.0,100.0,60.0", box(rect));
    }

    @Test
    void hitsTheOutlineBandOrTheWholeFilledArea() {
        add("rect", 10, 10, 100, 50, false);
        add("rect", 10, 100, 100, 50, true);
        add("image", 10, 200, 100, 50, false);
        add("ellipse", 200, 10, 100, 50, false);
        List<DrawingObject> d = new Environment(panel, context).getDrawings();
        // band: half the width 2 plus 5 pixels = 6 each side of the edge
        assertTrue(d.get(0).hitTest(new Point(15, 30)));
        // (3,30) lies 7 outside the left edge at 10, beyond the band of 6, while (15,30) lies 5
        // inside it.
        assertFalse(d.get(0).hitTest(new Point(3, 30)));
        // (60,35) is in the middle of the unfilled rectangle, far from every edge.
        assertFalse(d.get(0).hitTest(new Point(60, 35)));
        assertTrue(d.get(1).hitTest(new Point(60, 125)));
        // An image is hit anywhere in its box even with fill set to false.
        assertTrue(d.get(2).hitTest(new Point(60, 225)));
        // (250,12) is 2 below the ellipse's top at 10.
        assertTrue(d.get(3).hitTest(new Point(250, 12)));
        assertFalse(d.get(3).hitTest(new Point(250, 35)));
        assertFalse(d.get(3).hitTest(new Point(203, 12))); // outside the ellipse near its box corner
    }

    @Test
    void eachHandleResizesItsEdges() {
        ObjectState rect = add("rect", 10, 10, 100, 50, false);
        ObjectState image = add("image", 10, 10, 100, 50, false);
        List<DrawingObject> d = new Environment(panel, context).getDrawings();
        // Handles 0 to 3 are corners, dragging the one given and keeping the opposite; 4 to 7 move
        // only the top, right, bottom and left edge. The last case drags handle 2 past the
        // opposite corner and ends at 1 by 1.
        int[] anchors = {0, 1, 2, 3, 4, 5, 6, 7, 2};
        int[][] points = {{30, 20}, {130, 0}, {130, 80}, {0, 80}, {999, 0}, {130, 999}, {999, 80}, {0, 999}, {0, 0}};
        String[] boxes = {"30.0,20.0,80.0,40.0", "10.0,0.0,120.0,60.0", "10.0,10.0,120.0,70.0",
            "0.0,10.0,110.0,70.0", "10.0,0.0,100.0,60.0", "10.0,10.0,120.0,50.0", "10.0,10.0,100.0,70.0",
            "0.0,10.0,110.0,50.0", "10.0,10.0,1.0,1.0"};
        // Each edit is undone right away, so every case starts from 10,10,100,50.
        for (int i = 0; i < points.length; i++) {
            EditCommand edit = d.get(0).resize(List.of(), anchors[i],
                new Point(points[i][0], points[i][1]), false, false, false);
            edit.apply();
            assertEquals(boxes[i], box(rect), "case " + i);
            edit.undo();
        }
        // Shift keeps the ratio; an image keeps it unless Shift is held
        d.get(0).resize(List.of(), 2, new Point(130, 999), false, true, false).apply();
        // Shift keeps the 2:1 ratio: width 120 gives height 60 whatever the pointer's y.
        assertEquals("10.0,10.0,120.0,60.0", box(rect));
        d.get(1).resize(List.of(), 2, new Point(130, 999), false, false, false).apply();
        // The image keeps its ratio without Shift and reaches the same box.
        assertEquals("10.0,10.0,120.0,60.0", box(image));
        d.get(1).resize(List.of(), 2, new Point(130, 80), false, true, false).apply();
        // With Shift the image follows the pointer freely: (130,80) gives 120 by 70.
        assertEquals("10.0,10.0,120.0,70.0", box(image));
        // A turned drawing keeps the corner opposite the handle where it was on the page
        rect.put("a", "0.5");
        // (120,60) is the bottom-right corner of the 120 by 60 box in the drawing's own
        // coordinates.
        Point2D corner = d.get(0).getPageTransform().transform(new Point2D.Double(120, 60), null);
        d.get(0).resize(List.of(), 0, new Point(30, 20), false, false, false).apply();
        assertEquals("100.0,50.0", rect.getNumber("w") + "," + rect.getNumber("h"));
        assertEquals(0, corner.distance(d.get(0).getPageTransform().transform(new Point2D.Double(100, 50), null)), 1e-9);
    }

    @Test
    void movesSnapOntoOtherDrawingsEdges() {
        ObjectState a = add("rect", 10, 10, 100, 50, false);
        add("rect", 200, 10, 50, 50, false);
        List<DrawingObject> d = new Environment(panel, context).getDrawings();
        // x 97 puts the right edge at 197, 3 from the other rectangle's left edge at 200, so x
        // snaps to 100; the bottom at 120 is near no edge, so y stays 70.
        ResizeCommand move = d.get(0).move(d, new DoublePoint(97, 70), true, new DoublePoint());
        move.apply();
        assertEquals("100.0,70.0", a.getX() + "," + a.getY()); // right edge pulled onto 200
        assertEquals(200, move.getXSnap().getValue());
        assertNull(move.getYSnap());
        // Together with the case above, this shows the snap reach lies between 3 and 8.
        d.get(0).move(d, new DoublePoint(92, 70), true, new DoublePoint()).apply();
        assertEquals(92, a.getX()); // 8 pixels away: no snap
    }

    @Test
    void ctrlDragRotatesAboutTheCentre() {
        EditCommand.clearHistory();
        ObjectState rect = add("rect", 100, 100, 100, 40, false);
        // The rectangle's centre is (150,120): the press is straight right of it and the release
        // straight below it.
        drag(200, 120, 150, 170, InputEvent.CTRL_DOWN_MASK); // from angle 0 to a quarter turn
        double a = rect.getNumber("a");
        assertEquals(Math.PI / 2, a, 1e-9);
        // The centre is x + (w/2)cos a − (h/2)sin a, and likewise for y; it staying at (150,120)
        // shows the turn is about the centre.
        assertEquals(150, rect.getX() + 50 * Math.cos(a) - 20 * Math.sin(a), 1e-9);
        assertEquals(120, rect.getY() + 50 * Math.sin(a) + 20 * Math.cos(a), 1e-9);
        EditCommand.undoLast();
        assertEquals("100.0,100.0", rect.getX() + "," + rect.getY());
        // Undo removes the angle key entirely instead of leaving it at 0.
        assertFalse(rect.containsKey("a"));
    }
}
