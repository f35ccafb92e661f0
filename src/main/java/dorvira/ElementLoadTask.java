/*
 * Runnable that loads one element through PlotReader.loadElement for its reader, printing the
 * stack trace of any exception instead of passing it on.
 */
package dorvira;

import org.w3c.dom.Element;

class ElementLoadTask implements Runnable {
    final Element element;
    final PlotReader owner;

    ElementLoadTask(PlotReader owner, Element element) {
        this.owner = owner;
        this.element = element;
    }

    @Override
    public void run() {
        try {
            PlotReader.loadElement(owner, element);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
