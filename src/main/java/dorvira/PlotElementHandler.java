/*
 * Handler that loads each Plot element into the owner's next plot, taken from one list across all
 * groups, then advances the plot index and progress.
 */
package dorvira;

import org.w3c.dom.Element;

class PlotElementHandler extends AbstractElementHandler {
    private int index = 0;

    PlotElementHandler(PlotReader owner) {
        super(owner);
    }

    @Override
    public void handleElement(Element target, PlotGroup plotGroup, Layer layer) {
        if ("Plot".equals(target.getNodeName())) {
            PlotReader.loadPlot(owner, target, owner.plots.get(index++));
            ++owner.plotIndex;
            owner.updateProgress();
        }

    }
}
