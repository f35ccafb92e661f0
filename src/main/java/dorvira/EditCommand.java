/*
 * Keeps one undo and redo history, shared by every edit through static stacks. execute applies an
 * edit, pushes it for undo and drops any redo steps. undoLast and redoLast move the top edit
 * between the stacks, calling undo or apply. Every change to the history then runs the listeners
 * in the order they were added.
 */
package dorvira;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * An undoable edit. execute() applies it and records it in the one edit history.
 */
public abstract class EditCommand {
    /**
     * Most recent edit on top; static, so all instances share this one history.
     */
    private static final Deque<EditCommand> undoStack = new ArrayDeque<>();
    private static final Deque<EditCommand> redoStack = new ArrayDeque<>();
    private static final List<Runnable> listeners = new ArrayList<>();

    private String description;

    protected EditCommand(String description) {
        this.description = description;
    }

    public abstract void apply();

    public abstract void undo();

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void execute() {
        apply();
        undoStack.push(this);
        // A new edit cuts off the undone branch, so redo is emptied after each execute.
        redoStack.clear();
        changed();
    }

    public static boolean canUndo() {
        return !undoStack.isEmpty();
    }

    public static boolean canRedo() {
        return !redoStack.isEmpty();
    }

    public static void undoLast() {
        if (canUndo()) {
            EditCommand edit = undoStack.pop();
            edit.undo();
            // Redo calls apply rather than execute, so redoing keeps the remaining redo steps.
            redoStack.push(edit);
            changed();
        }
    }

    public static void redoLast() {
        if (canRedo()) {
            EditCommand edit = redoStack.pop();
            edit.apply();
            undoStack.push(edit);
            changed();
        }
    }

    /**
     * Forgets all edits, as when another workspace is opened.
     */
    public static void clearHistory() {
        // Both stacks empty, canUndo and canRedo then return false until the next execute.
        undoStack.clear();
        redoStack.clear();
        changed();
    }

    /**
     * Listeners run after every execute, undo, redo and clear.
     */
    public static void addListener(Runnable listener) {
        listeners.add(listener);
    }

    static void changed() {
        for (Runnable listener : listeners) {
            listener.run();
        }
    }
}
