/*
 * Reads the source line by line, drops skipped and comment lines, sets aside the name line and
 * collects the rest as field arrays up to the row limit. It then builds one DataColumn for each
 * field position. A column's type comes from the given types where they reach and otherwise from a
 * scan of its fields. getModel gives null until load has run.
 */
package dorvira;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Reads tabular text into a new table, one column per field; an empty field is an empty cell.
 * Columns without a name line have null names.
 */
class TextImporter {

    private final ImportSource source;
    private final int skipLines;
    private final int nameLine;
    private final String comment;
    private final int maxRows;
    private final String separator;
    private final String[] columnTypes;
    private DataTableModel model;

    TextImporter(ImportSource source, int skipLines, int nameLine, String comment, int maxRows,
                 String separator, String[] columnTypes) {
        this.source = source;
        this.skipLines = skipLines;
        this.nameLine = nameLine;
        this.comment = comment;
        this.maxRows = maxRows;
        this.separator = separator;
        this.columnTypes = columnTypes;
    }

    /**
     * Reads the whole source. Empty lines at the end are dropped.
     */
    void load() throws IOException {
        List<String[]> rows = new ArrayList<>();
        String[] names = null;
        try (BufferedReader in = source.open()) {
            String line;
            for (int n = 0; (line = in.readLine()) != null; n++) {
                // n counts every line read, so comment lines also count toward skipLines and the
                // name line position.
                if (n < skipLines || comment != null && line.startsWith(comment)) {
                    continue;
                }
                // The -1 limit keeps trailing empty fields, so "1,2," yields three fields and a
                // third column; quoting makes "." or "|" split literally.
                String[] fields = line.split(Pattern.quote(separator), -1);
                // With skipLines 2 and nameLine 1 the names come from line index 2; if that line
                // is a comment it is skipped first and no names are set.
                if (nameLine > 0 && n == skipLines + nameLine - 1) {
                    names = fields;
                } else if (maxRows == 0 || rows.size() < maxRows) {
                    rows.add(fields);
                }
            }
        }
        // An empty line splits into one "" field, so trailing empty lines and rows of only
        // separators are removed one by one.
        while (!rows.isEmpty() && String.join("", rows.get(rows.size() - 1)).isEmpty()) {
            rows.remove(rows.size() - 1);
        }
        // The widest row sets the column count; shorter rows read "" for their missing fields.
        int count = 0;
        for (String[] row : rows) {
            count = Math.max(count, row.length);
        }
        model = new DataTableModel(null);
        for (int j = 0; j < count; j++) {
            String type = columnTypes != null && j < columnTypes.length ? columnTypes[j] : detectType(rows, j);
            // Columns past the end of the name line keep a null name.
            DataColumn column = new DataColumn(names != null && j < names.length ? names[j] : null, type);
            column.ensureSize(rows.size());
            for (int r = 0; r < rows.size(); r++) {
                String field = field(rows.get(r), j);
                if (column.isText()) {
                    // Only a truly empty field becomes an empty text cell; a field of spaces is
                    // kept as text.
                    column.setText(r, field.isEmpty() ? null : field.toCharArray());
                } else {
                    // Empty or unparsable fields are stored as NaN.
                    column.setValue(r, parse(field));
                }
            }
            model.addColumn(column);
        }
    }

    DataTableModel getModel() {
        return model;
    }

    /**
     * "number" when every non-blank field of the column reads as a number, else "text".
     */
    private static String detectType(List<String[]> rows, int j) {
        for (String[] row : rows) {
            String field = field(row, j);
            // Blank fields do not force text, but a literal "NaN" parses to NaN and so makes the
            // column text.
            if (!field.isBlank() && Double.isNaN(parse(field))) {
                return "text";
            }
        }
        return "number";
    }

    private static String field(String[] row, int j) {
        return j < row.length ? row[j] : "";
    }

    /**
     * The number in the text, NaN when there is none.
     */
    static double parse(String text) {
        try {
            // Trims first, so " 2.5 " reads 2.5; parseDouble also accepts forms such as "1e3".
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }
}
