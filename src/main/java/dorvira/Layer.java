package dorvira;

import java.util.ArrayList;
import java.util.List;

/**
 * A named node of the workspace with ordered children: layers, tables, graphs and fit plots.
 * Equality is identity.
 */
public class Layer {
    private String name;
    private final List<Object> children = new ArrayList<>();

    public Layer(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int size() {
        return children.size();
    }

    public Object get(int index) {
        return children.get(index);
    }

    public void add(Object child) {
        children.add(child);
    }
}
