/*
 * Handles clipboard and drag-and-drop for the table panel. Copying builds tab-separated text from
 * the selected cells and attaches a ColumnSelection with column indices, rows, types and names.
 * After a cut, exportDone reads that selection back and clears those cells. Pasting either hands
 * dropped file lists to FileDropImporter, or parses the incoming text with a tab-delimited
 * TextImporter and applies it through a PasteCommand at the selected cell.
 */
package dorvira;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.JComponent;
import javax.swing.TransferHandler;

/*
 * This class is in charge of managing copy/cut, paste and drag and drop for the table panel.
 */
public class TableTransferHandler extends TransferHandler {

    private TablePanel panel;
    /**
     * A data flavour carrying the ColumnSelection, so a paste from this table can recover column
     * types and names that plain text loses.
     */
    public static final DataFlavor tableFlavor = new DataFlavor(ColumnSelection.class, "Table header");

    public TableTransferHandler(TablePanel panel) {
        this.panel = panel;
    }

    /**
     * Nothing is accepted while the panel is read-only, even data in a supported flavour.
     */
    @Override
    public boolean canImport(TransferHandler.TransferSupport support) {
// we only import Strings/File Lists
        return panel.isEditable() && (support.isDataFlavorSupported(DataFlavor.stringFlavor)
                || support.isDataFlavorSupported(DataFlavor.javaFileListFlavor));
    }

    /**
     * START COPY/CUT
     */
    @Override
    protected Transferable createTransferable(JComponent c) {
        DataTableModel tableModel = panel.getModel();
        int[] selectedColumns = panel.getTable().getSelectedColumns();
        int[] selectedRows = panel.getTable().getSelectedRows();
        String[] selectedColumnTypes = new String[selectedColumns.length];
        String[] selectedColumnNames = new String[selectedColumns.length];
        for (int i = 0; i < selectedColumns.length; i++) {
            selectedColumnTypes[i] = tableModel.getColumn(selectedColumns[i]).getType();
            selectedColumnNames[i] = tableModel.getColumn(selectedColumns[i]).getName();
        }
//Let's calculate the last selected row that has something in it.
        int lastRow = selectedRows.length - 1;
        // Walks the selected rows from the end and stops at the first row that lies inside the
        // model and has a non-empty cell in some selected column. Example: rows [2,3,4], a row
        // count of 4, and row 3 empty give lastRow 0, so rows 3 and 4 are not copied.
        for (int i = selectedRows.length - 1, found = 0; i >= 0 && found == 0; i--) {
            if (selectedRows[i] < tableModel.getRowCount()) {
                for (int column = 0; column < selectedColumns.length && found == 0; column++) {
                    if (!tableModel.getColumn(selectedColumns[column]).isEmptyAt(selectedRows[i])) {
                        found = 1;
                    }
                }
            }
            if (found == 0) {
                lastRow--;
            }
        }
        StringBuilder buff = new StringBuilder(selectedColumns.length * selectedRows.length * 3);
        // The got flag puts a newline only between emitted rows. Selected rows past the model's
        // row count are skipped without leaving a blank line.
        for (int i = 0, got = 0; i <= lastRow; i++) {
            if (selectedRows[i] < tableModel.getRowCount()) {
                if (got != 0) {
                    buff.append('\n');
                }
                got = 1;
                for (int j = 0; j < selectedColumns.length; j++) {
                    DataColumn column = tableModel.getColumn(selectedColumns[j]);
                    if (column.isText()) {
                        buff.append(column.isEmptyAt(selectedRows[i]) ? "" : new String(column.getText(selectedRows[i])));
                    } else {
                        // For non-text columns, a NaN value is exported as an empty field, and any
                        // other value goes through the shared DoubleFormatter.
                        double value = tableModel.getValue(selectedColumns[j], selectedRows[i]);
                        if (!Double.isNaN(value)) {
                            buff.append(DoubleFormatter.getInstance().format(value));
                        }
                    }
                    if (j < selectedColumns.length - 1) {
                        buff.append('\t');
                    }
                }
            }
        }
        // The same selection is offered both as plain text for other applications and as column
        // metadata for pastes back into this table.
        return new TableTransferable(buff.toString(), selectedColumns, selectedRows, selectedColumnTypes, selectedColumnNames);
    }

    @Override
    protected void exportDone(JComponent c, Transferable data, int action) {
        // Only a MOVE, which is a cut, clears the source cells, and only when the table flavour is
        // present. A failure to read the data leaves the cells untouched.
        if (action == TransferHandler.MOVE && data.isDataFlavorSupported(tableFlavor)) {
// if it is a cut, then we clear the selected cells
            try {
                DataTableModel tableModel = panel.getModel();
                ColumnSelection holder = (ColumnSelection) data.getTransferData(tableFlavor);
                TablePanel.removeCells(tableModel, holder.getColumns(), holder.getRows(), "Cutting in Table");
            } catch (UnsupportedFlavorException | IOException e) {
            }
        }
    }

    @Override
    public int getSourceActions(JComponent c) {
        return COPY_OR_MOVE;
    }
    /**
     * END COPY/CUT
     */

    /**
     * START PASTE/DROP
     */
    @Override
    public boolean importData(TransferHandler.TransferSupport support) {
        // Dropped file lists go to the owner's file importer instead of being pasted into cells.
        if (support.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
            return FileDropImporter.importFiles(panel.owner.getOwner(), support);
        } else {
            try {
                Transferable t = support.getTransferable();
                String[] columnTypes = null;
                String[] columnNames = null;
                if (t.isDataFlavorSupported(tableFlavor)) {
                    try {
                        ColumnSelection cols = (ColumnSelection) t.getTransferData(tableFlavor);
                        columnTypes = cols.getColumnTypes();
                        columnNames = cols.getColumnNames();
                    } catch (UnsupportedFlavorException ufe) {
                    }
                }
                // The mode argument given to the importer depends on whether column types were
                // recovered from a copy out of this table.
                boolean transferTypes = columnTypes != null;
                TextImporter importer = TextImporters.create(new ImportSource(t), 0, 0, null, 0, transferTypes ? 2 : 1, "\t", columnTypes);
                importer.load();
                DataTableModel tableModel = importer.getModel();

                // Names are applied by position, stopping at whichever of the imported columns or
                // the copied names runs out first.
                if (columnNames != null) { // apply the copied column names to the imported columns
                    for (int i = 0; i < tableModel.getColumnCount() && i < columnNames.length; i++) {
                        tableModel.getColumn(i).setName(columnNames[i]);
                    }
                }
                // With no selected cell, pasting starts at column 0, row 0.
                int col = panel.getTable().getSelectedColumn();
                if (col < 0) {
                    col = 0;
                }
                int row = panel.getTable().getSelectedRow();
                if (row < 0) {
                    row = 0;
                }
                // The paste goes through a command object, not straight into the model.
                PasteCommand comm = PasteCommand.create(panel.getModel(), tableModel,
                        col, row);
                comm.execute();
                return true;
            } catch (IOException e) {
                return false;
            }
        }
    }
    /**
     * END PASTE/DROP
     */

}
