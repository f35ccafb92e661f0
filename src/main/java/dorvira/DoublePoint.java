package dorvira;

import java.awt.geom.Point2D;
import java.io.Serializable;

/**
 * This class represents a point in Cartesian space, where coordinates are
 * represented using a double.
 */
public class DoublePoint implements Serializable {

    /**
     * The X and Y values.
     */
    public double x, y;

    /**
     * Construct a double point.
     */
    public DoublePoint() {
        this.x = this.y = 0.0;
    }

    /**
     * Construct a double point with the given x and y.
     *
     * @param x x
     * @param y y
     */
    public DoublePoint(double x, double y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Construct a double point from another double point.
     *
     * @param position the position
     */
    public DoublePoint(DoublePoint position) {
        x = position.getX();
        y = position.getY();
    }

    /**
     * Construct a double point from the given {@link Point2D}.
     *
     * @param point the Point2D
     */
    public DoublePoint(Point2D point) {
        x = point.getX();
        y = point.getY();
    }

    /**
     * Get the x position.
     *
     * @return the x position
     */
    public double getX() {
        return x;
    }

    /**
     * Get the y position.
     *
     * @return the y position
     */
    public double getY() {
        return y;
    }

    /**
     * Set the x value.
     * @param value the x value
     */
    public void setX(double value) {
        this.x = value;
    }

    /**
     * Set the y value.
     * @param value the y value
     */
    public void setY(double value) {
        this.y = value;
    }

    /**
     * Get the distance from this point to the given one.
     *
     * @param o the other point
     * @return the distance
     */
    public double distanceTo(DoublePoint o) {
        // StrictMath gives the same result on every platform.
        return StrictMath.sqrt((x - o.x) * (x - o.x) + (y - o.y) * (y - o.y));
    }

    /**
     * Get the distance from this point to the given one.
     *
     * @param px x position
     * @param py y position
     * @return the distance
     */
    public double distanceTo(double px, double py) {
        return StrictMath.sqrt((x - px) * (x - px) + (y - py) * (y - py));
    }

    /**
     * Take the dot product of the two points.
     *
     * @param a the first point
     * @param b the second point
     * @return the dot product of the two points
     */
    public static double dot(DoublePoint a, DoublePoint b) {
        return (a.x * b.x) + (a.y * b.y);
    }

    /**
     * Get the distance from a point to a segment.
     *
     * @param ax the x position of the first point
     * @param ay the y position of the first point
     * @param bx the x position of the second point
     * @param by the y position of the second point
     * @param c  the point to measure from
     * @return the distance
     */
    public static double distanceToSegment(
        double ax, double ay, double bx, double by, DoublePoint c) {
        // Projects c onto AB. top is that projection times the squared length of AB; top <= 0 lies
        // before A and top >= bottom lies beyond B. If A equals B, top is 0, so the method returns
        // at the A check before any division.
        DoublePoint ba = new DoublePoint(bx - ax, by - ay);
        double top = dot(new DoublePoint(c.x - ax, c.y - ay), ba);

        if (top <= 0) {
            return c.distanceTo(ax, ay);
        }

        double bottom = dot(ba, ba);

        if (bottom <= top) {
            return c.distanceTo(bx, by);
        }

        // A(0, 0), B(10, 0) and c(4, 3) give top 40, bottom 100 and u 0.4, a foot at (4, 0) and a
        // distance of 3.
        double u = top / bottom;
        return c.distanceTo(new DoublePoint(ax + (u * ba.x), ay + (u * ba.y)));
    }

    @Override
    public String toString() {
        return "(" + x + "; " + y + ")";
    }

    public DoublePoint copy() {
        return new DoublePoint(x, y);
    }

    @Override
    public Object clone() {
        // Builds a new point through copy, so neither Cloneable nor super.clone is involved.
        return copy();
    }
}
