/*
 * Opens a project zip, checks that its workspace XML entry has a Workspace root, and loads the
 * numbered resource entries into a new workspace. It then marks the session busy and runs an
 * element-load task on the event dispatch thread. A release task follows on that thread even when
 * loading throws. The element tree is walked in three passes (layout, graph, plot), each going
 * through every group and its nested layers with its own handler. Handlers share the reader's
 * state: tables, in creation order, for later index lookups, and the counters that updateProgress
 * turns into a percentage.
 */
package dorvira;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.swing.SwingUtilities;

import lombok.SneakyThrows;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a project file as ProjectSaver writes it: the workspace entry in three handler passes over
 * its groups, the table data entries and the resources.
 */
public class PlotReader {
    /**
     * Must match the whole entry name, so a name inside a folder such as "x/res1.png" is not a
     * resource.
     */
    private static final Pattern RESOURCE = Pattern.compile("res(\\d+)\\.(.+)");
    final PlotContext context;
    final Layer rootLayer;
    final List<PlotGroup> groups = new ArrayList<>();
    final List<Plot> plots = new ArrayList<>();
    /**
     * Filled in the order loadDataTable runs, and the "table" attributes of curves and plots are
     * 0-based indexes into this list.
     */
    private final List<DataTableModel> tables = new ArrayList<>();
    private final ZipFile zip;
    private final ProjectInfo info;
    /**
     * The counts and indexes here feed updateProgress: the counts are the totals, the indexes how
     * many are done.
     */
    long cellCount;
    int graphCount;
    int plotCount;
    int graphIndex;
    int plotIndex;

    private PlotReader(PlotContext context, Layer rootLayer, ZipFile zip, ProjectInfo info) {
        this.context = context;
        this.rootLayer = rootLayer;
        this.zip = zip;
        this.info = info;
    }

    /**
     * Reads the project into a new workspace. The open workspace is busy until the elements,
     * loaded on the event thread, are done.
     */
    public static Workspace read(PlotContext context, File file, ProjectInfo info) throws IOException {
        ZipFile zip;
        try {
            // A file that is not a zip is reported as a plain IOException naming the file.
            zip = new ZipFile(file);
        } catch (ZipException e) {
            throw new IOException("'" + file.getName() + "' is not a project file.", e);
        }
        // Closes the zip only after resources and elements have been read, since loadDataTable
        // still reads entries through it.
        try (zip) {
            ZipEntry entry = zip.getEntry(DataStore.ENTRY);
            Element root = null;
            if (entry != null) {
                try (InputStream in = new BufferedInputStream(zip.getInputStream(entry))) {
                    root = TemplateBase.parseXml(in).getDocumentElement();
                } catch (Exception e) {
                    throw new IOException("'" + file.getName() + "' is corrupted: " + e.getMessage(), e);
                }
            }
            // Covers both a missing workspace entry (root stays null) and XML whose root element
            // has another name.
            if (root == null || !"Workspace".equals(root.getNodeName())) {
                throw new IOException("'" + file.getName() + "' holds no workspace: it is not a project file.");
            }
            Workspace workspace = new Workspace();
            // Resources are read before any element is loaded.
            readResources(zip, workspace.getResources());
            PlotReader reader = new PlotReader(context, workspace.getRoot(), zip, info);
            context.getDocument().getSession().setBusy(true);
            try {
                onEventThread(new ElementLoadTask(reader, root));
            } finally {
                onEventThread(new ReleaseTask(reader));
            }
            workspace.setProjectFile(file);
            // Empty text with fraction 1 makes the status line show a single space.
            info.setStatus("", 1.0);
            return workspace;
        }
    }

    private static void onEventThread(Runnable task) throws IOException {
        // Runs the task inline on the event thread, because SwingUtilities.invokeAndWait throws an
        // Error when called from it; there, runtime exceptions escape unwrapped.
        if (SwingUtilities.isEventDispatchThread()) {
            task.run();
            return;
        }
        try {
            SwingUtilities.invokeAndWait(task);
        } catch (InterruptedException | InvocationTargetException e) {
            // Interruption, or an exception thrown by the task (wrapped by invokeAndWait), becomes
            // an IOException.
            throw new IOException(e.getMessage(), e);
        }
    }

    /**
     * "resN.ext" becomes the resource of id N - 1, added in the order of N.
     */
    private static void readResources(ZipFile zip, Resources resources) throws IOException {
        // The TreeMap orders by numeric N, so "res2.png" is added before "res10.svg" even though
        // it sorts after it as text. Names with the same number, such as "res1" and "res01", keep
        // the later entry.
        Map<Integer, ZipEntry> entries = new TreeMap<>();
        zip.stream().forEach(entry -> {
            Matcher m = RESOURCE.matcher(entry.getName());
            if (m.matches()) {
                entries.put(Integer.parseInt(m.group(1)), entry);
            }
        });
        for (ZipEntry entry : entries.values()) {
            try (InputStream in = zip.getInputStream(entry)) {
                // The type is everything after the first dot, which the pattern puts right after
                // the digits, so "res3.tar.gz" gives "tar.gz".
                resources.add(new Resource(in.readAllBytes(), entry.getName().substring(entry.getName().indexOf('.') + 1)));
            }
        }
    }

