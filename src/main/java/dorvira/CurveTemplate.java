package dorvira;

/**
 * The style of one curve in an axes template, with an optional palette.
 */
public class CurveTemplate {
    private final DashPatterns style;
    private final Palette palette;

    public CurveTemplate(DashPatterns style, Palette palette) {
        this.style = style;
        this.palette = palette;
    }

    public DashPatterns getStyle() {
        return style;
    }

    /**
     * The curve's palette, or null when it has none.
     */
    public Palette getPalette() {
        return palette;
    }
}
