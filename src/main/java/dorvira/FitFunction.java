package dorvira;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A peak function with named parameters, locks, drag handles and results, fitted by Levenberg-Marquardt.
 */
public abstract class FitFunction {
    /** Prototypes of the functions in list order (0 and 1 are ModulatedFunction's Gauss and Lorentz types). */
    public static final FitFunction[] FUNCTIONS = {new LineFunction(), new GaussianFunction(),
        new LorentzianFunction(), new LorentzianAmplitudeFunction(), new GaussDerivativeFunction(),
        new LorentzDerivativeFunction(), new ModulatedFunction(0), new ModulatedFunction(1)};

    /** Lock of one parameter: a locked parameter stays out of the fit. */
    public static class Lock {
        private boolean locked;

        public boolean isLocked() {
            return locked;
        }

        public void setLocked(boolean locked) {
            this.locked = locked;
        }
    }

    protected String title;
    protected final Lock[] locks;
    protected final DoublePoint[] handles;
    private final double[] params;
    private final String[] names;
    private final String[] descriptions;
    /** Per result id: name, formula, value text. */
    private final Map<String, String[]> results = new LinkedHashMap<>();
    private DoublePoint lower = new DoublePoint(0, 0);
    private DoublePoint upper = new DoublePoint(1, 1);

    protected FitFunction(String title, int paramCount, int handleCount) {
        this.title = title;
        params = new double[paramCount];
        names = new String[paramCount];
        descriptions = new String[paramCount];
        locks = new Lock[paramCount];
        for (int i = 0; i < paramCount; i++) {
            locks[i] = new Lock();
        }
        handles = new DoublePoint[handleCount];
        defineResults();
    }

    public abstract double evaluate(double x);

    public abstract String getFormula();

    public abstract FitFunction newInstance();

    /** Sets the parameters and handles from the bounds. */
    protected abstract void guessParameters();

    /** Sets parameters from handle id moved to pt. */
    protected abstract void setParamFromPoint(int id, DoublePoint pt);

    /** Puts the handles back on the curve after a parameter change. */
    protected abstract void updateHandles();

    protected abstract void defineResults();

    protected abstract void computeResults();

    /** Partial derivative by parameter i at x, numeric by default; n is the parameter count. */
    protected double derivative(double x, int i, int n) {
        double p = params[i];
        double h = Math.max(Math.abs(p) * 1e-6, 1e-9);
        params[i] = p + h;
        double up = evaluate(x);
        params[i] = p - h;
        double down = evaluate(x);
        params[i] = p;
        return (up - down) / (2 * h);
    }

    public String getTitle() {
        return title;
    }

    /** Stores the corners of the visible area and guesses the parameters over it. */
    public void init(DoublePoint lower, DoublePoint upper) {
        this.lower = lower.copy();
        this.upper = upper.copy();
        guessParameters();
    }

    public DoublePoint getLowerBound() {
        return lower;
    }

    public DoublePoint getUpperBound() {
        return upper;
    }

    public int getParamCount() {
        return params.length;
    }

    public double getParam(int i) {
        return params[i];
    }

    public String getParamName(int i) {
        return names[i];
    }

    public String getParamDescription(int i) {
        return descriptions[i];
    }

    /** Sets parameter i unless it is locked. */
    public void setParam(int i, double v) {
        if (!locks[i].isLocked()) {
            params[i] = v;
        }
    }

    /** Names parameter i and sets its value (unless locked). */
    protected void setParam(int i, String name, String description, double v) {
        names[i] = name;
        descriptions[i] = description;
        setParam(i, v);
    }

    /** Moves handle id to point and reshapes the function to it. */
    public void setParam(int id, DoublePoint point) {
        setParamFromPoint(id, point);
        updateHandles();
    }

    public boolean isLocked(int i) {
        return locks[i].isLocked();
    }

    public void setLocked(int i, boolean locked) {
        locks[i].setLocked(locked);
    }

    /** All parameter values, locked ones included. */
    double[] getParams() {
        return params.clone();
    }

    /** Restores all parameter values, locked ones included, and the handles. */
    void setParams(double[] values) {
        System.arraycopy(values, 0, params, 0, params.length);
        updateHandles();
    }

    /** Makes handle id; name says what it sets. */
    protected void defineHandle(int id, String name) {
        handles[id] = new DoublePoint();
    }

    public DoublePoint[] getHandles() {
        return handles;
    }

    /** Puts handle id at x on the curve. */
    protected void setHandleX(int id, double x) {
        handles[id].setX(x);
        handles[id].setY(evaluate(x));
    }

