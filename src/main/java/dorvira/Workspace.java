/*
 * Bundles the parts of one open project. The root layer, file tracker, resources and session are
 * created with the workspace and never replaced. The project file and the modified flag are set
 * from outside. createDefault adds a single table named "Table 1" to the root layer.
 */
package dorvira;

import java.io.File;

/**
 * The open project: its root layer, file, resources, session and unsaved-changes flag.
 */
public class Workspace {
    private final Layer root = new Layer("Root");
    /**
     * The tracker gets this workspace while resources and session are still unassigned, so its
     * constructor must not read them.
     */
    private final FileTracker fileTracker = new FileTracker(this);
    private final Resources resources = new Resources();
    private final Session session = new Session();
    private File projectFile;
    private boolean modified;

    /**
     * A new workspace holding one empty table.
     */
    public static Workspace createDefault() {
        Workspace workspace = new Workspace();
        workspace.getRoot().add(new DataTableModel("Table 1"));
        return workspace;
    }

    public Layer getRoot() {
        return root;
    }

    public File getProjectFile() {
        return projectFile;
    }

    public void setProjectFile(File projectFile) {
        this.projectFile = projectFile;
    }

    public FileTracker getFileTracker() {
        return fileTracker;
    }

    public Resources getResources() {
        return resources;
    }

    public Session getSession() {
        return session;
    }

    public boolean isModified() {
        return modified;
    }

    public void setModified(boolean modified) {
        this.modified = modified;
    }
}
