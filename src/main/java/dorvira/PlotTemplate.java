package dorvira;

import java.io.File;
import java.util.ArrayList;

/**
 * A figure template read from or saved to a file: the canvas style and the axes templates.
 */
public class PlotTemplate {
    private final ObjectState canvasStyle = new ObjectState();
    private final ArrayList<AxesTemplate> axesTemplates = new ArrayList<>();

    /**
     * A template for the given file; its styles are empty until read or set.
     */
    public PlotTemplate(File file) {
    }

    public ObjectState getCanvasStyle() {
        return canvasStyle;
    }

    public ArrayList<AxesTemplate> getAxesTemplates() {
        return axesTemplates;
    }

    public void addAxesTemplate(AxesTemplate axesTemplate) {
        axesTemplates.add(axesTemplate);
    }
}
