package dorvira;

import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;

/**
 * Where imported text comes from: the system clipboard, or a file read as UTF-8.
 */
class ImportSource {

    private final File file;

    /**
     * The clipboard's text.
     */
    ImportSource() {
        this(null);
    }

    ImportSource(File file) {
        this.file = file;
    }

    BufferedReader open() throws IOException {
        if (file != null) {
            return new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
        }
        try {
            String text = (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
            return new BufferedReader(new StringReader(text));
        } catch (UnsupportedFlavorException | IllegalStateException e) {
            throw new IOException("The clipboard holds no text", e);
        }
    }
}
