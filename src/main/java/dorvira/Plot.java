/*
 * Records which table a fit plot reads, the column indices used for x and y, and the plot's fit
 * functions. setData sets the table and both indices together, and getFunctions returns the live
 * list, so functions are added or removed in place.
 */
package dorvira;

import java.util.ArrayList;
import java.util.List;

/**
 * A fit plot: a table's x and y columns and the fit functions laid over them.
 */
public class Plot {
    private String name;
    private DataTableModel table;
    private int xColumn;
    /**
     * Until setData runs, the table is null and the plot reads column 0 as x and column 1 as y.
     */
    private int yColumn = 1;
    private final List<FitFunction> functions = new ArrayList<>();

    public Plot(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public DataTableModel getTable() {
        return table;
    }

    public int getXColumn() {
        return xColumn;
    }

    public int getYColumn() {
        return yColumn;
    }

    public void setData(DataTableModel table, int xColumn, int yColumn) {
        this.table = table;
        this.xColumn = xColumn;
        this.yColumn = yColumn;
    }

    public List<FitFunction> getFunctions() {
        return functions;
    }
}
