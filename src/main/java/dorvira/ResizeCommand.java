package dorvira;

/**
 * The edit of one move or resize of a drawing, with the snaps that placed it.
 */
public class ResizeCommand extends EditCommand {
    private final EditCommand edit;
    private final AxisSnap xSnap;
    private final AxisSnap ySnap;

    /**
     * The drawing, the width and height snaps and the new position (pixels) are not kept: the
     * edit holds the result and only the x and y snaps are shown as guides.
     */
    public ResizeCommand(DrawingObject drawing, EditCommand edit, AxisSnap xSnap, AxisSnap ySnap,
                         AxisSnap wSnap, AxisSnap hSnap, double x, double y) {
        super(edit.getDescription());
        this.edit = edit;
        this.xSnap = xSnap;
        this.ySnap = ySnap;
    }

    @Override
    public void apply() {
        edit.apply();
    }

    @Override
    public void undo() {
        edit.undo();
    }

    public AxisSnap getXSnap() {
        return xSnap;
    }

    public AxisSnap getYSnap() {
        return ySnap;
    }
}
