package dorvira;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

/**
 * Where imported text comes from: the text of a paste or drop, or a file read as UTF-8.
 */
class ImportSource {

    private final File file;
    private final Transferable transfer;

    /**
     * The text that a paste or a drop offers.
     */
    ImportSource(Transferable transfer) {
        this.file = null;
        this.transfer = transfer;
    }

    ImportSource(File file) {
        this.file = file;
        this.transfer = null;
    }

    BufferedReader open() throws IOException {
        if (file != null) {
            return new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
        }
        try {
            String text = (String) transfer.getTransferData(DataFlavor.stringFlavor);
            return new BufferedReader(new StringReader(text));
        } catch (UnsupportedFlavorException e) {
            throw new IOException("The transfer holds no text", e);
        }
    }
}
