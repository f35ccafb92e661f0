package dorvira;

import java.util.ArrayList;
import java.util.List;

import it.unimi.dsi.fastutil.doubles.DoubleArrayList;

/**
 * A table column of type "number" or "text". Every column keeps a value per row (NaN when
 * empty); a text column also keeps its cells' text.
 */
public class DataColumn {
    private String name;
    private final String type;
    private final DoubleArrayList values = new DoubleArrayList();
    private final List<char[]> texts = new ArrayList<>();

    public DataColumn(String name, String type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public boolean isTextColumn() {
        return "text".equals(type);
    }

    public boolean isText() {
        return isTextColumn();
    }

    public int size() {
        return values.size();
    }

    public DoubleArrayList getValues() {
        return values;
    }

    public double getValue(int row) {
        return row < values.size() ? values.getDouble(row) : Double.NaN;
    }

    public char[] getText(int row) {
        return row < texts.size() ? texts.get(row) : null;
    }

    public boolean isEmptyAt(int row) {
        return isTextColumn() ? getText(row) == null || getText(row).length == 0 : Double.isNaN(getValue(row));
    }

    /**
     * Grows the column with empty cells so that it holds at least the given number of rows.
     */
    public void ensureSize(int rows) {
        while (values.size() < rows) {
            values.add(Double.NaN);
            texts.add(null);
        }
    }

    public void setValue(int row, double value) {
        ensureSize(row + 1);
        values.set(row, value);
    }

    public void setText(int row, char[] text) {
        ensureSize(row + 1);
        texts.set(row, text);
    }
}
