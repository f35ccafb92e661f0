/*
 * Keeps the open workspace in one mutable field, so everything holding this context sees a swapped
 * workspace.
 */
package dorvira;

/**
 * Holds the open workspace.
 */
public class PlotContext {
    private Workspace document;

    public PlotContext(Workspace document) {
        this.document = document;
    }

    public Workspace getDocument() {
        return document;
    }

    public void setDocument(Workspace document) {
        this.document = document;
    }
}
