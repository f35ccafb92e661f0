/*
 * Represents a drawing of type "rect", "ellipse" or "image" whose size, stroke, angle and position
 * live in its state as w, h, width, a, x and y. It is drawn in local coordinates with the origin
 * at 0,0 and mapped to the screen by getTransform. Hit testing, painting and the centre marker all
 * build shapes from w and h and pass them through that transform. Rotate, resize and move turn a
 * gesture into undoable edits: screen positions are divided by the render context scale,
 * optionally snapped to parent objects, shifted by getOffset and bundled into a ResizeCommand.
 */
package dorvira;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;

/**
 * Rectangle, ellipse or image drawing.
 */
public class ShapeDrawing extends DrawingObject {

    /**
     * Plain boolean reached only through isFlag and setFlag; starts false.
     */
    private boolean flag = false;

    /**
     * Create a new drawing.
     * @param context context
     * @param state state
     * @param env environment
     */
    public ShapeDrawing(PlotContext context, ObjectState state, Environment env) {
        super(context, state, env);
    }

    @Override
    public boolean isHit(Point point) {
        // Both isHit and hitTest end in hitTestShape, so they always agree.
        return hitTest(point);
    }

    @Override
    public boolean hitTest(Point point) {
        return hitTestShape(point);
    }

    private boolean hitTestShape(Point point) {
        double w = getState().getNumber("w");
        double h = getState().getNumber("h");
        double width = getState().getNumber("width", 1);
        boolean outline = !isFilled();

        // Half the stroke width plus 5 screen pixels turned into model units; e.g. width 2 at
        // scale 2.5 gives 1 + 2 = 3.
        double tolerance = width / 2 + 5 / getRenderContext().getScaleX();
        RectangularShape outer = null;
        Shape inner = null;
        if ("rect".equals(getState().getType()) || "image".equals(getState().getType())) {
            // The outer shape grows the local box by the tolerance on each side and the inner one
            // shrinks it by the same amount, so an outline hits only in a band around the edge,
            // e.g. w 100 and tolerance 3 give outer x from -3 to 103 and inner from 3 to 97.
            outer = new Rectangle2D.Double(-tolerance, -tolerance,
                w + tolerance + tolerance, h + tolerance + tolerance);
            if (outline) {
                // If w or h is under twice the tolerance the inner shape has a negative size and
                // contains nothing, so the whole outer area counts.
                inner = new Rectangle2D.Double(tolerance, tolerance,
                    w - tolerance - tolerance, h - tolerance - tolerance);
            }
        } else if ("ellipse".equals(getState().getType())) {
            outer = new Ellipse2D.Double(-tolerance, -tolerance,
                w + tolerance + tolerance, h + tolerance + tolerance);
            if (outline) {
                inner = new Ellipse2D.Double(tolerance, tolerance,
                    w - tolerance - tolerance, h - tolerance - tolerance);
            }
        }

        // Shapes are built in local coordinates and transformed here so they can be compared with
        // the screen point.
        Shape transformedOuter = getTransform().createTransformedShape(outer);
        if (outline) {
            inner = getTransform().createTransformedShape(inner);
        }

        if (outline) {
            return transformedOuter.contains(point) && !inner.contains(point);
        } else {
            return transformedOuter.contains(point);
        }
    }

    /**
     * Check whether the shape should be filled.
     * @return true if filled
     */
    protected boolean isFilled() {
        // Images count as filled so a click anywhere inside one hits it, not only near its edge.
        return getState().getBoolean("fill") || "image".equals(getState().getType());
    }

    @Override
    public Rectangle2D getBounds() {
        double w = getState().getNumber("w");
        double h = getState().getNumber("h");
        // Local bounds before the transform, always starting at 0,0.
        return new Rectangle2D.Double(0, 0, w, h);
    }

