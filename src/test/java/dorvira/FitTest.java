/*
 * Checks curve fitting: each fit function is sampled over 0..100 from its true parameters in
 * TRUTH, and StepController must fit a copy, started from scaled parameters, back to them. The
 * other tests cover locked parameters, single steps with step-back, reset to the guess with its
 * lifecycle events, dragging handles, and the modulated shape's value checked against a numeric
 * integral.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class FitTest {
    /**
     * One row per entry of FitFunction.FUNCTIONS, indexed by the same kind, holding that
     * function's true parameters in parameter order; make reads TRUTH[kind][i] for every i below
     * getParamCount, so a row must be at least that long.
     */
    private static final double[][] TRUTH = {{0.3, 2}, {10, 48, 6}, {10, 48, 6}, {150, 48, 6}, {20, 48, 6},
        {20, 48, 6}, {10, 48, 6, 3}, {10, 48, 6, 3}};

    /** A plot over 0..100 holding the sum of the given functions, 201 points. */
    private static Plot plotOf(FitFunction... functions) {
        DataTableModel table = new DataTableModel("data");
        table.addColumn(new DataColumn("x", "number"));
        table.addColumn(new DataColumn("y", "number"));
        // Row r sits at x = r/2, so rows 0..200 cover 0, 0.5, ..., 100, and y is the sum of all
        // given functions at that x.
        for (int r = 0; r <= 200; r++) {
            double x = r / 2.0;
            table.getColumn(0).setValue(r, x);
            table.getColumn(1).setValue(r, FitFunction.sum(java.util.List.of(functions), x));
        }
        Plot plot = new Plot("fit");
        plot.setData(table, 0, 1);
        return plot;
    }

    private static FitFunction make(int kind, double scale) {
        // init with the box (0,-10)..(100,30) comes before the parameters are set, and scale
        // multiplies every true value, so kind 1 with 1.1 starts at {11, 52.8, 6.6}.
        FitFunction f = FitFunction.FUNCTIONS[kind].newInstance();
        f.init(new DoublePoint(0, -10), new DoublePoint(100, 30));
        for (int i = 0; i < f.getParamCount(); i++) {
            f.setParam(i, TRUTH[kind][i] * scale);
        }
        return f;
    }

    @Test
    void fitRecoversParametersOfEveryFunction() {
        // Each kind is fitted alone from a start 10% off the truth in every parameter.
        for (int kind = 0; kind < TRUTH.length; kind++) {
            Plot plot = plotOf(make(kind, 1));
            FitFunction f = make(kind, 1.1);
            plot.getFunctions().add(f);
            new StepController(plot).fit();
            String title = FitFunction.FUNCTIONS[kind].getTitle();
            // the width enters squared in every shape: its sign is free
            assertArrayEquals(TRUTH[kind], java.util.Arrays.stream(f.getParams()).map(Math::abs).toArray(), 1e-4, title);
        }
        // a peak over a sloped base: the sum of two functions fitted at once
        Plot plot = plotOf(make(0, 1), make(1, 1));
        // Both starts are off, by 0.8 and 0.9, and a single fit must recover both rows of TRUTH to
        // 1e-4, here without taking absolute values.
        plot.getFunctions().add(make(0, 0.8));
        plot.getFunctions().add(make(1, 0.9));
        new StepController(plot).fit();
        assertArrayEquals(TRUTH[0], plot.getFunctions().get(0).getParams(), 1e-4);
        assertArrayEquals(TRUTH[1], plot.getFunctions().get(1).getParams(), 1e-4);
    }

    @Test
    void lockStepBackAndReset() {
        Plot plot = plotOf(make(1, 1));
        FitFunction f = make(1, 1.1);
        // Locking comes first, so the later set to 3 is ignored and parameter 1 keeps the started
        // 52.8.
        f.setLocked(1, true);
        f.setParam(1, 3);
        assertEquals(52.8, f.getParam(1), 1e-12);
        plot.getFunctions().add(f);
        int[] events = new int[3];
        StepController controller = new StepController(plot);
        controller.addListener(new Lifecycle() {
            public void onStart() { events[0]++; }
            public void onStop() { events[1]++; }
            public void onReset() { events[2]++; }
        });
        double[] before = f.getParams();
        assertTrue(controller.nextStep());
        double[] after = f.getParams();
        // Each previousStep restores exactly, with zero tolerance, the parameters from before the
        // step it takes back.
        assertTrue(controller.nextStep());
        controller.previousStep();
        assertArrayEquals(after, f.getParams(), 0);
        controller.previousStep();
        assertArrayEquals(before, f.getParams(), 0);
        controller.fit();
        assertEquals(52.8, f.getParam(1), 1e-12);
        assertTrue(Math.abs(f.getParam(0) - 11) > 0.1, "unlocked amplitude refitted");
        // Reset keeps the locked 52.8 and puts the unlocked parameters back to their guess, 40/3
        // and 100/30 here; over the two steps, two step-backs, the fit and the reset the listener
        // counts five starts, five stops and one reset.
        controller.reset();
        assertArrayEquals(new double[]{40.0 / 3, 52.8, 100.0 / 30}, f.getParams(), 1e-12);
        assertArrayEquals(new int[]{5, 5, 1}, events);
        // an unlocked function: Reset gives back the guess
        f.setLocked(1, false);
        controller.reset();
        assertEquals(50, f.getParam(1), 1e-12);
        assertEquals(50, f.getHandles()[0].getX(), 1e-12);
    }

    @Test
    void handleDragSetsParameters() {
        FitFunction g = make(1, 1);
        // Handle 0 sets parameter 1 from x and parameter 0 from y; handle 1 at x 26 sets parameter
        // 2 to 4, its distance from 30, and ends at half the amplitude, y 3.5.
        g.setParam(0, new DoublePoint(30, 7));
        g.setParam(1, new DoublePoint(26, 0));
        assertArrayEquals(new double[]{7, 30, 4}, g.getParams(), 1e-12);
        assertEquals(3.5, g.getHandles()[1].getY(), 1e-12);
        // derivative shapes: the peak handle ends on the point it was dragged to
        for (int kind = 4; kind <= 5; kind++) {
            FitFunction d = make(kind, 1);
            // For kinds 4 and 5 handle 1 leaves parameter 1 at the 40 set through handle 0, yet
            // itself ends on (37, 2).
            d.setParam(0, new DoublePoint(40, 1));
            d.setParam(1, new DoublePoint(37, 2));
            assertEquals(40, d.getParam(1), 1e-12);
            assertEquals(37, d.getHandles()[1].getX(), 1e-12);
            assertEquals(2, d.getHandles()[1].getY(), 1e-9);
        }
        // the modulated peak handle sets the amplitude and leaves its lock as it was
        FitFunction m = make(6, 1);
        m.setParam(1, new DoublePoint(45, 5));
        assertFalse(m.isLocked(0));
        // a line through both handles; with the slope locked it goes through the moved one
        FitFunction line = make(0, 1);
        // The two handles fix the line: 1 = 0.3·10 − 2 and 4 = 0.3·20 − 2, giving slope 0.3 and
        // intercept −2.
        line.setParam(0, new DoublePoint(10, 1));
        line.setParam(1, new DoublePoint(20, 4));
        assertArrayEquals(new double[]{0.3, -2}, line.getParams(), 1e-12);
        // With the slope locked, moving handle 1 to (20, 10) changes only the intercept: 10 −
        // 0.3·20 = 4.
        line.setLocked(0, true);
        line.setParam(1, new DoublePoint(20, 10));
        assertArrayEquals(new double[]{0.3, 4}, line.getParams(), 1e-12);
    }

    @Test
    void modulatedValueIsTheIntegralOverThePeriod() {
        for (int shape = 0; shape <= 1; shape++) {
            for (double ampl : new double[]{0.5, 3, 30}) {
                ModulatedFunction m = new ModulatedFunction(shape);
                m.init(new DoublePoint(0, 0), new DoublePoint(100, 30));
                double[] p = {10, 48, 6, ampl};
                for (int i = 0; i < 4; i++) {
                    m.setParam(i, p[i]);
                }
                for (double x : new double[]{40, 45.5, 48, 60}) {
                    // Composite Simpson's rule over φ in 0..2π: n is even, end points weigh 1, odd
                    // k 4 and even k 2, and sum·h/3 is the integral of 10·shape(t)·sin φ with t =
                    // (x + a·sin φ − 48)/6.
                    int n = 200000;
                    double h = 2 * Math.PI / n;
                    double sum = 0;
                    for (int k = 0; k <= n; k++) {
                        double phi = k * h;
                        double t = (x + ampl * Math.sin(phi) - 48) / 6;
                        double shapeValue = shape == 0 ? Math.exp(-Math.log(2) * t * t) : 1 / (1 + t * t);
                        sum += (k == 0 || k == n ? 1 : k % 2 == 1 ? 4 : 2) * 10 * shapeValue * Math.sin(phi);
                    }
                    // evaluate must equal the plain integral, not its mean over the period, to
                    // 1e-7 for each shape, amplitude and x.
                    assertEquals(sum * h / 3, m.evaluate(x), 1e-7, shape + " " + ampl + " " + x);
                }
            }
        }
    }
}
