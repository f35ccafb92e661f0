package dorvira;

/**
 * A linear axis: values are spaced as they are.
 */
public class LinearScale implements Scale {
    @Override
    public double transform(double value) {
        return value;
    }

    @Override
    public double inverse(double t) {
        return t;
    }
}
