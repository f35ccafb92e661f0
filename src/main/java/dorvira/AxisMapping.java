/*
 * Converts values in both directions between a source rectangle and a target rectangle.
 */
package dorvira;

public interface AxisMapping {

    DoubleRect getSourceRange();

    DoubleRect getTargetRange();

    double transform(double value);

    double inverseTransform(double value);
}
