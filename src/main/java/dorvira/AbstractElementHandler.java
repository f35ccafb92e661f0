/*
 * Base for handlers that walk a layout already built: groups come back from the owner's list in
 * creation order, and each parent's child layers are returned one by one.
 */
package dorvira;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;

abstract class AbstractElementHandler implements ElementHandler {
    private int counter;
    private final Map<Layer, Integer> offsets;
    final PlotReader owner;

    AbstractElementHandler(PlotReader owner) {
        this.owner = owner;
        counter = 0;
        offsets = new HashMap<>();
    }

    @Override
    public PlotGroup createGroup(Element element) {
        return owner.groups.get(counter++);
    }

    @Override
    public Layer resolveLayer(Element element, Layer parent) {
        int index = offsets.getOrDefault(parent, 0);

        // skip children that are not layers
        while (index < parent.size() && !(parent.get(index) instanceof Layer)) {
            ++index;
        }

        // The next call for this parent resumes after the layer returned here.
        offsets.put(parent, index + 1);
        return (Layer) parent.get(index);
    }
}
