package dorvira;

/**
 * A page coordinate (points) that a moved or resized edge was pulled onto.
 */
public class AxisSnap {
    private final double value;

    public AxisSnap(double value) {
        this.value = value;
    }

    public double getValue() {
        return value;
    }
}
