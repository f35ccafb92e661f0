package dorvira;

/**
 * A logarithmic axis: values are spaced by their decimal logarithm (none for values at or below 0).
 */
public class LogScale implements Scale {
    @Override
    public double transform(double value) {
        return Math.log10(value);
    }

    @Override
    public double inverse(double t) {
        return Math.pow(10, t);
    }
}