    @Override
    protected void paintObject(Graphics2D g, RenderContext context) {
        // Works on a copy so the transform and strokes set below do not carry into the caller's
        // graphics; the copy is disposed at the end.
        Graphics2D g2 = (Graphics2D) g.create();
        g2.transform(getTransform());
        double w = getState().getNumber("w");
        double h = getState().getNumber("h");

        RectangularShape shape = null;
        if ("rect".equals(getState().getType()) || "image".equals(getState().getType())) {
            shape = new Rectangle2D.Double(0, 0, w, h);
        } else if ("ellipse".equals(getState().getType())) {
            shape = new Ellipse2D.Double(0, 0, w, h);
        }

        // Fill is drawn before the outline so the stroke lies on top of it.
        if (getState().getBoolean("fill")) {
            Color color = getState().getColor("f_color");
            g2.setColor(color);
            g2.fill(shape);
        }

        if (getState().getBoolean("line")) {
            double width = getState().getNumber("width", 1);
            int dashNum = getState().getInt("style", 0);

            // A style above 0 picks a dash pattern scaled by the stroke width; 0 or less draws a
            // solid line.
            if (dashNum > 0) {
                g2.setStroke(new BasicStroke((float) width, BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND, 10,
                    DashPatterns.createDash(dashNum, (float) width), 0));
            } else {
                g2.setStroke(new BasicStroke((float) width, BasicStroke.CAP_ROUND,
                    BasicStroke.JOIN_ROUND));
            }

            Color color = getState().getColor("color");
            g2.setColor(color);
            g2.draw(shape);
        }

        g2.dispose();
    }

    @Override
    public void paint(Graphics2D g) {
        // Children are painted first, then a small cross marks this drawing's centre.
        for (int i = 0; i < getChildCount(); i++) {
            DrawingObject o = getChild(i);
            paintChild(g, o, i, isSelected());
        }

        Rectangle2D bounds = getBounds();
        // The centre of the local bounds is mapped through the transform and rounded to pixels;
        // e.g. w 40 and h 20 give local point 20,10, and the cross spans 3 pixels each way from
        // the result.
        Point2D point = new Point2D.Double(bounds.getX() + bounds.getWidth() / 2, bounds.getY() + bounds.getHeight() / 2);
        point = getTransform().transform(point, null);
        int px = (int) Math.round(point.getX());
        int py = (int) Math.round(point.getY());

        g.setColor(isSelected() ? selectedColor : normalColor);
        g.drawLine(px - 3, py, px + 3, py);
        g.drawLine(px, py - 3, px, py + 3);
    }

    @Override
    public void paintHighlight(Graphics2D g) {
        // The highlight outline is drawn only for rectangles and images that have no line of their
        // own.
        if (!getState().getBoolean("line") &&
                ("rect".equals(getState().get("type"))
                        || "image".equals(getState().get("type")))) {
            g.setColor(highlightColor);
            g.draw(getShape());
        }
    }

    @Override
    public EditCommand rotate(double newAngle) {
        newAngle = toLocalAngle(newAngle);

        CompoundEdit edit = new CompoundEdit("Change Drawing Angle");
        double oldAngle = getState().getNumber("a");
        // An empty compound edit comes back when unselected or when the angle is unchanged, so
        // callers still get an edit.
        if (!isSelected() || newAngle == oldAngle) {
            return edit;
        }
        edit.add(new PropertyChange(getState(), "a", Double.toString(newAngle)));

        // Angle a is in radians and the drawing turns about its origin, so the origin moves by the
        // change in the rotated centre offset to keep the centre still; e.g. w 20, h 0 turning
        // from 0 to a right angle gives shift -10,10.
        DoublePoint pt = new DoublePoint(getWidth() / 2, getHeight() / 2);
        double sinDelta = Math.sin(newAngle) - Math.sin(oldAngle);
        double cosDelta = Math.cos(newAngle) - Math.cos(oldAngle);
        double shiftX = pt.x * cosDelta - pt.y * sinDelta;
        double shiftY = pt.x * sinDelta + pt.y * cosDelta;
        edit.add(new PropertyChange(getState(),
            "x", Double.toString(getState().getX() - shiftX)));
        edit.add(new PropertyChange(getState(),
            "y", Double.toString(getState().getY() - shiftY)));

        return edit;
    }