    /**
     * Runs the passes: the layout builds groups, layers, tables and empty graphs and plots, then
     * the graphs and the plots are filled.
     */
    static void loadElement(PlotReader owner, Element element) {
        // Each pass walks the whole tree again from the root.
        owner.pass(element, new LayoutElementHandler(owner));
        owner.pass(element, new GraphElementHandler(owner));
        owner.pass(element, new PlotElementHandler(owner));
    }

    private void pass(Element workspace, ElementHandler handler) {
        for (Element element : children(workspace)) {
            // Only top-level group elements are walked; other children of the workspace are
            // skipped.
            if ("group".equals(element.getNodeName())) {
                PlotGroup group = handler.createGroup(element);
                walk(element, handler, group, group.getLayer());
            }
        }
    }

    private static void walk(Element parent, ElementHandler handler, PlotGroup group, Layer layer) {
        for (Element element : children(parent)) {
            if ("layer".equals(element.getNodeName())) {
                // Layers nest to any depth, and a layer's children are handled with the layer the
                // handler returns.
                walk(element, handler, group, handler.resolveLayer(element, layer));
            } else {
                handler.handleElement(element, group, layer);
            }
        }
    }

    private static List<Element> children(Element parent) {
        List<Element> elements = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            // Keeps only element nodes in document order, dropping text, whitespace and comment
            // nodes.
            if (nodes.item(i) instanceof Element element) {
                elements.add(element);
            }
        }
        return elements;
    }

    private static String attr(Element element, String name) {
        // Returns null for a missing attribute, so callers can tell absent from present.
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }

    private static int intAttr(Element element, String name) {
        // A missing or non-numeric attribute makes the parse throw NumberFormatException.
        return Integer.parseInt(element.getAttribute(name));
    }

    private static double number(Element element, String name) {
        return Double.parseDouble(element.getAttribute(name));
    }

    /**
     * Adds a new layer named by the element to the parent.
     */
    static Layer resolveLayer(PlotReader owner, Element element, Layer parent) {
        // Every layer element makes a new layer, even one with a name already used; the name is
        // null when the attribute is absent.
        Layer layer = new Layer(attr(element, "name"));
        parent.add(layer);
        return layer;
    }

    /**
     * Builds the table with its columns and reads its values from "tableN.dat" and its text
     * cells from "tableN.txt", N counting the tables from 1.
     */
    @SneakyThrows
    static DataTableModel loadDataTable(PlotReader owner, Element element, PlotGroup group, Layer layer) {
        DataTableModel table = new DataTableModel(attr(element, "name"));
        // One column per child element, in document order.
        for (Element column : children(element)) {
            table.addColumn(new DataColumn(attr(column, "name"), attr(column, "type")));
        }
        owner.tables.add(table);
        // The table is added first, so N is its 1-based position: the first table reads
        // "table1.dat" while curves refer to it as index 0.
        String name = "table" + owner.tables.size();
        ZipEntry data = owner.zip.getEntry(name + ".dat");
        // Doubles are stored column after column, so the row count is bytes / 8 / columns. For
        // example, 240 bytes over 3 columns gives 10 rows. Zero columns gives zero rows without
        // dividing, and leftover bytes are ignored.
        int rows = table.getColumnCount() == 0 ? 0 : (int) (data.getSize() / Double.BYTES / table.getColumnCount());
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(owner.zip.getInputStream(data)))) {
            for (DataColumn column : table.getColumns()) {
                for (int i = 0; i < rows; i++) {
                    // DataInputStream reads big-endian longs, which are turned back into doubles
                    // bit for bit.
                    column.setValue(i, Double.longBitsToDouble(in.readLong()));
                }
            }
        }
        ZipEntry text = owner.zip.getEntry(name + ".txt");
        if (text != null) {
            // Fields map to text columns only: field j of a line goes to the j-th text column, and
            // other columns are skipped in the count.
            List<DataColumn> columns = table.getColumns().stream().filter(DataColumn::isTextColumn).toList();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(owner.zip.getInputStream(text), StandardCharsets.UTF_8))) {
                String line;
                for (int i = 0; (line = in.readLine()) != null; i++) {
                    // The limit -1 keeps trailing empty fields. An empty field leaves its cell
                    // unset, and fields beyond the text columns are ignored; line i fills row i.
                    String[] fields = line.split("\t", -1);
                    for (int j = 0; j < Math.min(fields.length, columns.size()); j++) {
                        if (!fields[j].isEmpty()) {
                            columns.get(j).setText(i, fields[j].toCharArray());
                        }
                    }
                }
            }
        }
        // The table belongs to both its layer and its group.
        layer.add(table);
        group.addTable(table);
        return table;
    }

    static void addGraph(PlotReader owner, PlotGroup group, Layer layer) {
        // Graphs start empty and unnamed; the graph pass fills them later.
        Graph graph = new Graph(null);
        group.addGraph(graph);
        layer.add(graph);
    }

    static void addPlot(PlotReader owner, Layer layer) {
        Plot plot = new Plot(null);
        // Plots are also kept in owner.plots, in creation order.
        owner.plots.add(plot);
        layer.add(plot);
    }

    static void loadGraph(PlotReader owner, Element element, Graph graph) {
        graph.setName(attr(element, "name"));
        for (Element child : children(element)) {
            // Unknown child elements are ignored. Canvas, Axes and Settings add their attributes
            // to the graph's existing states, and each Drawing adds a new state.
            switch (child.getNodeName()) {
                case "Canvas" -> parseStyle(child, graph.getCanvas());
                case "Axes" -> parseStyle(child, graph.getAxes());
                case "Settings" -> parseStyle(child, graph.getSettings());
                case "Drawing" -> {
                    ObjectState drawing = new ObjectState();
                    parseStyle(child, drawing);
                    graph.getDrawings().add(drawing);
                }
                case "Curve" -> {
                    DashPatterns style = new DashPatterns();
                    // The attributes of all of the curve's child elements go into one style.
                    children(child).forEach(e -> parseStyle(e, style));
                    graph.getCurves().add(new Curve(owner.tables.get(intAttr(child, "table")), intAttr(child, "x"),
                            intAttr(child, "y"), attr(child, "label"), attr(child, "format"), style));
                }
                default -> {
                }
            }
        }
    }

    /**
     * A function is made from the prototype of its title, set to its saved bounds, then given
     * its parameters, then its locks (a locked parameter cannot be set).
     */
    static void loadPlot(PlotReader owner, Element element, Plot plot) {
        plot.setName(attr(element, "name"));
        // A plot without a "table" attribute gets no data set.
        if (element.hasAttribute("table")) {
            plot.setData(owner.tables.get(intAttr(element, "table")), intAttr(element, "x"), intAttr(element, "y"));
        }
        for (Element child : children(element)) {
            String title = child.getAttribute("title");
            FitFunction function = null;
            for (FitFunction prototype : FitFunction.FUNCTIONS) {
                // The null check keeps the first prototype whose title matches, so later
                // prototypes with the same title are never used.
                if (function == null && prototype.getTitle().equals(title)) {
                    function = prototype.newInstance();
                }
            }
            if (function == null) {
                // An unknown title aborts the whole load.
                throw new IllegalArgumentException("Unknown fit function: " + title);
            }
            function.init(new DoublePoint(number(child, "lower_x"), number(child, "lower_y")),
                    new DoublePoint(number(child, "upper_x"), number(child, "upper_y")));
            List<Element> params = children(child);
            // Parameters are matched by position among the child elements.
            for (int i = 0; i < params.size(); i++) {
                function.setParam(i, number(params.get(i), "value"));
            }
            // Locks come in a second loop after all values are set, because a locked parameter
            // cannot be set.
            for (int i = 0; i < params.size(); i++) {
                // Boolean.parseBoolean gives false for anything but "true" in any case, including
                // a missing attribute.
                function.setLocked(i, Boolean.parseBoolean(params.get(i).getAttribute("locked")));
            }
            plot.getFunctions().add(function);
        }
    }

    /**
     * Shows on the status line how much is loaded; table cells count as loaded.
     */
    void updateProgress() {
        // Table cells are in both sums, so they count as done. For example, 900 cells with 4 of 10
        // graphs done and no plots gives 904 of 910, shown as 99%.
        double done = cellCount + graphIndex + plotIndex;
        double all = cellCount + graphCount + plotCount;
        info.setStatus("Loading...", Math.round(100 * done / all) + "%", done / all);
    }

    /**
     * Puts every attribute of the element into the state.
     */
    public static void parseStyle(Element element, ObjectState state) {
        NamedNodeMap attributes = element.getAttributes();
        for (int i = 0; i < attributes.getLength(); i++) {
            Node attribute = attributes.item(i);
            // Values are stored as strings, in the attribute order the DOM reports.
            state.put(attribute.getNodeName(), attribute.getNodeValue());
        }
    }

    /**
     * Reads a Palette element: its name, if any, and its Color elements.
     */
    public static Palette parsePalette(Element element) {
        Palette palette = new Palette();
        palette.setName(attr(element, "name"));
        // Each child element's value attribute is parsed as a color, whatever the child's tag
        // name; the palette name is null when absent.
        for (Element color : children(element)) {
            palette.getColors().add(ObjectState.parseColor(color.getAttribute("value")));
        }
        return palette;
    }
}
