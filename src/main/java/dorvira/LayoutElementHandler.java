/*
 * Handler that builds structure rather than filling it: each group gets a layer and is appended to
 * the owner's groups list, data tables are loaded, and graphs and plots are added, while the
 * owner's cell, graph and plot counts grow.
 */
package dorvira;

import org.w3c.dom.Element;

class LayoutElementHandler implements ElementHandler {
    final PlotReader owner;

    LayoutElementHandler(PlotReader owner) {
        this.owner = owner;
    }

    @Override
    public PlotGroup createGroup(Element element) {
        Layer layer;
        // A root-typed element takes the owner's root layer itself; any other element resolves a
        // layer beneath it.
        if ("root".equals(element.getAttribute("type"))) {
            layer = owner.rootLayer;
        } else {
            layer = PlotReader.resolveLayer(owner, element, owner.rootLayer);
        }

        PlotGroup group = new PlotGroup(layer);
        owner.groups.add(group);
        return group;
    }

    @Override
    public Layer resolveLayer(Element element, Layer parent) {
        return PlotReader.resolveLayer(owner, element, parent);
    }

    @Override
    public void handleElement(Element element, PlotGroup group, Layer layer) {
        // Other node names are ignored.
        switch (element.getNodeName()) {
            case "DataTable":
                DataTableModel table = PlotReader.loadDataTable(owner, element, group, layer);
                // Adds columns times rows, e.g. 3 columns by 100 rows adds 300 cells.
                owner.cellCount = owner.cellCount + table.getColumnCount() * table.getRowCount();
                break;
            case "Graph":
                PlotReader.addGraph(owner, group, layer);
                ++owner.graphCount;
                break;
            case "Plot":
                PlotReader.addPlot(owner, layer);
                ++owner.plotCount;
        }

    }
}
