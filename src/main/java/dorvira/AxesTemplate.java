package dorvira;

import java.util.ArrayList;
import java.util.List;

/**
 * The axes style of a template with the styles of its curves.
 */
public class AxesTemplate {
    private AxesStyle style = new AxesStyle();
    private final List<CurveTemplate> curves = new ArrayList<>();

    public AxesStyle getStyle() {
        return style;
    }

    public void setStyle(AxesStyle style) {
        this.style = style;
    }

    public List<CurveTemplate> getCurves() {
        return curves;
    }

    public void addCurve(CurveTemplate curve) {
        curves.add(curve);
    }
}
