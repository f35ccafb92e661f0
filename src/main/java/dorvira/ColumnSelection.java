package dorvira;

/**
 * The cells of a copy or cut in the table: column and row indices, and the columns' types and
 * names.
 */
public class ColumnSelection {

    private final int[] columns;
    private final int[] rows;
    private final String[] columnTypes;
    private final String[] columnNames;

    public ColumnSelection(int[] columns, int[] rows, String[] columnTypes, String[] columnNames) {
        this.columns = columns;
        this.rows = rows;
        this.columnTypes = columnTypes;
        this.columnNames = columnNames;
    }

    public int[] getColumns() {
        return columns;
    }

    public int[] getRows() {
        return rows;
    }

    public String[] getColumnTypes() {
        return columnTypes;
    }

    public String[] getColumnNames() {
        return columnNames;
    }
}
