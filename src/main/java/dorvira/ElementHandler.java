/*
 * The three steps a handler supplies per element: pick its group, pick its layer, then process it.
 */
package dorvira;

import org.w3c.dom.Element;

interface ElementHandler {
    PlotGroup createGroup(Element element);

    Layer resolveLayer(Element element, Layer parent);

    void handleElement(Element element, PlotGroup group, Layer layer);
}
