package dorvira;

/**
 * A span of values from start to end; end may lie below start.
 */
public final class Interval {
    private final double start;
    private final double end;

    public Interval(double start, double end) {
        this.start = start;
        this.end = end;
    }

    public double getStart() {
        return start;
    }

    public double getEnd() {
        return end;
    }
}
