package dorvira;

/**
 * Number helpers for axis ticks.
 */
public final class MathUtils {

    private MathUtils() {
    }

    /**
     * Rounds to a nice number, 1, 2 or 5 times a power of ten with the sign of value: a positive
     * direction takes the nearest one at or above value, a negative one the nearest at or below.
     * So 1.8 and 1 give 2 and -2, 3 and 1 give 5, 0 stays 0.
     */
    public static double round(double value, int direction) {
        if (value == 0 || Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        double abs = Math.abs(value);
        double power = Math.pow(10, Math.floor(Math.log10(abs)));
        double m = abs / power;
        double nice;
        // The magnitude grows when the direction points away from zero.
        if ((direction > 0) == (value > 0)) {
            nice = m <= 1 ? 1 : m <= 2 ? 2 : m <= 5 ? 5 : 10;
        } else {
            nice = m < 2 ? 1 : m < 5 ? 2 : m < 10 ? 5 : 10;
        }
        return Math.signum(value) * nice * power;
    }
}
