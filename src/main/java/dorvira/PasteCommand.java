package dorvira;

import java.util.ArrayList;
import java.util.List;

/**
 * An undoable change of a table's cells and columns. Before the change, each column it writes,
 * and each column it must lengthen, is replaced by a copy, so undo puts the old column list
 * back. Curves name columns by index, so the swap is unseen by them.
 */
class PasteCommand extends EditCommand {

    private final DataTableModel table;
    private final int[] columns;
    private final Runnable change;
    private List<DataColumn> before;

    /**
     * A change that writes the given columns (indices before the change) and may add columns.
     */
    PasteCommand(String description, DataTableModel table, int[] columns, Runnable change) {
        super(description);
        this.table = table;
        this.columns = columns;
        this.change = change;
    }

    /**
     * Writes the source's cells into target from column col and row row on, adding rows and
     * columns as needed; a new column takes the source column's type and name (when it has none:
     * its place, as columnName gives). Existing columns keep their type: texts become numbers as
     * they read, numbers become texts as DoubleFormatter writes them.
     */
    static PasteCommand create(DataTableModel target, DataTableModel source, int col, int row) {
        int[] written = new int[Math.max(0, Math.min(source.getColumnCount(), target.getColumnCount() - col))];
        for (int j = 0; j < written.length; j++) {
            written[j] = col + j;
        }
        return new PasteCommand("Pasting in Table", target, written, () -> {
            for (int j = 0; j < source.getColumnCount(); j++) {
                DataColumn from = source.getColumn(j);
                if (col + j == target.getColumnCount()) {
                    String name = from.getName() == null ? columnName(col + j) : from.getName();
                    target.addColumn(new DataColumn(name, from.getType()));
                }
                DataColumn to = target.getColumn(col + j);
                for (int r = 0; r < source.getRowCount(); r++) {
                    char[] text = from.getText(r);
                    if (to.isText()) {
                        to.setText(row + r, from.isText() || from.isEmptyAt(r) ? text
                                : DoubleFormatter.getInstance().format(from.getValue(r)).toCharArray());
                    } else {
                        to.setValue(row + r, !from.isText() ? from.getValue(r)
                                : text == null ? Double.NaN : TextImporter.parse(new String(text)));
                    }
                }
            }
        });
    }

    /**
     * The name of a new column at this index when none is given: "Column 1" for index 0.
     */
    static String columnName(int index) {
        return "Column " + (index + 1);
    }

    /**
     * Runs the change on copies of the columns it touches; then every column is made as long as
     * the table, as ProjectSaver needs.
     */
    @Override
    public void apply() {
        List<DataColumn> list = table.getColumns();
        before = new ArrayList<>(list);
        for (int c : columns) {
            list.set(c, copy(list.get(c)));
        }
        change.run();
        int rows = table.getRowCount();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).size() < rows) {
                if (before.contains(list.get(i))) {
                    list.set(i, copy(list.get(i)));
                }
                list.get(i).ensureSize(rows);
            }
        }
    }

    @Override
    public void undo() {
        table.getColumns().clear();
        table.getColumns().addAll(before);
    }

    private static DataColumn copy(DataColumn column) {
        DataColumn copy = new DataColumn(column.getName(), column.getType());
        copy.ensureSize(column.size());
        for (int r = 0; r < column.size(); r++) {
            copy.setValue(r, column.getValue(r));
            copy.setText(r, column.getText(r));
        }
        return copy;
    }
}
