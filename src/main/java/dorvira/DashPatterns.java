package dorvira;

/**
 * The style of a curve; also makes the dash arrays for numbered line styles.
 */
public class DashPatterns extends ObjectState {

    /**
     * Style 1 is dashed, 2 dotted, 3 dash-dot, 4 and up long dashes; lengths scale with the width.
     */
    public static float[] createDash(int style, float width) {
        float w = Math.max(width, 1);
        switch (style) {
            case 1:
                return new float[]{6 * w, 4 * w};
            case 2:
                return new float[]{w, 3 * w};
            case 3:
                return new float[]{6 * w, 3 * w, w, 3 * w};
            default:
                return new float[]{12 * w, 6 * w};
        }
    }
}
