package dorvira;

/**
 * Makes the importers of tabular text.
 */
final class TextImporters {

    private TextImporters() {
    }

    /**
     * An importer of the source's text split into fields at separator. It skips the first
     * skipLines lines, takes the column names from line nameLine after them (1 is the first, 0:
     * no names), leaves out lines starting with comment (null: none) and reads at most maxRows
     * rows (0: all). typeMode 1 detects number or text per column; 2 takes columnTypes, as far
     * as they go.
     */
    static TextImporter create(ImportSource source, int skipLines, int nameLine, String comment, int maxRows,
                               int typeMode, String separator, String[] columnTypes) {
        return new TextImporter(source, skipLines, nameLine, comment, maxRows, separator,
                typeMode == 2 ? columnTypes : null);
    }
}
