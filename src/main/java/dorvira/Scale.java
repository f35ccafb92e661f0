package dorvira;

/**
 * Maps axis values into the space in which the axis spaces them evenly.
 */
public interface Scale {
    double transform(double value);

    /** The value that transform maps onto t. */
    double inverse(double t);
}
