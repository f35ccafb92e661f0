package dorvira;

import java.io.File;
import java.io.IOException;

/**
 * Tells a workspace's autosaves from the saves of its project file.
 */
class FileTracker {
    private final Workspace workspace;
    private File autosaveTarget;

    FileTracker(Workspace workspace) {
        this.workspace = workspace;
    }

    /**
     * Marks the file an autosave is about to write.
     */
    void beginSave(File target) {
        autosaveTarget = target;
    }

    /**
     * The written and checked backup is about to replace the file. The tracker holds nothing open
     * on it, so there is nothing to let go.
     */
    void beforeReplace(File file) {
    }

    /**
     * Ends a save, whether it went through or not. An autosave only drops its mark. A save of the
     * project file clears the workspace's modified flag and makes the file its project file,
     * unless it failed: a failed save of an existing file leaves its backup behind.
     */
    void endSave(File file) throws IOException {
        boolean failed = new File(file.getAbsolutePath() + ".bak").exists();
        if (file.equals(autosaveTarget)) {
            autosaveTarget = null;
        } else if (!failed) {
            workspace.setModified(false);
            workspace.setProjectFile(file);
        }
    }
}
