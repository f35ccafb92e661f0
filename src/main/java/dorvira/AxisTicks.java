/*
 * Computes the axis values where major and minor ticks fall, into two lists that the getters
 * expose. The constructor stores the range, the pixel bounds, the scale and the settings, then
 * runs generateTicks. generateTicks adds linear ticks, logarithmic ticks or both, and then drops
 * minor ticks that coincide with majors. Each candidate is mapped through toPixel and kept only if
 * it lands inside bounds. Each generator stops after 5000 loop steps. The lists are filled once,
 * during construction.
 */
package dorvira;

import java.util.ArrayList;

/**
 * Вычисляет положения основных и вспомогательных отметок оси.
 */
public class AxisTicks {

    /**
     * range holds the data values at the axis ends and bounds holds the matching pixel positions;
     * toPixel maps one onto the other.
     */
    private final Interval range, bounds;
    private final Scale scale;
    private final AxisTickSettings settings;
    /**
     * Spacing between linear major ticks in range units; it stays 0 when only logarithmic ticks
     * are generated.
     */
    private double majorStep;
    /**
     * The linear major step, or for log ticks the factor 10^k between neighbouring majors;
     * addLogTicks runs last, so its value wins when both kinds are made.
     */
    private double tickStep;
    private final ArrayList<Double> majorTicks = new ArrayList<>();
    private final ArrayList<Double> minorTicks = new ArrayList<>();

    public static double niceStep(double min, double max, int majorDivisions) {
        // The raw step is scaled by a factor just below one, so an exact quotient such as 0..10
        // over 5 divisions reaches MathUtils.round as slightly under 2. The direction passed is +1
        // for a rising range and -1 for a falling one.
        double step = (max - min) / majorDivisions * 0.99999999999999;
        int direction = max > min ? 1 : -1;
        return MathUtils.round(step, direction);
    }

    public AxisTicks(Interval range, Interval bounds, Scale scale, AxisTickSettings settings) {
        this.range = range;
        this.bounds = bounds;
        this.scale = scale;
        this.settings = settings;
        generateTicks();
    }

    /**
     * Истина, если нужны линейные отметки: для линейной шкалы или для
     * логарифмической с узким диапазоном.
     */
    public boolean needsLinearTicks() {
        // majorDivisions / 2 is integer division, so with 5 divisions the limit is 2 decades:
        // 1..50 (about 1.7 decades) gets linear ticks, while 1..1000 (3 decades) does not.
        return scale instanceof LinearScale || (scale instanceof LogScale && StrictMath.abs(StrictMath.log10(range.getEnd()) - StrictMath.log10(range.getStart())) < settings.majorDivisions / 2);
    }

    public double getMajorStep() {
        return majorStep;
    }

    public double getTickStep() {
        return tickStep;
    }

    public ArrayList<Double> getMajorTicks() {
        return majorTicks;
    }

    public ArrayList<Double> getMinorTicks() {
        return minorTicks;
    }

    private void generateTicks() {
        majorTicks.clear();
        minorTicks.clear();
        // A narrow logarithmic range gets both passes; addLogTicks then skips majors the linear
        // pass already added.
        if (needsLinearTicks()) {
            addLinearTicks();
        }
        if (scale instanceof LogScale) {
            addLogTicks();
        }
        //delete overlaps
        for (int i = 0; i < minorTicks.size(); i++) {
            double minorPos = minorTicks.get(i);
            if (containsValue(majorTicks, minorPos)) {
                // The i-- makes the loop re-check the index that the removal shifted the next
                // element into.
                minorTicks.remove(i--);
            }
        }
    }

    private void addLinearTicks() {
        // With autoStep set, the configured step is used as given, with its sign flipped for a
        // falling range; otherwise niceStep derives one from the range and majorDivisions.
        if (settings.autoStep) {
            majorStep = settings.step;
            if (range.getEnd() - range.getStart() < 0) {
                majorStep = -majorStep;
            }
        } else {
            majorStep = niceStep(range.getStart(), range.getEnd(), settings.majorDivisions);
        }
        // A step of zero, NaN or infinity, or one giving more than 5000 steps (0..1 with step 1e-6
        // gives 1e6), is replaced by a tenth of the range.
        if (majorStep == 0 || Double.isNaN(majorStep)
                || Double.isInfinite(majorStep) || (range.getEnd() - range.getStart()) / majorStep > 5000) {
            majorStep = (range.getEnd() - range.getStart()) / 10;
        }
        // Only a zero-length range still gives a zero step here; then no linear ticks are added
        // and tickStep keeps its previous value.
        if (majorStep == 0) {
            return;
        }
        tickStep = majorStep;
        double delta = 0;
        if (settings.autoOffset) {
            // The offset shifts the whole grid by its remainder modulo the step: offset 5 with
            // step 2 gives delta 1, so majors fall at 1, 3, 5 and so on. A remainder that is tiny
            // relative to the offset is treated as 0.
            delta = settings.offset % majorStep;
            if (Math.abs(delta / settings.offset) < 1e-14) {
                delta = 0;
            }
        }
        int i = 0;
        // One extra index on each side makes sure majors at the ends, and minors from the interval
        // before the start, are generated. For range 0..10 with step 2, k runs from -1 to 5,
        // giving values -2 through 10, and isInRange then keeps 0..10.
        long ticksBegin = (long) Math.floor(range.getStart() / majorStep) - 1;
        long ticksEnd = (long) Math.ceil(range.getEnd() / majorStep) + 1;
        // i counts majors and minors together, capping the total work at 5000 candidates.
        for (long k = ticksBegin; k < ticksEnd && i < 5000; k++) {
            double value = k * majorStep + delta;
            i++;
            if (isInRange(toPixel(value))) {
                majorTicks.add(value);
            }
            for (int j = 0; j < settings.minorDivisions && i < 5000; j++) {
                i++;
                // Minors split each major interval evenly: step 2 with 3 minor divisions adds
                // value+0.5, value+1 and value+1.5.
                double minorValue = value + majorStep * (j + 1) / (settings.minorDivisions + 1);
                double minorPos = toPixel(minorValue);
                // Minors before the bounds start are skipped; the first minor past the bounds end
                // stops this interval's minors.
                if (!isAtLeast(minorPos, bounds.getStart())) {
                    continue;
                }
                if (!isAtMost(minorPos, bounds.getEnd())) {
                    break;
                }
                minorTicks.add(minorValue);
            }
        }
    }

