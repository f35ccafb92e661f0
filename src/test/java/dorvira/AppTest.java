/*
 * Starts the application through its main entry and checks the main window, how edits reach the
 * undo menu and title, and how settings values are parsed. startApp looks for the visible PlotView
 * on the event thread. Each window test runs its checks inside invokeAndWait and disposes the view
 * at the end. The settings test reads a temporary properties file directly.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class AppTest {

    static PlotView startApp() throws Exception {
        App.main(new String[0]);
        // A one-element array lets the lambda hand the found view back out.
        PlotView[] view = new PlotView[1];
        SwingUtilities.invokeAndWait(() -> {
            // If several PlotViews are visible the last one listed is returned; if none is, the
            // result is null.
            for (Frame frame : Frame.getFrames()) {
                if (frame instanceof PlotView && frame.isVisible()) {
                    view[0] = (PlotView) frame;
                }
            }
        });
        return view[0];
    }

    @Test
    void startShowsMainWindowWithTableFrameAndToolbar() throws Exception {
        PlotView view = startApp();
        SwingUtilities.invokeAndWait(() -> {
            JInternalFrame[] frames = view.desktop.getAllFrames();
            // A fresh start holds exactly one internal frame, showing a table.
            assertEquals(1, frames.length);
            assertTrue(frames[0].getContentPane().getComponent(0) instanceof TablePanel);
            // Stripping the app name and " - " leaves the document name, "Untitled" for a new
            // workspace.
            assertEquals("Untitled", view.getTitle().replace(AppInfo.getName() + " - ", ""));
            JToolBar toolBar = (JToolBar) Arrays.stream(view.getContentPane().getComponents())
                    .filter(c -> c instanceof JToolBar).findFirst().get();
            // Each toolbar component is cast to JButton, so any other kind of component would fail
            // this test.
            String[] texts = Arrays.stream(toolBar.getComponents()).map(c -> ((JButton) c).getText()).toArray(String[]::new);
            assertEquals(Arrays.asList("Open", "Save", "Print", "Export", "Undo", "Redo", "Zoom In", "Zoom Out"), Arrays.asList(texts));
            view.dispose();
        });
    }

    @Test
    void compoundEditUndoesAndRedoesThroughCommands() throws Exception {
        PlotView view = startApp();
        ObjectState state = new ObjectState();
        state.put("a", "1");
        CompoundEdit edit = new CompoundEdit("Edit");
        edit.add(new PropertyChange(state, "a", "2"));
        edit.add(new PropertyChange(state, "b", "3"));
        SwingUtilities.invokeAndWait(() -> {
            // Clears the shared history so that edits from earlier tests cannot keep Undo enabled.
            EditCommand.clearHistory();
            edit.execute();
            assertEquals("2", state.get("a"));
            assertEquals("3", state.get("b"));
            // The first item of the second menu is taken to be Undo.
            Component undo = view.getJMenuBar().getMenu(1).getMenuComponent(0);
            assertTrue(undo.isEnabled());
            view.app.getCommands().undo();
            assertEquals("1", state.get("a"));
            // Undoing the compound reverts both changes and removes the key that did not exist
            // before.
            assertNull(state.get("b"));
            // Once the single compound edit is undone, nothing is left to undo.
            assertFalse(undo.isEnabled());
            view.app.getCommands().redo();
            assertEquals("2", state.get("a"));
            assertEquals("3", state.get("b"));
            // The trailing asterisk shows that redo leaves the document marked as modified.
            assertTrue(view.getTitle().endsWith("*"));
            view.dispose();
        });
    }

    @Test
    void settingsFileKeysAreReadAndBadOrMissingValuesGiveDefaults() throws Exception {
        File file = File.createTempFile("settings", ".properties");
        // Holds a valid int, an unparsable double, a boolean padded with spaces and capitalised,
        // and a non-boolean word.
        Files.writeString(file.toPath(), "transparency_color=2\nlegend_length_by_font_size=x\ntable_highlight= False \nflag=yes\n");
        AppSettings settings = new AppSettings(file);
        assertEquals(2, settings.getInt("transparency_color", 0));
        // "x" does not parse, so the default 2.5 comes back.
        assertEquals(2.5, settings.getDouble("legend_length_by_font_size", 2.5));
        // " False " reads as false, so the value is trimmed and compared without regard to case.
        assertFalse(settings.getBoolean("table_highlight", true));
        // "yes" is not taken as a boolean: both calls return their defaults.
        assertTrue(settings.getBoolean("flag", true));
        assertFalse(settings.getBoolean("flag", false));
        assertEquals(7, settings.getInt("missing", 7));
        assertTrue(settings.getBoolean("missing", true));
        file.delete();
    }
}
