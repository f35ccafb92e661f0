package dorvira;

/**
 * Composite Gauss-Legendre quadrature.
 */
final class Quadrature {
    private static final int ORDER = 20;
    private static final double[] NODES = new double[ORDER];
    private static final double[] WEIGHTS = new double[ORDER];

    static {
        // Roots of the Legendre polynomial by Newton's method from the usual cosine estimates.
        for (int i = 0; i < ORDER; i++) {
            double z = Math.cos(Math.PI * (i + 0.75) / (ORDER + 0.5));
            double last;
            double dp;
            do {
                double p = 1;
                double q = 0;
                for (int j = 1; j <= ORDER; j++) {
                    double r = q;
                    q = p;
                    p = ((2 * j - 1) * z * q - (j - 1) * r) / j;
                }
                dp = ORDER * (z * p - q) / (z * z - 1);
                last = z;
                z = last - p / dp;
            } while (Math.abs(z - last) > 1e-15);
            NODES[i] = z;
            WEIGHTS[i] = 2 / ((1 - z * z) * dp * dp);
        }
    }

    private Quadrature() {
    }

    /** Integral of f from a to b over n equal subintervals, each by a 20-point Gauss-Legendre rule. */
    static double integrate(Integrand f, double a, double b, int n, double[] args) {
        double h = (b - a) / n;
        double sum = 0;
        for (int k = 0; k < n; k++) {
            double mid = a + (k + 0.5) * h;
            for (int i = 0; i < ORDER; i++) {
                sum += WEIGHTS[i] * f.value(mid + NODES[i] * h / 2, args);
            }
        }
        return sum * h / 2;
    }
}
