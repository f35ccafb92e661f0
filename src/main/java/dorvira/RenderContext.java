package dorvira;

/**
 * The scale from page points to component pixels.
 */
public class RenderContext {
    private final double scaleX;
    private final double scaleY;

    public RenderContext(double scaleX, double scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public double getScaleX() {
        return scaleX;
    }

    public double getScaleY() {
        return scaleY;
    }

    /**
     * A horizontal length in points rounded to whole pixels, at least one pixel.
     */
    public double snapX(double length) {
        return Math.max(1, Math.round(length * scaleX)) / scaleX;
    }

    /**
     * A vertical length in points rounded to whole pixels, at least one pixel.
     */
    public double snapY(double length) {
        return Math.max(1, Math.round(length * scaleY)) / scaleY;
    }
}
