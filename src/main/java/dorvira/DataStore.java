package dorvira;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes the workspace entry of a project file, and the XML pieces that templates and palettes
 * share with it. Curves and fit plots name their table by its index in getTables().
 */
class DataStore {
    static final String ENTRY = "workspace.xml";
    private final PlotContext context;

    DataStore(PlotContext context) {
        this.context = context;
    }

    /**
     * The workspace's tables in the order the workspace entry lists them.
     */
    List<DataTableModel> getTables() {
        List<DataTableModel> tables = new ArrayList<>();
        collectTables(context.getDocument().getRoot(), tables);
        return tables;
    }

    private static void collectTables(Layer layer, List<DataTableModel> tables) {
        for (int i = 0; i < layer.size(); i++) {
            if (layer.get(i) instanceof Layer child) {
                collectTables(child, tables);
            } else if (layer.get(i) instanceof DataTableModel table) {
                tables.add(table);
            }
        }
    }

    /**
     * Writes the workspace entry. Each layer below the root is a "layer" group; runs of the root's
     * other children are "root" groups, so the root keeps its order. Deeper layers nest as "layer"
     * elements.
     */
    void writeEntries(ZipOutputStream zipOut) throws IOException {
        List<DataTableModel> tables = getTables();
        zipOut.putNextEntry(new ZipEntry(ENTRY));
        Writer out = new OutputStreamWriter(zipOut, StandardCharsets.UTF_8);
        writeSection(out, "workspace");
        out.write("<Workspace>\n");
        Layer root = context.getDocument().getRoot();
        boolean open = false;
        for (int i = 0; i < root.size(); i++) {
            boolean layer = root.get(i) instanceof Layer;
            if (open && layer) {
                out.write("</group>\n");
            }
            if (layer) {
                out.write("<group type=\"layer\"" + attr("name", ((Layer) root.get(i)).getName()) + ">\n");
                writeChildren(out, (Layer) root.get(i), tables);
                out.write("</group>\n");
            } else {
                if (!open) {
                    out.write("<group type=\"root\">\n");
                }
                writeItem(out, root.get(i), tables);
            }
            open = !layer;
        }
        out.write((open ? "</group>\n" : "") + "</Workspace>\n");
        // flushed, not closed: closing would close the archive
        out.flush();
        zipOut.closeEntry();
    }

    private static void writeChildren(Writer out, Layer layer, List<DataTableModel> tables) throws IOException {
        for (int i = 0; i < layer.size(); i++) {
            if (layer.get(i) instanceof Layer child) {
                out.write("<layer" + attr("name", child.getName()) + ">\n");
                writeChildren(out, child, tables);
                out.write("</layer>\n");
            } else {
                writeItem(out, layer.get(i), tables);
            }
        }
    }

    private static void writeItem(Writer out, Object item, List<DataTableModel> tables) throws IOException {
        if (item instanceof DataTableModel table) {
            out.write("<DataTable" + attr("name", table.getName()) + ">\n");
            for (DataColumn column : table.getColumns()) {
                // the table data entry needs a value per row in every column
                column.ensureSize(table.getRowCount());
                out.write("    <Column" + attr("name", column.getName()) + attr("type", column.getType()) + "/>\n");
            }
            out.write("</DataTable>\n");
        } else if (item instanceof Graph graph) {
            out.write("<Graph" + attr("name", graph.getName()) + ">\n");
            writeStyle(out, "Canvas", graph.getCanvas());
            writeStyle(out, "Axes", graph.getAxes());
            for (Curve curve : graph.getCurves()) {
                out.write("    <Curve" + attr("table", tables.indexOf(curve.getTable())) + attr("x", curve.getXColumn())
                        + attr("y", curve.getYColumn()) + attr("label", curve.getLabel())
                        + attr("format", curve.getLabelFormat()) + ">\n");
                writeStyle(out, "Style", curve.getLineStyle());
                out.write("    </Curve>\n");
            }
            writeStyle(out, "Settings", graph.getSettings());
            for (ObjectState drawing : graph.getDrawings()) {
                writeStyle(out, "Drawing", drawing);
            }
            out.write("</Graph>\n");
        } else if (item instanceof Plot plot) {
            out.write("<Plot" + attr("name", plot.getName()));
            if (plot.getTable() != null) {
                out.write(attr("table", tables.indexOf(plot.getTable())) + attr("x", plot.getXColumn()) + attr("y", plot.getYColumn()));
            }
            out.write(">\n");
            for (FitFunction function : plot.getFunctions()) {
                DoublePoint lower = function.getLowerBound();
                DoublePoint upper = function.getUpperBound();
                out.write("    <Function" + attr("title", function.getTitle()) + attr("lower_x", lower.x) + attr("lower_y", lower.y)
                        + attr("upper_x", upper.x) + attr("upper_y", upper.y) + ">\n");
                for (int i = 0; i < function.getParamCount(); i++) {
                    out.write("        <Param" + attr("value", function.getParam(i)) + attr("locked", function.isLocked(i)) + "/>\n");
                }
                out.write("    </Function>\n");
            }
            out.write("</Plot>\n");
        }
    }

    /**
     * An attribute with a leading space, or nothing for a null value.
     */
    private static String attr(String name, Object value) {
        return value == null ? "" : ' ' + name + "=\"" + AbstractSaver.escapeXml(String.valueOf(value)) + '"';
    }

    /**
     * Starts an XML document: the declaration and a comment naming the section.
     */
    static void writeSection(Writer out, String name) throws IOException {
        out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
        out.write("<!-- " + AppInfo.getName() + ' ' + AppInfo.getVersion() + ' ' + name + " -->\n");
    }

    static void writeStyle(Writer out, String tag, ObjectState state) throws IOException {
        writeStyle(out, tag, state, true);
    }

    /**
     * Writes the state as the attributes of a tag; an unclosed tag is left open for children.
     */
    static void writeStyle(Writer out, String tag, ObjectState state, boolean close) throws IOException {
        StringBuilder sb = new StringBuilder("    <").append(tag);
        for (Map.Entry<String, String> entry : state.entrySet()) {
            sb.append(attr(entry.getKey(), entry.getValue()));
        }
        out.write(sb.append(close ? "/>\n" : ">\n").toString());
    }

    /**
     * Writes a Palette element holding a Color element per colour.
     */
    static void writePalette(Writer out, Palette palette) throws IOException {
        out.write("<Palette" + attr("name", palette.getName()) + ">\n");
        for (Color color : palette.getColors()) {
            out.write("    <Color" + attr("value", ObjectState.toString(color)) + "/>\n");
        }
        out.write("</Palette>\n");
    }
}
