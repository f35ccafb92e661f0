package dorvira;

import java.util.ArrayList;
import java.util.List;

/**
 * A graph: canvas style, axes style (ranges, linear or log), curves, the settings of its legend
 * and repers, and its drawings.
 */
public class Graph {
    private String name;
    private final ObjectState canvas = new ObjectState();
    private final AxesStyle axes = new AxesStyle();
    private final List<Curve> curves = new ArrayList<>();
    private final ObjectState settings = new ObjectState();
    private final List<ObjectState> drawings = new ArrayList<>();

    public Graph(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ObjectState getCanvas() {
        return canvas;
    }

    public AxesStyle getAxes() {
        return axes;
    }

    public List<Curve> getCurves() {
        return curves;
    }

    public ObjectState getSettings() {
        return settings;
    }

    public List<ObjectState> getDrawings() {
        return drawings;
    }
}
