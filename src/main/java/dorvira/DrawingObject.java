package dorvira;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import javax.imageio.ImageIO;

/**
 * A drawing on a graph page, kept in an ObjectState: "x", "y" (points), "w", "h", angle "a".
 * Local units are page points with the origin at the drawing's x, y.
 */
public abstract class DrawingObject {
    protected final Color selectedColor = new Color(0, 102, 204);
    protected final Color normalColor = Color.GRAY;
    protected final Color highlightColor = new Color(0, 102, 204, 128);
    /** How near, in pixels, an edge must come to another drawing's edge to snap onto it. */
    private static final double SNAP = 5;
    private final PlotContext context;
    private final ObjectState state;
    private final Environment env;
    private String imageRes;
    private BufferedImage image;

    protected DrawingObject(PlotContext context, ObjectState state, Environment env) {
        this.context = context;
        this.state = state;
        this.env = env;
    }

    public abstract boolean isHit(Point point);

    /**
     * Whether the point (component pixels) hits the drawing.
     */
    public abstract boolean hitTest(Point point);

    /**
     * The bounds in local units.
     */
    public abstract Rectangle2D getBounds();

    protected abstract void paintObject(Graphics2D g, RenderContext context);

    /**
     * Paints the marks of the drawing (in pixels).
     */
    public abstract void paint(Graphics2D g);

    public abstract void paintHighlight(Graphics2D g);

    public abstract EditCommand rotate(double newAngle);

    /**
     * The edit that drags handle anchor (0-3 corners, 4-7 edges) to newPoint (pixels).
     */
    public abstract ResizeCommand resize(Iterable<DrawingObject> parentObjects, int anchor, Point newPoint,
                                         boolean applySnapping, boolean constrain, boolean resizeChildren);

    /**
     * The edit that moves the drawing's origin to newPos (pixels).
     */
    public abstract ResizeCommand move(Iterable<DrawingObject> parentObjects, DoublePoint newPos,
                                       boolean applySnapping, DoublePoint delta);

    public ObjectState getState() {
        return state;
    }

    public Workspace getModel() {
        return context.getDocument();
    }

    public RenderContext getRenderContext() {
        return env.getRenderContext();
    }

    public boolean isSelected() {
        return env.isSelected(this);
    }

    /**
     * The point that "x" and "y" are measured from: the page origin.
     */
    public DoublePoint getOffset() {
        return new DoublePoint();
    }

    public double getX() {
        return getOffset().getX() + state.getX();
    }

    public double getY() {
        return getOffset().getY() + state.getY();
    }

    public double getWidth() {
        return state.getNumber("w");
    }

    public double getHeight() {
        return state.getNumber("h");
    }

    /**
     * From local units to page points: moved to x, y, turned by the angle.
     */
    AffineTransform getPageTransform() {
        AffineTransform t = AffineTransform.getTranslateInstance(getX(), getY());
        t.rotate(state.getNumber("a"));
        return t;
    }

    /**
     * From local units to component pixels.
     */
    public AffineTransform getTransform() {
        RenderContext rc = getRenderContext();
        AffineTransform t = AffineTransform.getScaleInstance(rc.getScaleX(), rc.getScaleY());
        t.concatenate(getPageTransform());
        return t;
    }

    /**
     * The outline in pixels.
     */
    public Shape getShape() {
        return getTransform().createTransformedShape(getBounds());
    }

    /**
     * The angle in (-pi, pi].
     */
    public double toLocalAngle(double angle) {
        return Math.IEEEremainder(angle, 2 * Math.PI);
    }

    /**
     * A drawing state holds no nested drawings.
     */
    public int getChildCount() {
        return 0;
    }

    public DrawingObject getChild(int index) {
        throw new IndexOutOfBoundsException(index);
    }

    public void paintChild(Graphics2D g, DrawingObject child, int index, boolean selected) {
        child.paintObject(g, getRenderContext());
        if (selected) {
            child.paintHighlight(g);
        }
    }

    public AxisSnap snapToX(Iterable<DrawingObject> parentObjects, double x) {
        return snap(parentObjects, x, true);
    }

    public AxisSnap snapToY(Iterable<DrawingObject> parentObjects, double y) {
        return snap(parentObjects, y, false);
    }

    /**
     * The nearest edge or centre of the other drawings' page bounds within SNAP pixels of v.
     */
    private AxisSnap snap(Iterable<DrawingObject> others, double v, boolean horizontal) {
        RenderContext rc = getRenderContext();
        double best = SNAP / (horizontal ? rc.getScaleX() : rc.getScaleY());
        AxisSnap snap = null;
        for (DrawingObject other : others) {
            if (other == this) {
                continue;
            }
            Rectangle2D b = other.getPageTransform().createTransformedShape(other.getBounds()).getBounds2D();
            double[] lines = horizontal ? new double[]{b.getMinX(), b.getCenterX(), b.getMaxX()}
                : new double[]{b.getMinY(), b.getCenterY(), b.getMaxY()};
            for (double line : lines) {
                if (Math.abs(line - v) <= best) {
                    best = Math.abs(line - v);
                    snap = new AxisSnap(line);
                }
            }
        }
        return snap;
    }

    /**
     * Paints an image drawing's picture, the resource numbered in "res", stretched over its frame.
     */
    void paintImage(Graphics2D g) {
        String res = state.get("res");
        if (!"image".equals(state.getType()) || res == null) {
            return;
        }
        if (!res.equals(imageRes)) {
            imageRes = res;
            Resources resources = getModel().getResources();
            int id = state.getInt("res", -1);
            try {
                image = resources.getIds().contains(id) ? ImageIO.read(resources.getResource(id).getBytes()) : null;
            } catch (IOException e) {
                image = null;
            }
        }
        if (image != null) {
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
            g2.transform(getTransform());
            g2.scale(getWidth() / image.getWidth(), getHeight() / image.getHeight());
            g2.drawImage(image, 0, 0, null);
            g2.dispose();
        }
    }
}