    protected void defineResult(String id, String name, String formula) {
        results.put(id, new String[]{name, formula, ""});
    }

    /** Sets a result's value; a NaN error is not shown. */
    protected void setResult(String id, double value, double error) {
        DoubleFormatter format = DoubleFormatter.getInstance();
        results.get(id)[2] = format.format(value) + (Double.isNaN(error) ? "" : " \u00b1 " + format.format(error));
    }

    /** Computes the results and lists them one a line: name = value [formula]. */
    public String getResults() {
        computeResults();
        StringBuilder text = new StringBuilder();
        for (String[] r : results.values()) {
            text.append(r[0]).append(" = ").append(r[2]).append("   [").append(r[1]).append("]\n");
        }
        return text.toString();
    }

    /** Value of the sum of the functions at x. */
    static double sum(List<FitFunction> functions, double x) {
        double y = 0;
        for (FitFunction f : functions) {
            y += f.evaluate(x);
        }
        return y;
    }

    /** Sum of squared residuals of the functions' sum against the points. */
    static double chiSquare(List<FitFunction> functions, double[] x, double[] y) {
        double chi = 0;
        for (int k = 0; k < x.length; k++) {
            double r = y[k] - sum(functions, x[k]);
            chi += r * r;
        }
        return chi;
    }

    /**
     * One Levenberg-Marquardt step of the functions' sum to the points over the unlocked parameters.
     * Returns the damping for the next step, or infinity when no step lowered the chi-square (nothing changed).
     */
    static double fitStep(List<FitFunction> functions, double[] x, double[] y, double lambda) {
        int m = 0;
        FitFunction[] owner = new FitFunction[functions.stream().mapToInt(FitFunction::getParamCount).sum()];
        int[] index = new int[owner.length];
        for (FitFunction f : functions) {
            for (int i = 0; i < f.getParamCount(); i++) {
                if (!f.isLocked(i)) {
                    owner[m] = f;
                    index[m++] = i;
                }
            }
        }
        double[][] alpha = new double[m][m];
        double[] beta = new double[m];
        double[] start = new double[m];
        double[] d = new double[m];
        for (int k = 0; k < x.length; k++) {
            double r = y[k] - sum(functions, x[k]);
            for (int j = 0; j < m; j++) {
                d[j] = owner[j].derivative(x[k], index[j], owner[j].getParamCount());
                beta[j] += d[j] * r;
                for (int l = 0; l <= j; l++) {
                    alpha[j][l] += d[j] * d[l];
                    alpha[l][j] = alpha[j][l];
                }
            }
        }
        for (int j = 0; j < m; j++) {
            start[j] = owner[j].params[index[j]];
        }
        double chi = chiSquare(functions, x, y);
        for (; m > 0 && lambda < 1e12; lambda *= 10) {
            double[][] a = new double[m][];
            for (int j = 0; j < m; j++) {
                a[j] = java.util.Arrays.copyOf(alpha[j], m + 1);
                a[j][j] += lambda * (alpha[j][j] == 0 ? 1 : alpha[j][j]);
                a[j][m] = beta[j];
            }
            double[] delta = solve(a);
            for (int j = 0; j < m; j++) {
                owner[j].params[index[j]] = start[j] + delta[j];
            }
            if (chiSquare(functions, x, y) < chi) {
                functions.forEach(FitFunction::updateHandles);
                return lambda / 10;
            }
            for (int j = 0; j < m; j++) {
                owner[j].params[index[j]] = start[j];
            }
        }
        return Double.POSITIVE_INFINITY;
    }

    /** Solves the augmented system a (m rows, m + 1 columns) by Gaussian elimination with partial pivoting. */
    private static double[] solve(double[][] a) {
        int m = a.length;
        for (int c = 0; c < m; c++) {
            int p = c;
            for (int r = c + 1; r < m; r++) {
                p = Math.abs(a[r][c]) > Math.abs(a[p][c]) ? r : p;
            }
            double[] t = a[c];
            a[c] = a[p];
            a[p] = t;
            for (int r = c + 1; r < m; r++) {
                double q = a[r][c] / a[c][c];
                for (int k = c; k <= m; k++) {
                    a[r][k] -= q * a[c][k];
                }
            }
        }
        double[] s = new double[m];
        for (int r = m - 1; r >= 0; r--) {
            double v = a[r][m];
            for (int k = r + 1; k < m; k++) {
                v -= a[r][k] * s[k];
            }
            s[r] = v / a[r][r];
        }
        return s;
    }
}
