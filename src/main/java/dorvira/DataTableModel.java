/*
 * Holds a named table as an ordered list of columns addressed by index; the columns may differ in
 * length.
 */
package dorvira;

import java.util.ArrayList;
import java.util.List;

/**
 * A data table: a name and its columns. The row count is the longest column's size.
 */
public class DataTableModel {
    private String name;
    private final List<DataColumn> columns = new ArrayList<>();

    public DataTableModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<DataColumn> getColumns() {
        return columns;
    }

    public DataColumn getColumn(int index) {
        return columns.get(index);
    }

    public void addColumn(DataColumn column) {
        columns.add(column);
    }

    public int getColumnCount() {
        return columns.size();
    }

    public int getRowCount() {
        // Takes the longest column, so a table with no columns has zero rows and shorter columns
        // read NaN past their end.
        int rows = 0;
        for (DataColumn column : columns) {
            rows = Math.max(rows, column.size());
        }
        return rows;
    }

    /**
     * A bad column index throws IndexOutOfBoundsException, while a row past that column's end
     * gives NaN.
     */
    public double getValue(int column, int row) {
        return columns.get(column).getValue(row);
    }
}
