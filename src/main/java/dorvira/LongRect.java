package dorvira;

/**
 * Represents a rectangle in Cartesian space with dimensions and placement
 * specified using {@code long} values.
 */
public class LongRect {

    /**
     * As with DoubleRect, min is not required to be at or below max.
     */
    private final long minX;
    private final long maxX;
    private final long minY;
    private final long maxY;

    /**
     * Create a box with the given bounds.
     *
     * @param minX the starting x-value
     * @param minY the starting y-value
     * @param maxX the ending x-value
     * @param maxY the ending y-value
     */
    public LongRect(long minX, long minY, long maxX, long maxY) {
        // The arguments are two corners, not a position and a size.
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }


    public long getMinX() {
        return minX;
    }

    public long getMaxX() {
        return maxX;
    }

    public long getMinY() {
        return minY;
    }

    public long getMaxY() {
        return maxY;
    }

    public long getWidth() {
        // Wraps around when the span exceeds Long.MAX_VALUE; minX Long.MIN_VALUE with maxX 0 gives
        // Long.MIN_VALUE.
        return maxX - minX;
    }

    public long getHeight() {
        return maxY - minY;
    }

    /**
     * Intersect two rectangles.
     *
     * @param other the other rectangle
     * @return the intersection of two rectangles
     */
    public LongRect intersect(LongRect other) {
        // Disjoint rectangles give min above max, so width or height comes out negative.
        long min_x = Math.max(this.getMinX(), other.getMinX());
        long min_y = Math.max(this.getMinY(), other.getMinY());
        long max_x = Math.min(this.getMaxX(), other.getMaxX());
        long max_y = Math.min(this.getMaxY(), other.getMaxY());

        return new LongRect(min_x, min_y, max_x, max_y);
    }

    @Override
    public String toString() {
        return "RectL{" +
            "minX=" + minX +
            ", minY=" + minY +
            ", maxX=" + maxX +
            ", maxY=" + maxY +
            ", width=" + getWidth() +
            ", height=" + getHeight() +
            '}';
    }
}
