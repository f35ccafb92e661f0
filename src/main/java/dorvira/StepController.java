package dorvira;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * The fit of one fit plot: the sum of its functions fitted to its data step by step, with a way back.
 */
class StepController {
    private static final int MAX_STEPS = 500;
    private final Plot plot;
    private final List<Lifecycle> listeners = new ArrayList<>();
    private final Deque<Map<FitFunction, double[]>> history = new ArrayDeque<>();
    private double lambda = 1e-3;

    StepController(Plot plot) {
        this.plot = plot;
    }

    void addListener(Lifecycle listener) {
        listeners.add(listener);
    }

    /** One Levenberg-Marquardt iteration; returns false when it could not lower the chi-square. */
    boolean nextStep() {
        listeners.forEach(Lifecycle::onStart);
        history.push(snapshot());
        boolean moved = step(data());
        if (!moved) {
            history.pop();
        }
        listeners.forEach(Lifecycle::onStop);
        return moved;
    }

    /** Goes back to the parameters before the last step or fit. */
    void previousStep() {
        listeners.forEach(Lifecycle::onStart);
        if (!history.isEmpty()) {
            history.pop().forEach(FitFunction::setParams);
            lambda = 1e-3;
        }
        listeners.forEach(Lifecycle::onStop);
    }

    /** Iterates until the chi-square stops falling; returns the steps taken. */
    int fit() {
        listeners.forEach(Lifecycle::onStart);
        history.push(snapshot());
        double[][] data = data();
        double chi = FitFunction.chiSquare(plot.getFunctions(), data[0], data[1]);
        int steps = 0;
        while (steps < MAX_STEPS && step(data)) {
            steps++;
            double next = FitFunction.chiSquare(plot.getFunctions(), data[0], data[1]);
            if (chi - next <= 1e-12 * chi) {
                break;
            }
            chi = next;
        }
        listeners.forEach(Lifecycle::onStop);
        return steps;
    }

    private boolean step(double[][] data) {
        lambda = FitFunction.fitStep(plot.getFunctions(), data[0], data[1], lambda);
        boolean moved = lambda < Double.POSITIVE_INFINITY;
        lambda = moved ? lambda : 1e-3;
        return moved;
    }

    /** Guesses every function again over the area it was added on; locked parameters stay. */
    void reset() {
        for (FitFunction f : plot.getFunctions()) {
            f.init(f.getLowerBound(), f.getUpperBound());
        }
        history.clear();
        lambda = 1e-3;
        listeners.forEach(Lifecycle::onReset);
    }

    private Map<FitFunction, double[]> snapshot() {
        Map<FitFunction, double[]> state = new IdentityHashMap<>();
        plot.getFunctions().forEach(f -> state.put(f, f.getParams()));
        return state;
    }

    /** The plot's points where x and y are both numbers: {x values, y values}. */
    private double[][] data() {
        DataTableModel table = plot.getTable();
        int rows = table == null ? 0 : table.getRowCount();
        double[][] data = new double[2][rows];
        int n = 0;
        for (int r = 0; r < rows; r++) {
            data[0][n] = table.getValue(plot.getXColumn(), r);
            data[1][n] = table.getValue(plot.getYColumn(), r);
            n += Double.isFinite(data[0][n]) && Double.isFinite(data[1][n]) ? 1 : 0;
        }
        return new double[][]{java.util.Arrays.copyOf(data[0], n), java.util.Arrays.copyOf(data[1], n)};
    }
}