    @Override
    public ResizeCommand resize(Iterable<DrawingObject> parentObjects,
                                int anchor, Point newPoint,
                                boolean applySnapping,
                                boolean constrain,
                                boolean resizeChildren) {
        AxisSnap xSnap = null;
        AxisSnap ySnap = null;
        AxisSnap wSnap = null;
        AxisSnap hSnap = null;
        // Screen coordinates are divided by the scale to get model units before any snapping.
        double newX = newPoint.x / getRenderContext().getScaleX();
        double newY = newPoint.y / getRenderContext().getScaleY();
        boolean maintainAspectRatio = false;

        // For rects and ellipses the aspect ratio is kept only when constrained.
        if (constrain) {
            maintainAspectRatio = true;
        }

        // images keep their aspect ratio unless constrained
        if ("image".equals(getState().getType())) {
            maintainAspectRatio = !maintainAspectRatio;
        }

        if (applySnapping) {
            // Only handles that change the width snap on X: the four corners and the edges 5 and
            // 7.
            if (anchor == 0 || anchor == 1 || anchor == 2 || anchor == 3
                    || anchor == 5 || anchor == 7) {
                xSnap = snapToX(parentObjects, newX);
                if (xSnap != null) {
                    newX = xSnap.getValue();
                }
            }

            // corners snap vertically only when the aspect ratio is free
            if ((anchor == 0 || anchor == 1 || anchor == 2 || anchor == 3)
                    && !maintainAspectRatio || anchor == 4 || anchor == 6) {
                // && binds before ||, so edge anchors 4 and 6 always snap on Y while corners do so
                // only when the height is not derived from the width.
                ySnap = snapToY(parentObjects, newY);
                if (ySnap != null) {
                    newY = ySnap.getValue();
                }
            }
        }

        DoubleBox oldBox = new DoubleBox(getX(), getY(), getWidth(), getHeight());
        DoublePoint newSize = new DoublePoint(newX, newY);

        // oldBox and the new point are both in model units, so the resize is computed before the
        // offset is removed.
        DoubleBox newBound = computeResizedBounds(oldBox, newSize, anchor, maintainAspectRatio);
        // The drawing turns about its origin, so the origin's change is turned by the angle; the
        // edge opposite the handle then stays in place on the page.
        double dx = newBound.getX() - getX();
        double dy = newBound.getY() - getY();
        Point2D turned = AffineTransform.getRotateInstance(getState().getNumber("a"))
            .transform(new Point2D.Double(dx, dy), null);
        // At angle 0 the turned change equals dx,dy, so the box is not moved.
        newBound = newBound.translate(turned.getX() - dx, turned.getY() - dy);

        String[] names = new String[]{"x", "y", "w", "h"};
        // Stored x and y are relative to the offset, so it is subtracted before writing.
        DoubleBox offsetBox = newBound.translate(
                -getOffset().getX(), -getOffset().getY());
        String[] values = new String[]{
                Double.toString(offsetBox.getX()),
                Double.toString(offsetBox.getY()),
                Double.toString(offsetBox.getWidth()),
                Double.toString(offsetBox.getHeight())};

        // Auto positioning is switched off at once with apply rather than added to the returned
        // edit.
        if (getState().allowsAutoPosition() && !getState().getBoolean("manual_pos")) {
            PropertyChange change = new PropertyChange(getState(),
                    "manual_pos", "true");
            change.setDescription("Disable Object Auto Positioning");
            change.apply();
        }

        EditCommand edit = ChangeFactory.create(getModel(),
                getState(), names, values, "Resize Drawing");

        // Width and height snaps stay null here; the reported position is the offset-relative
        // corner scaled back to screen units.
        return new ResizeCommand(this, edit, xSnap, ySnap, wSnap, hSnap,
                offsetBox.getX() * getRenderContext().getScaleX(),
                offsetBox.getY() * getRenderContext().getScaleY());
    }

