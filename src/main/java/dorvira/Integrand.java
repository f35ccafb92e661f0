package dorvira;

/**
 * A function of one variable with extra arguments, integrated by {@link Quadrature}.
 */
interface Integrand {
    /** Value at x; args are the caller's fixed arguments. */
    double value(double x, double[] args);
}
