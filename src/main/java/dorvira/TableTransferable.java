/*
 * Holds one copied table selection in two forms: the tab-separated text and a ColumnSelection
 * describing the source columns and rows. The plain string flavour is listed first, and the
 * table's own flavour returns the selection that TableTransferHandler reads when cutting and
 * pasting.
 */
package dorvira;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;

/**
 * This class manages the transferable data when drag and drop or
 * copy/paste is used on the table.
 */
public final class TableTransferable implements Transferable {

    private String text;
    private ColumnSelection data;

    public TableTransferable(String text, int[] cols, int[] rows, String[] columnTypes, String[] columnNames) {
        this.text = text;
        data = new ColumnSelection(cols, rows, columnTypes, columnNames);
    }

    @Override
    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (DataFlavor.stringFlavor.equals(flavor)) {
            return text;
        }
        if (TableTransferHandler.tableFlavor.equals(flavor)) {
            return data;
        }
        // Any flavour other than the two listed raises UnsupportedFlavorException; this class does
        // not return null for it.
        throw new UnsupportedFlavorException(flavor);
    }

    @Override
    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[]{DataFlavor.stringFlavor, TableTransferHandler.tableFlavor};
    }

    @Override
    public boolean isDataFlavorSupported(DataFlavor flavor) {
        return DataFlavor.stringFlavor.equals(flavor) || TableTransferHandler.tableFlavor.equals(flavor);
    }

}
