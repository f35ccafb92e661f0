package dorvira;

/**
 * Formats numbers for display: up to 10 significant digits, without trailing zeros; very small
 * or large numbers in exponent form.
 */
public class DoubleFormatter {
    private static final DoubleFormatter instance = new DoubleFormatter();

    public static DoubleFormatter getInstance() {
        return instance;
    }

    public String format(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return Double.toString(value);
        }
        double abs = Math.abs(value);
        if (value != 0 && (abs < 1e-4 || abs >= 1e10)) {
            return String.format(java.util.Locale.ROOT, "%.9e", value).replaceAll("\\.?0+e", "e");
        }
        return new java.math.BigDecimal(value).round(new java.math.MathContext(10)).stripTrailingZeros().toPlainString();
    }
}
