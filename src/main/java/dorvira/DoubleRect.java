package dorvira;

import java.awt.Point;

/**
 * Represents a rectangle in Cartesian space with dimensions and placement
 * specified using {@code double} values.
 */
public final class DoubleRect {

    /**
     * No check keeps min at or below max, so width and height can be negative.
     */
    private final double minX;
    private final double minY;
    private final double maxX;
    private final double maxY;

    /**
     * Create a box with the given bounds.
     *
     * @param minX the starting X value
     * @param minY the starting Y value
     * @param maxX the ending X value
     * @param maxY the ending Y value
     */
    public DoubleRect(double minX, double minY, double maxX, double maxY) {
        // The arguments are two corners, not a position and a size.
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    /**
     * Check if the rectangle contains the given point.
     *
     * @param p the point to check
     * @return true if the rectangle contains the point
     */
    public boolean contains(Point p) {
        return contains(p.x, p.y);
    }

    /**
     * Check if the rectangle contains the given point.
     *
     * @param x x position
     * @param y y position
     * @return true if the rectangle contains the point
     */
    public boolean contains(double x, double y) {
        // Inclusive on all four edges, so points on maxX or maxY count as inside.
        return x >= minX && x <= maxX && y >= minY && y <= maxY;
    }

    public double getMaxX() {
        return maxX;
    }

    public double getMaxY() {
        return maxY;
    }

    public double getMinX() {
        return minX;
    }

    public double getMinY() {
        return minY;
    }

    public double getWidth() {
        return maxX - minX;
    }

    public double getHeight() {
        return maxY - minY;
    }

    public Interval getXRange() {
        return new Interval(minX, maxX);
    }

    public Interval getYRange() {
        return new Interval(minY, maxY);
    }

    public double getCenterX() {
        return (minX + maxX) / 2;
    }

    public double getCenterY() {
        return (minY + maxY) / 2;
    }

    /**
     * Intersect two rectangles.
     *
     * @param other the other rectangle
     * @return the intersection of two rectangles
     */
    public DoubleRect intersect(DoubleRect other) {
        // Disjoint rectangles give min above max. (0, 0, 10, 10) and (20, 0, 30, 10) give minX 20
        // and maxX 10, a width of -10, and contains is then false for every point.
        double min_x = Math.max(this.getMinX(), other.getMinX());
        double min_y = Math.max(this.getMinY(), other.getMinY());
        double max_x = Math.min(this.getMaxX(), other.getMaxX());
        double max_y = Math.min(this.getMaxY(), other.getMaxY());

        return new DoubleRect(min_x, min_y, max_x, max_y);
    }

    @Override
    public String toString() {
        return "RectD{" +
            "minX=" + minX +
            ", maxX=" + maxX +
            ", minY=" + minY +
            ", maxY=" + maxY +
            ", width=" + getWidth() +
            ", height=" + getHeight() +
            '}';
    }
}
