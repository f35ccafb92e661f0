/*
 * Undoable edit that replaces a curve's label and label format as a pair. apply records the
 * curve's current pair before writing the new one, and undo writes that recorded pair back, so
 * undo expects apply to have run first.
 */
package dorvira;

/**
 * Sets a curve's label and label format.
 */
public class LabelChange extends EditCommand {
    private final Curve curve;
    private final String label;
    private final String format;
    private String oldLabel;
    private String oldFormat;

    public LabelChange(Curve curve, String label, String format) {
        super("Edit Label");
        this.curve = curve;
        this.label = label;
        this.format = format;
    }

    @Override
    public void apply() {
        oldLabel = curve.getLabel();
        oldFormat = curve.getLabelFormat();
        curve.setLabel(label);
        curve.setLabelFormat(format);
    }

    @Override
    public void undo() {
        curve.setLabel(oldLabel);
        curve.setLabelFormat(oldFormat);
    }
}
