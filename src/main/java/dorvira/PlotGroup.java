/*
 * Holds a layer with the data tables and graphs collected for it; the getters look up by position,
 * so insertion order fixes each index.
 */
package dorvira;

import java.util.ArrayList;
import java.util.List;

class PlotGroup {
    private final Layer layer;
    private final List<DataTableModel> tables = new ArrayList<>();
    private final List<Graph> graphs = new ArrayList<>();

    public PlotGroup(Layer layer) {
        this.layer = layer;
    }

    public Layer getLayer() {
        return layer;
    }

    public void addTable(DataTableModel table) {
        tables.add(table);
    }

    public void addGraph(Graph graph) {
        graphs.add(graph);
    }

    public DataTableModel getTable(int index) {
        return tables.get(index);
    }

    public Graph getGraph(int index) {
        return graphs.get(index);
    }
}
