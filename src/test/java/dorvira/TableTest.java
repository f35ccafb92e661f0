/*
 * Drives the table editor through its Swing parts: each test starts the program, takes the
 * TablePanel of its first frame and runs on the event thread, pressing the panel's buttons,
 * calling the table's copy, cut and paste actions with the system clipboard, and handing drops
 * straight to the table's TransferHandler. The checks cover cell rendering, editing staying off
 * until enabled, undo and redo, and dropped files opening as new tables.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.TransferHandler;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TableTest {

    /**
     * Like Runnable, but receives the view and panel and may throw checked exceptions.
     */
    interface Check {
        void run(PlotView view, TablePanel panel) throws Exception;
    }

    /** Runs the check on the event thread with the program's first table frame. */
    static void withPanel(Check check) throws Exception {
        PlotView view = AppTest.startApp();
        // invokeAndWait returns once the check has run and rethrows anything thrown inside it
        // wrapped in an InvocationTargetException, so failures reach the test; checked exceptions
        // are wrapped first because a Runnable cannot throw them, and finally disposes the view
        // either way.
        SwingUtilities.invokeAndWait(() -> {
            try {
                check.run(view, (TablePanel) view.desktop.getAllFrames()[0].getContentPane().getComponent(0));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            } finally {
                view.dispose();
            }
        });
    }

    static DataTableModel table(PlotView view, String title) {
        // Matches the frame title exactly and returns its table model; get throws if no frame has
        // that title.
        return Arrays.stream(view.desktop.getAllFrames()).filter(f -> f.getTitle().equals(title)).map(f ->
                ((TablePanel) f.getContentPane().getComponent(0)).getModel()).findFirst().get();
    }

    static void click(TablePanel panel, String text) {
        // Child 0 of the panel holds the buttons; every child is cast to JButton, and the ones
        // whose text matches are clicked.
        for (Component c : ((Container) panel.getComponent(0)).getComponents()) {
            if (((JButton) c).getText().equals(text)) {
                ((JButton) c).doClick();
            }
        }
    }

    static void key(JTable table, String action, String clipboard) {
        if (clipboard != null) {
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(clipboard), null);
        }
        // Runs the action bound under that name, as its key binding would; a null clipboard keeps
        // whatever it already holds, which later pastes reuse.
        table.getActionMap().get(action).actionPerformed(new ActionEvent(table, ActionEvent.ACTION_PERFORMED, action));
    }

    static void select(JTable table, int row0, int row1, int col0, int col1) {
        table.setRowSelectionInterval(row0, row1);
        table.setColumnSelectionInterval(col0, col1);
    }

    static String clipboard() throws Exception {
        return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
    }

    @Test
    void gridShowsColumnsBlankRowsAndBackgrounds() throws Exception {
        withPanel((view, panel) -> {
            DataColumn x = new DataColumn("x", "number");
            x.setValue(0, 1.5);
            x.setValue(1, Double.NaN);
            DataColumn note = new DataColumn("note", "text");
            note.setText(0, "ab".toCharArray());
            panel.getModel().addColumn(x);
            panel.getModel().addColumn(note);
            panel.refresh();
            JTable table = panel.getTable();
            assertEquals("note", table.getColumnName(1));
            // Two data rows plus BLANK_ROWS empty ones; a NaN number and a missing text both show
            // as "".
            assertEquals(2 + TablePanel.BLANK_ROWS, table.getRowCount());
            assertEquals(Arrays.asList("1.5", "", "ab", ""), Arrays.asList(table.getValueAt(0, 0),
                    table.getValueAt(1, 0), table.getValueAt(0, 1), table.getValueAt(1, 1)));
            select(table, 0, 0, 0, 0);
            // With only cell (0, 0) selected, (1, 1) keeps normalBackground while (0, 0) takes the
            // selection colour.
            assertEquals(TablePanel.normalBackground, table.prepareRenderer(table.getCellRenderer(1, 1), 1, 1).getBackground());
            assertEquals(table.getSelectionBackground(), table.prepareRenderer(table.getCellRenderer(0, 0), 0, 0).getBackground());
        });
    }

    @Test
    void actionPaneAddsTextColumnAndSwitchesEditing() throws Exception {
        withPanel((view, panel) -> {
            // A new panel is not editable, yet Add Text Column works, and its undo removes the
            // column again.
            assertFalse(panel.isEditable());
            click(panel, "Add Text Column");
            assertEquals("text", panel.getModel().getColumn(0).getType());
            assertEquals("Column 1", panel.getTable().getColumnName(0));
            EditCommand.undoLast();
            assertEquals(0, panel.getTable().getColumnCount());
            click(panel, "Enable Editing");
            assertTrue(panel.isEditable());
            click(panel, "Disable Editing");
            assertFalse(panel.isEditable());
        });
    }

    @Test
    void copyCutAndPasteWithUndoAndRefusalWhileNotEditable() throws Exception {
        withPanel((view, panel) -> {
            JTable table = panel.getTable();
            DataTableModel model = panel.getModel();
            key(table, "paste", "1\t2\n3\t4\n5\t6\n");
            // While editing is off the paste is refused and the model gets no columns; after
            // enabling, the same clipboard pastes 3 rows of 2 columns, and getValue(column, row)
            // gives 6 at column 1, row 2.
            assertEquals(0, model.getColumnCount());
            click(panel, "Enable Editing");
            key(table, "paste", null);
            assertEquals(3, model.getRowCount());
            assertEquals(6, model.getValue(1, 2));
            click(panel, "Add Text Column");
            select(table, 1, 1, 2, 2);
            // The paste starts at the selected cell and runs down: "a" into row 1 and "7" into row
            // 2 of text column 2.
            key(table, "paste", "a\n7");
            assertEquals("7", new String(model.getColumn(2).getText(2)));
            select(table, 0, 2, 1, 2);
            key(table, "copy", null);
            // Copy joins cells with tabs and rows with newlines, with no trailing newline; the
            // unset text cell in row 0 copies as nothing.
            assertEquals("2\t\n4\ta\n6\t7", clipboard());
            select(table, 3, 3, 2, 2);
            // The 3×2 block pasted at row 3, column 2 reaches one column past the last, so a text
            // column "Column 3" is added and the rows grow to 6; row 5 gets 6 in column 2 and 7 in
            // column 3.
            key(table, "paste", null);
            assertEquals(4, model.getColumnCount());
            assertEquals("Column 3", model.getColumn(3).getName());
            assertEquals("text", model.getColumn(3).getType());
            assertEquals("7", new String(model.getColumn(3).getText(5)));
            assertEquals("6", new String(model.getColumn(2).getText(5)));
            assertEquals(6, table.getModel().getRowCount() - TablePanel.BLANK_ROWS);
            select(table, 0, 1, 0, 0);
            // Cut copies "1\n3" and leaves both cells NaN.
            key(table, "cut", null);
            assertEquals("1\n3", clipboard());
            assertTrue(Double.isNaN(model.getValue(0, 1)));
            EditCommand.undoLast();
            assertEquals(3, model.getValue(0, 1));
            // Redo repeats the cut, shown as "" in the grid; the first undo then takes back the
            // cut and the second the block paste, leaving 3 columns and 3 rows.
            EditCommand.redoLast();
            assertEquals("", table.getValueAt(1, 0));
            EditCommand.undoLast();
            EditCommand.undoLast();
            assertEquals(3, model.getColumnCount());
            assertEquals(3, model.getRowCount());
        });
    }

    @Test
    void droppedTextFilesBecomeTablesAndDroppedTextIsPastedOnlyWhileEditable(@TempDir Path dir) throws Exception {
        File one = Files.writeString(dir.resolve("one.txt"), "1\t2\n3\t4\n").toFile();
        File two = Files.writeString(dir.resolve("two.dat"), "x\t5\n").toFile();
        // Offers only the file list flavour and returns both files whatever flavour is asked for.
        Transferable files = new Transferable() {
            public DataFlavor[] getTransferDataFlavors() {
                return new DataFlavor[]{DataFlavor.javaFileListFlavor};
            }

            public boolean isDataFlavorSupported(DataFlavor flavor) {
                return flavor.equals(DataFlavor.javaFileListFlavor);
            }

            public Object getTransferData(DataFlavor flavor) {
                return List.of(one, two);
            }
        };
        withPanel((view, panel) -> {
            TransferHandler.TransferSupport drop = new TransferHandler.TransferSupport(panel.getTable(), files);
            TransferHandler handler = panel.getTable().getTransferHandler();
            // The same drop is refused while the panel is not editable.
            assertFalse(handler.canImport(drop));
            panel.setEditable(true);
            assertTrue(handler.canImport(drop) && handler.importData(drop));
            // Each dropped file opens in its own frame titled by its name without the extension,
            // two beside the first; columns are named Column 1 and Column 2, and the cell "x"
            // makes column 0 text while 5 keeps column 1 a number.
            assertEquals(3, view.desktop.getAllFrames().length);
            DataTableModel table = table(view, "two");
            assertEquals(Arrays.asList("text", "number", "Column 1", "Column 2"), Arrays.asList(table.getColumn(0).getType(),
                    table.getColumn(1).getType(), table.getColumn(0).getName(), table.getColumn(1).getName()));
            assertEquals(4, table(view, "one").getValue(1, 1));
            // dropped plain text is pasted, whatever the clipboard holds
            Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection("5"), null);
            // The dropped "8\t9" lands in row 0 of the panel's table: 8 in column 0 and 9 in
            // column 1.
            assertTrue(handler.importData(new TransferHandler.TransferSupport(panel.getTable(), new StringSelection("8\t9"))));
            assertEquals(Arrays.asList(8.0, 9.0), Arrays.asList(panel.getModel().getValue(0, 0), panel.getModel().getValue(1, 0)));
        });
    }
}
