/*
 * Holds a palette's name, null until setName runs, and its colour list; getColors returns the live
 * list, so callers edit the palette's colours in place.
 */
package dorvira;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

/**
 * A named list of colours for curves.
 */
public class Palette {
    private String name;
    private final List<Color> colors = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Color> getColors() {
        return colors;
    }
}
