/*
 * Holds the tick settings that AxisTicks reads directly from its package-private fields: a step
 * with its auto flag, an offset with its auto flag, and the numbers of major and minor divisions.
 */
package dorvira;

public class AxisTickSettings {

    final boolean autoStep;
    final double step;
    final boolean autoOffset;
    final double offset;
    final int majorDivisions, minorDivisions;

    public AxisTickSettings(boolean autoStep, double step, boolean autoOffset, double offset, int majorDivisions, int minorDivisions) {
        this.autoStep = autoStep;
        this.step = step;
        this.autoOffset = autoOffset;
        this.offset = offset;
        this.majorDivisions = majorDivisions;
        this.minorDivisions = minorDivisions;
    }
}
