package dorvira;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.GraphicsDevice;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import javax.swing.SwingUtilities;

/**
 * Hosts a graph's drawings in its PlotPanel: paints them and lets the mouse select, move, resize
 * (Shift keeps the aspect ratio) and rotate (Ctrl+drag) them; each gesture is one edit.
 */
public class Environment extends MouseAdapter {
    /** Handle places as fractions of width and height, by anchor: corners 0-3, edges 4-7. */
    private static final double[][] ANCHORS = {{0, 0}, {1, 0}, {1, 1}, {0, 1}, {.5, 0}, {1, .5}, {.5, 1}, {0, .5}};
    private static final int HANDLE = 3;
    private static final int MOVE = -1;
    private static final int ROTATE = -2;
    private final PlotPanel panel;
    private final PlotContext context;
    private final List<ObjectState> states = new ArrayList<>();
    private final List<DrawingObject> drawings = new ArrayList<>();
    private ObjectState selection;
    private DrawingObject active;
    /** MOVE, ROTATE or the anchor of the dragged handle. */
    private int mode;
    private Point press;
    private Point2D centre;
    private EditCommand preview;

    public Environment(PlotPanel panel, PlotContext context) {
        this.panel = panel;
        this.context = context;
    }

    RenderContext getRenderContext() {
        return new RenderContext(panel.getZoom(), panel.getZoom());
    }

    boolean isSelected(DrawingObject drawing) {
        return drawing.getState() == selection;
    }

    /**
     * A ShapeDrawing per drawing state of the graph, rebuilt when that list has changed.
     */
    List<DrawingObject> getDrawings() {
        List<ObjectState> current = panel.getGraph().getDrawings();
        boolean same = current.size() == states.size();
        for (int i = 0; same && i < current.size(); i++) {
            same = current.get(i) == states.get(i);
        }
        if (!same) {
            states.clear();
            drawings.clear();
            for (ObjectState state : current) {
                states.add(state);
                drawings.add(new ShapeDrawing(context, state, this));
            }
        }
        return drawings;
    }

    /**
     * Paints the drawings; g maps page points to pixels. On the screen (not in an exported image
     * or a print) the selected one gets its marks and handles, and a drag its snap guides.
     */
    public void paint(Graphics2D g) {
        Graphics2D g2 = (Graphics2D) g.create();
        double zoom = panel.getZoom();
        g2.scale(1 / zoom, 1 / zoom);
        g2.setStroke(new BasicStroke(1));
        for (DrawingObject d : getDrawings()) {
            d.paintImage(g2);
            d.paintObject(g2, getRenderContext());
        }
        boolean screen = g.getDeviceConfiguration().getDevice().getType() == GraphicsDevice.TYPE_RASTER_SCREEN;
        for (DrawingObject d : drawings) {
            if (d.isSelected() && screen) {
                d.paint(g2);
                d.paintHighlight(g2);
                for (int i = 0; i < ANCHORS.length; i++) {
                    Point2D p = handle(d, i);
                    Rectangle2D r = new Rectangle2D.Double(p.getX() - HANDLE, p.getY() - HANDLE, 2 * HANDLE, 2 * HANDLE);
                    g2.setColor(Color.WHITE);
                    g2.fill(r);
                    g2.setColor(d.selectedColor);
                    g2.draw(r);
                }
                if (preview instanceof ResizeCommand) {
                    ResizeCommand c = (ResizeCommand) preview;
                    DoubleRect page = panel.getDrawArea();
                    g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[]{4, 4}, 0));
                    if (c.getXSnap() != null) {
                        double x = c.getXSnap().getValue() * zoom;
                        g2.draw(new Line2D.Double(x, page.getMinY() * zoom, x, page.getMaxY() * zoom));
                    }
                    if (c.getYSnap() != null) {
                        double y = c.getYSnap().getValue() * zoom;
                        g2.draw(new Line2D.Double(page.getMinX() * zoom, y, page.getMaxX() * zoom, y));
                    }
                }
            }
        }
        g2.dispose();
    }

    private static Point2D handle(DrawingObject d, int anchor) {
        return d.getTransform().transform(new Point2D.Double(
            ANCHORS[anchor][0] * d.getWidth(), ANCHORS[anchor][1] * d.getHeight()), null);
    }

    private double angle(Point p) {
        return Math.atan2(p.y - centre.getY(), p.x - centre.getX());
    }

    /**
     * Takes a handle of the selected drawing, or selects the topmost drawing hit (none: clears).
     */
    @Override
    public void mousePressed(MouseEvent e) {
        if (!SwingUtilities.isLeftMouseButton(e)) {
            return;
        }
        press = e.getPoint();
        active = null;
        for (DrawingObject d : getDrawings()) {
            for (int i = 0; d.isSelected() && i < ANCHORS.length; i++) {
                Point2D p = handle(d, i);
                if (Math.abs(p.getX() - press.x) <= HANDLE + 1 && Math.abs(p.getY() - press.y) <= HANDLE + 1) {
                    active = d;
                    mode = e.isControlDown() ? ROTATE : i;
                }
            }
        }
        for (int i = drawings.size() - 1; active == null && i >= 0; i--) {
            if (drawings.get(i).hitTest(press)) {
                active = drawings.get(i);
                mode = e.isControlDown() ? ROTATE : MOVE;
            }
        }
        selection = active == null ? null : active.getState();
        if (active != null) {
            centre = active.getTransform().transform(
                new Point2D.Double(active.getWidth() / 2, active.getHeight() / 2), null);
        }
        panel.repaint();
    }

    /**
     * Shows the gesture's edit applied to the state as it was at the press.
     */
    @Override
    public void mouseDragged(MouseEvent e) {
        if (active == null) {
            return;
        }
        if (preview != null) {
            preview.undo();
        }
        Point p = e.getPoint();
        RenderContext rc = getRenderContext();
        if (mode == ROTATE) {
            preview = active.rotate(active.getState().getNumber("a") + angle(p) - angle(press));
        } else if (mode == MOVE) {
            DoublePoint delta = new DoublePoint(p.x - press.x, p.y - press.y);
            preview = active.move(drawings, new DoublePoint(active.getX() * rc.getScaleX() + delta.x,
                active.getY() * rc.getScaleY() + delta.y), true, delta);
        } else {
            // The handle follows the mouse in the drawing's unturned frame.
            Point2D q = AffineTransform.getRotateInstance(-active.getState().getNumber("a"),
                active.getX() * rc.getScaleX(), active.getY() * rc.getScaleY()).transform(p, null);
            preview = active.resize(drawings, mode, new Point((int) Math.round(q.getX()), (int) Math.round(q.getY())),
                true, e.isShiftDown(), false);
        }
        preview.apply();
        panel.repaint();
    }

    /**
     * Records the gesture's edit in the history as one step.
     */
    @Override
    public void mouseReleased(MouseEvent e) {
        if (preview != null) {
            preview.undo();
            preview.execute();
        }
        preview = null;
        active = null;
        panel.repaint();
    }
}
