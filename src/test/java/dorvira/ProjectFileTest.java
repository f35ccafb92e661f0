/*
 * Round-trips projects through ProjectSaver and PlotReader: a workspace with nested layers,
 * tables, a graph, a fit plot and a binary resource is saved and read back, and dump turns both
 * trees into text so one string comparison covers every stored value. Further tests cover the
 * first save of a new workspace, autosave, and refusing files that are not projects.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectFileTest {
    @TempDir
    File dir;

    @Test
    void savedProjectOpensAsTheSameWorkspace() throws IOException {
        Workspace ws = new Workspace();
        // This name and the later labels carry &, <, >, quotes, a tab and a newline; all must come
        // back unchanged except the tab.
        DataTableModel table = new DataTableModel("D & <m>");
        DataColumn x = new DataColumn("x", "number"), y = new DataColumn("y", "number"), note = new DataColumn("note", "text");
        for (int i = 0; i < 3; i++) {
            x.setValue(i, i);
            y.setValue(i, i * 1.5);
        }
        // y row 1 holds NaN and note row 1 is never set, so both kinds of missing value must
        // survive the round trip.
        y.setValue(1, Double.NaN);
        note.setText(0, "a\tb".toCharArray());
        note.setText(2, "c".toCharArray());
        table.addColumn(x);
        table.addColumn(y);
        table.addColumn(note);
        Layer outer = new Layer("Outer"), inner = new Layer("Inner");
        ws.getRoot().add(table);
        ws.getRoot().add(outer);
        ws.getRoot().add(new DataTableModel("Empty"));
        outer.add(inner);
        Graph graph = new Graph("Graph");
        graph.getAxes().put("y_log", "true");
        DashPatterns style = new DashPatterns();
        style.put("color", "#ff0000ff");
        graph.getCurves().add(new Curve(table, 0, 1, "y \"2\"", "%s\n", style));
        graph.getSettings().put("h_reper_label10", "<a> & b");
        graph.getDrawings().add(new ObjectState());
        graph.getDrawings().get(0).put("type", "ellipse");
        inner.add(graph);
        Plot plot = new Plot("Fit");
        plot.setData(table, 0, 1);
        FitFunction f = FitFunction.FUNCTIONS[1].newInstance();
        f.init(new DoublePoint(0, 0), new DoublePoint(2, 4));
        f.setParam(0, 3.5);
        f.setLocked(1, true);
        plot.getFunctions().add(f);
        outer.add(plot);
        ws.getResources().add(new Resource(new byte[]{1, 2, 3}, "png"));
        PlotContext context = new PlotContext(ws);
        File file = new File(dir, "p.mppz");
        ws.setProjectFile(file);
        ProjectInfo info = new ProjectInfo();
        ProjectSaver saver = new ProjectSaver(context, info);
        // The second save goes over an existing file, and afterwards the workspace is unmodified
        // and no .bak copy remains.
        assertTrue(saver.saveProject());
        ws.setModified(true);
        assertTrue(saver.saveProject());
        assertFalse(ws.isModified() || new File(file + ".bak").exists());

        // Reading must leave the session not busy and give the new workspace the file it came
        // from.
        Workspace read = PlotReader.read(context, file, info);
        assertFalse(ws.getSession().isBusy());
        assertEquals(file, read.getProjectFile());
        // a tab in a text cell is saved as a space; the NaN cell stays NaN
        assertEquals(dump(ws.getRoot()).replace("a\tb", "a b"), dump(read.getRoot()));
        assertArrayEquals(new byte[]{1, 2, 3}, read.getResources().getResource(0).getBytes().readAllBytes());
    }

    private static String dump(Object item) {
        // Layers recurse into their children; tables list each column's name, type and values,
        // then every text cell or "-" for none; graphs and plots list their stored fields. Each
        // map is copied into a TreeMap so its entries print sorted by key, whatever order the map
        // keeps.
        if (item instanceof Layer layer) {
            StringBuilder sb = new StringBuilder("L " + layer.getName() + "(");
            for (int i = 0; i < layer.size(); i++) {
                sb.append(dump(layer.get(i))).append(';');
            }
            return sb + ")";
        } else if (item instanceof DataTableModel table) {
            StringBuilder sb = new StringBuilder("T " + table.getName());
            for (DataColumn c : table.getColumns()) {
                sb.append(c.getName() + c.getType() + c.getValues());
                for (int i = 0; i < c.size(); i++) {
                    sb.append(c.getText(i) == null ? "-" : new String(c.getText(i)));
                }
            }
            return sb.toString();
        } else if (item instanceof Graph g) {
            StringBuilder sb = new StringBuilder("G " + g.getName() + new TreeMap<>(g.getCanvas()) + new TreeMap<>(g.getAxes()));
            for (Curve c : g.getCurves()) {
                sb.append(c.getTable().getName() + c.getXColumn() + c.getYColumn() + c.getLabel() + c.getLabelFormat()
                        + new TreeMap<>(c.getLineStyle()));
            }
            g.getDrawings().forEach(d -> sb.append(new TreeMap<>(d)));
            return sb.append(new TreeMap<>(g.getSettings())).toString();
        }
        // Anything that is not a layer, table or graph is cast to Plot, which throws for other
        // types.
        Plot p = (Plot) item;
        StringBuilder sb = new StringBuilder("P " + p.getName() + p.getTable().getName() + p.getXColumn() + p.getYColumn());
        for (FitFunction f : p.getFunctions()) {
            // Of the function's bounds only the lower x and upper y enter the signature.
            sb.append(f.getTitle()).append(f.getLowerBound().x).append(f.getUpperBound().y);
            for (int i = 0; i < f.getParamCount(); i++) {
                sb.append(f.getParam(i)).append(f.isLocked(i));
            }
        }
        return sb.toString();
    }

    @Test
    void newWorkspaceSavesAndAutosaveKeepsItModified() throws IOException {
        Workspace ws = Workspace.createDefault();
        PlotContext context = new PlotContext(ws);
        ProjectSaver saver = new ProjectSaver(context, new ProjectInfo());
        File file = new File(dir, "new.mppz");
        // Saving to a new file also makes it the workspace's project file.
        assertTrue(saver.saveFile(file) && file.equals(ws.getProjectFile()));
        ws.setModified(true);
        // Both autosaves return true yet leave the workspace modified and its project file
        // unchanged; the copy goes to ~$ plus the file name plus .autosave in the same folder,
        // holding only the empty "Table 1" that createDefault made.
        assertTrue(saver.autosave() && saver.autosave());
        assertTrue(ws.isModified() && file.equals(ws.getProjectFile()));
        File autosave = new File(dir, "~$new.mppz.autosave");
        assertEquals("L Root(T Table 1;)", dump(PlotReader.read(context, autosave, new ProjectInfo()).getRoot()));
    }

    @Test
    void nonProjectsAreRefused() throws IOException {
        // One plain text file and one zip whose single entry is table1.dat; each must give an
        // IOException naming the file in quotes with one of the two messages.
        File text = new File(dir, "a.mppz");
        Files.writeString(text.toPath(), "hello");
        File zip = new File(dir, "b.mppz");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("table1.dat"));
        }
        PlotContext context = new PlotContext(Workspace.createDefault());
        for (File file : new File[]{text, zip}) {
            IOException e = assertThrows(IOException.class, () -> PlotReader.read(context, file, new ProjectInfo()));
            assertTrue(e.getMessage().matches("'[ab].mppz' (is not|holds no workspace: it is not) a project file."));
        }
        // The failed reads must not leave the session busy.
        assertFalse(context.getDocument().getSession().isBusy());
    }
}
