package dorvira;

import org.w3c.dom.Element;

class PlotElementHandler extends AbstractElementHandler {
    private int index = 0;
    final PlotReader owner2;

    PlotElementHandler(PlotReader owner) {
        super(owner);
        this.owner2 = owner;
    }

    @Override
    public void handleElement(Element target, PlotGroup plotGroup, Layer layer) {
        if ("Plot".equals(target.getNodeName())) {
            PlotReader.loadPlot(owner2, target, (Plot) owner2.plots.get(index++));
            ++owner2.plotIndex;
            owner2.updateProgress();
        }

    }
}