    private void addLogTicks() {
        double logRangeBegin = StrictMath.log10(range.getStart());
        double logRangeEnd = StrictMath.log10(range.getEnd());
        // Whole decades that enclose the range; for 3..2000 the logs are about 0.48 and 3.3,
        // giving decades 0 and 4.
        int firstDecade = (int) Math.floor(logRangeBegin);
        int lastDecade = (int) Math.floor(logRangeEnd) + 1;
        // The signed decade span, at least 1 in size, so a range inside one decade still counts as
        // one decade.
        double length = logRangeEnd >= logRangeBegin ? Math.max(Math.abs(logRangeEnd - logRangeBegin), 1)
                : -Math.max(Math.abs(logRangeEnd - logRangeBegin), 1);
        // The major step in decades, at least 1. For 1..1e12 with 5 divisions, floor((12-2)/5)+1 =
        // 3 goes to MathUtils.round. A falling range negates the step.
        int majorStep = Math.max(1, (int) MathUtils.round(Math.floor((Math.abs(length) - 2) / settings.majorDivisions) + 1, 1));
        if (length < 0) {
            majorStep = -majorStep;
        }
        tickStep = StrictMath.pow(10, majorStep);
        int i = 0;
        // Starts one step below a multiple of majorStep near firstDecade (integer division
        // truncates toward zero) and runs one decade past lastDecade, or the mirror of this for a
        // falling range.
        for (int logStepI = (firstDecade / majorStep - 1) * majorStep; (majorStep > 0 ? logStepI <= lastDecade + 1 : logStepI >= lastDecade - 1) && i < 5000; logStepI += majorStep) {
            i++;
            double val = StrictMath.pow(10, logStepI);
            if (isInRange(toPixel(val)) && !containsValue(majorTicks, val)) {
                majorTicks.add(val);
            }
            for (int j = 0; j < settings.minorDivisions && i < 5000; j++) {
                i++;
                // Minors are fractions of the next major's value: with decade 0, step 1 and 9
                // minor divisions, 10*(j+1)/10 gives 1 to 9, and the 1 is later removed as an
                // overlap with a major.
                double minorValue = StrictMath.pow(10, logStepI + majorStep) * (j + 1) / (settings.minorDivisions + 1);
                double minorPos = toPixel(minorValue);
                if (!isAtLeast(minorPos, bounds.getStart())) {
                    continue;
                }
                if (!isAtMost(minorPos, bounds.getEnd())) {
                    break;
                }
                minorTicks.add(minorValue);
            }
        }
    }

    private double toPixel(double value) {
        // Linear interpolation in transformed space. With a transform that returns its input,
        // range 0..10 and bounds 100..300, the value 5 maps to 100 + 5*200/10 = 200.
        return bounds.getStart() + (scale.transform(value) - scale.transform(range.getStart()))
                * (bounds.getEnd() - bounds.getStart()) / (scale.transform(range.getEnd()) - scale.transform(range.getStart()));
    }

    private boolean isInRange(double xPos) {
        return isAtLeast(xPos, bounds.getStart()) && isAtMost(xPos, bounds.getEnd());
    }

    /**
     * Scales a by 1 + 1e-14 before comparing, so a positive a that falls just below b by rounding
     * still counts as at least b.
     */
    private static boolean isAtLeast(double a, double b) {
        return a * 1.00000000000001 >= b;
    }

    /**
     * Scales b by 1 + 1e-14, so a positive a that rounds just above b still counts as at most b.
     */
    private static boolean isAtMost(double a, double b) {
        return a <= b * 1.00000000000001;
    }

    private static boolean containsValue(ArrayList<Double> list, double val) {
        for (double tick : list) {
            // A relative comparison. For val 0 the quotient is NaN or infinity, so the method
            // returns false.
            if (StrictMath.abs(tick - val) / StrictMath.abs(val) < 1e-14) {
                return true;
            }
        }
        return false;
    }

    public Interval getRange() {
        return range;
    }

    public Scale getScale() {
        return scale;
    }
}
