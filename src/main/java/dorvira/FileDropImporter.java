package dorvira;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.File;
import java.io.IOException;
import java.util.List;

import javax.swing.TransferHandler;

/**
 * Imports text files dropped on a table: each becomes a new table of the workspace, in its own
 * frame.
 */
final class FileDropImporter {

    private FileDropImporter() {
    }

    /**
     * Reads each dropped file as tab-separated text, detecting number or text per column. A
     * table is named after its file without the extension, its columns by their place.
     * Returns false, after the files read so far, when one cannot be read.
     */
    static boolean importFiles(PlotView view, TransferHandler.TransferSupport support) {
        try {
            for (File file : (List<File>) support.getTransferable().getTransferData(DataFlavor.javaFileListFlavor)) {
                TextImporter importer = TextImporters.create(new ImportSource(file), 0, 0, null, 0, 1, "\t", null);
                importer.load();
                DataTableModel table = importer.getModel();
                table.setName(file.getName().replaceFirst("\\.[^.]*$", ""));
                for (int j = 0; j < table.getColumnCount(); j++) {
                    table.getColumn(j).setName(PasteCommand.columnName(j));
                }
                view.addItem(table);
            }
            return true;
        } catch (UnsupportedFlavorException | IOException e) {
            return false;
        }
    }
}
