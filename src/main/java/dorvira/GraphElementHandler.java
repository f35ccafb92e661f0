/*
 * Handler that fills graphs already present in each group: the Nth Graph element seen for a group
 * loads into that group's Nth graph, and the owner's graph index and progress advance.
 */
package dorvira;

import org.w3c.dom.Element;

class GraphElementHandler extends AbstractElementHandler {
    private PlotGroup currentGroup;
    private int graphIndex = 0;

    GraphElementHandler(PlotReader owner) {
        super(owner);
    }

    @Override
    public void handleElement(Element target, PlotGroup plotGroup, Layer layer) {
        // A new group restarts the numbering at zero.
        if (!plotGroup.equals(currentGroup)) {
            graphIndex = 0;
            currentGroup = plotGroup;
        }

        if ("Graph".equals(target.getNodeName())) {
            PlotReader.loadGraph(owner, target, plotGroup.getGraph(graphIndex++));
            ++owner.graphIndex;
            owner.updateProgress();
        }

    }
}
