package dorvira;

import org.w3c.dom.Element;

class GraphElementHandler extends AbstractElementHandler {
    private PlotGroup currentGroup;
    private int graphIndex = 0;
    final PlotReader owner3;

    GraphElementHandler(PlotReader owner) {
        super(owner);
        this.owner3 = owner;
    }

    @Override
    public void handleElement(Element target, PlotGroup plotGroup, Layer layer) {
        if (!plotGroup.equals(currentGroup)) {
            graphIndex = 0;
            currentGroup = plotGroup;
        }

        if ("Graph".equals(target.getNodeName())) {
            PlotReader.loadGraph(owner3, target, plotGroup.getGraph(graphIndex++));
            ++owner3.graphIndex;
            owner3.updateProgress();
        }

    }
}
