/*
 * Holds one plotted series: the table and the x and y column indices it draws, a changeable legend
 * label and label format, and a style state from which the plot type is read.
 */
package dorvira;

/**
 * A graph curve: a table's x and y columns, its legend label with format, and its line style.
 */
public class Curve {
    private final DataTableModel table;
    private final int xColumn;
    private final int yColumn;
    private String label;
    private String labelFormat;
    /**
     * The reference is final; getPlotType reads plot_type from it on every call, so the type
     * follows the style's current value.
     */
    private final DashPatterns lineStyle;

    public Curve(DataTableModel table, int xColumn, int yColumn, String label, String labelFormat, DashPatterns lineStyle) {
        this.table = table;
        this.xColumn = xColumn;
        this.yColumn = yColumn;
        this.label = label;
        this.labelFormat = labelFormat;
        this.lineStyle = lineStyle;
    }

    public DataTableModel getTable() {
        return table;
    }

    public int getXColumn() {
        return xColumn;
    }

    public int getYColumn() {
        return yColumn;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabelFormat() {
        return labelFormat;
    }

    public void setLabelFormat(String labelFormat) {
        this.labelFormat = labelFormat;
    }

    public DashPatterns getLineStyle() {
        return lineStyle;
    }

    /**
     * "line", "scatter" or "line+scatter"; a line when unset.
     */
    public String getPlotType() {
        String type = lineStyle.get("plot_type");
        // Any other stored string is returned as it is.
        return type == null ? "line" : type;
    }
}