    /**
     * Compute the new bounds for a resize handle; anchors 0 to 3 are the
     * corners, 4 to 7 the edges.
     */
    protected DoubleBox computeResizedBounds(DoubleBox oldBox, DoublePoint newPoint, int anchor, boolean maintainAspectRatio) {
        // Each anchor moves only its own sides and keeps the opposite ones: 0 moves min-x and
        // min-y, 1 max-x and min-y, 2 max-x and max-y, 3 min-x and max-y, 4 min-y, 5 max-x, 6
        // max-y, 7 min-x.
        double minX = oldBox.getX();
        double minY = oldBox.getY();
        double w = oldBox.getWidth();
        double h = oldBox.getHeight();

        double newX = newPoint.getX();
        double newY = newPoint.getY();

        switch (anchor) {
            case 0:
                // Sizes never fall below snapX(1) or snapY(1); when the min side moves, minX
                // shifts by the lost width, e.g. minX 10, w 50, newX 20 gives w 40 and minX 20,
                // the max side staying at 60.
                w = Math.max(getRenderContext().snapX(1), w - (newX - minX));
                minX += getWidth() - w;
                // With the ratio kept, height scales by the same factor as width, e.g. w 50 to 40
                // turns h 30 into 24.
                h = maintainAspectRatio ?
                    w * h / getWidth() : Math.max(getRenderContext().snapY(1), h - (newY - minY));
                minY += getHeight() - h;
                break;
            case 1:
                w = Math.max(getRenderContext().snapX(1), newX - minX);
                h = maintainAspectRatio ? w * h / getWidth() :
                    Math.max(getRenderContext().snapY(1), h - (newY - minY));
                minY += getHeight() - h;
                break;
            case 2:
                w = Math.max(getRenderContext().snapX(1), newX - minX);
                h = maintainAspectRatio ? getHeight() * w / getWidth() :
                    Math.max(getRenderContext().snapY(1), newY - minY);
                break;
            case 3:
                w = Math.max(getRenderContext().snapX(1), w - (newX - minX));
                minX += getWidth() - w;
                h = maintainAspectRatio ? getHeight() * w / getWidth() :
                    Math.max(getRenderContext().snapY(1), newY - minY);
                break;
            case 4:
                h = Math.max(getRenderContext().snapY(1), h - (newY - minY));
                minY += getHeight() - h;
                break;
            case 5:
                w = Math.max(getRenderContext().snapX(1), newX - minX);
                break;
            case 6:
                h = Math.max(getRenderContext().snapY(1), newY - minY);
                break;
            case 7:
                w = Math.max(getRenderContext().snapX(1), w - (newX - minX));
                minX += getWidth() - w;
                break;
            // An unknown anchor leaves the old box unchanged.
            default:
        }
        return new DoubleBox(minX, minY, w, h);
    }

    @Override
    public ResizeCommand move(Iterable<DrawingObject> parentObjects, DoublePoint newPos,
                              boolean applySnapping, DoublePoint delta) {
        AxisSnap xSnap = null;
        AxisSnap ySnap = null;
        double newX = newPos.x / getRenderContext().getScaleX();
        double newY = newPos.y / getRenderContext().getScaleY();

        if (applySnapping) {
            // Snapping tries the left edge, then the right edge, then the centre, and the first
            // hit wins; newX shifts so the snapped feature lands on the snap value, e.g. width 40
            // and a right-edge snap at 100 give newX 60.
            xSnap = snapToX(parentObjects, newX);
            if (xSnap != null) {
                newX = xSnap.getValue();
            } else {
                xSnap = snapToX(parentObjects, newX + getBounds().getWidth());
                if (xSnap != null) {
                    newX = xSnap.getValue() - getBounds().getWidth();
                } else {
                    xSnap = snapToX(parentObjects, newX + getBounds().getWidth() / 2);
                    if (xSnap != null) {
                        newX = xSnap.getValue() - getBounds().getWidth() / 2;
                    }
                }
            }

            // Y snapping follows the same top, bottom, centre order.
            ySnap = snapToY(parentObjects, newY);
            if (ySnap != null) {
                newY = ySnap.getValue();
            } else {
                ySnap = snapToY(parentObjects, newY + getBounds().getHeight());
                if (ySnap != null) {
                    newY = ySnap.getValue() - getBounds().getHeight();
                } else {
                    ySnap = snapToY(parentObjects, newY + getBounds().getHeight() / 2);
                    if (ySnap != null) {
                        newY = ySnap.getValue() - getBounds().getHeight() / 2;
                    }
                }
            }
        }

        double offsetX = newX - getOffset().getX();
        double offsetY = newY - getOffset().getY();

        String[] names = new String[]{"x", "y"};
        String[] values = new String[]{Double.toString(offsetX),
            Double.toString(offsetY)};

        if (getState().allowsAutoPosition() && !getState().getBoolean("manual_pos")) {
            PropertyChange change = new PropertyChange(getState(),
                    "manual_pos", "true");
            change.setDescription("Disable Label Auto Positioning");
            change.apply();
        }

        EditCommand edit = ChangeFactory.create(getModel(),
                getState(), names, values, "Move Drawing");
        // Unlike resize, the reported position is newX and newY before the offset is removed,
        // scaled back to screen units.
        return new ResizeCommand(this, edit, xSnap, ySnap, null, null,
                newX * getRenderContext().getScaleX(),
                newY * getRenderContext().getScaleY());
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
