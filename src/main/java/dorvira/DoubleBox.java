package dorvira;

/**
 * A box given by its position and size.
 */
public class DoubleBox {
    private final double x;
    private final double y;
    private final double width;
    private final double height;

    public DoubleBox(double x, double y, double width, double height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getWidth() {
        return width;
    }

    public double getHeight() {
        return height;
    }

    /**
     * The same box moved by dx, dy.
     */
    public DoubleBox translate(double dx, double dy) {
        return new DoubleBox(x + dx, y + dy, width, height);
    }
}
