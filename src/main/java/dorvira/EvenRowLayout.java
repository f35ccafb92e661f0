/*
 * Places every child of a container side by side in one row, filling the inner height and sharing
 * the inner width evenly, with each width capped at maxWidth. The preferred size asks for minWidth
 * per child plus the gaps, and the minimum size asks for only 10 pixels per child. Both sizes take
 * their height from the tallest child minimum height. The layout keeps no per-component state, so
 * adding and removing components needs no bookkeeping.
 */
package dorvira;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Lays out the components in a single row with equal widths, each capped at a maximum width.
 */
public class EvenRowLayout implements LayoutManager {

    private int gap = 0;
    /**
     * Both branches of layoutContainer test this value, and nothing in the class changes it from
     * 0.
     */
    private int stretch = 0;
    /**
     * Used only by preferredLayoutSize; layoutContainer may make children narrower than this when
     * the container is small.
     */
    private int minWidth = 80;
    private int maxWidth = 160;

    public EvenRowLayout() {
    }

    public EvenRowLayout(int gap) {
        this.gap = gap;
    }

    @Override
    public Dimension preferredLayoutSize(Container parent) {
        Component[] components = parent.getComponents();
        int prefHeight = 0;
        int prefWidth = (components.length - 1) * gap + components.length * minWidth;
        for (Component c : components) {
            prefHeight = Math.max(prefHeight, c.getMinimumSize().height);
        }
        Insets i = parent.getInsets();
        return new Dimension(prefWidth + i.left + i.right, prefHeight + i.top + i.bottom);
    }

    @Override
    public Dimension minimumLayoutSize(Container parent) {
        Component[] components = parent.getComponents();
        int prefHeight = 0;
        int prefWidth = (components.length - 1) * gap;
        for (Component c : components) {
            prefHeight = Math.max(prefHeight, c.getMinimumSize().height);
            prefWidth += 10;
        }
        Insets i = parent.getInsets();
        return new Dimension(prefWidth + i.left + i.right, prefHeight + i.top + i.bottom);
    }

    @Override
    public void addLayoutComponent(String name, Component comp) {
    }

    @Override
    public void removeLayoutComponent(Component comp) {
    }

    @Override
    public void layoutContainer(Container parent) {
        Component[] components = parent.getComponents();
        // The early return keeps the division by components.length below from running on an empty
        // container.
        if (components.length == 0) {
            return;
        }
        Insets i = parent.getInsets();
        int prefWidth = (parent.getWidth() - (components.length - 1) * gap - i.left - i.right);
        // Example: an inner width of 403 with three children and no gap gives min(134, 160) = 134,
        // so extraPixels = 403 - 402 = 1. Child 0 then gets x 0 and width 135, child 1 gets x 135,
        // and child 2 gets x 269. When the cap applies, extraPixels is 0 and the space to the
        // right stays empty.
        int eachWidth = Math.min(prefWidth / components.length, maxWidth);
        // leftover pixels are spread one by one over the first components
        int extraPixels = (eachWidth == maxWidth) ? 0 : (prefWidth - eachWidth * components.length);
        int availHeight = parent.getHeight() - i.top - i.bottom;
        if (stretch == 0) {
            for (int j = 0; j < components.length; j++) {
                // Each child is shifted right by the number of earlier children that received an
                // extra pixel. This keeps the gaps exact while the widened children push the later
                // ones along.
                components[j].setBounds(i.left + j * (eachWidth + gap) + ((extraPixels > 0 ? (j < extraPixels ? j : extraPixels) : 0)), i.top, eachWidth + ((j < extraPixels) ? 1 : 0), availHeight);
            }
        } else {
            for (int j = 0; j < components.length; j++) {
                components[j].setBounds(i.left + j * (eachWidth + gap) + ((extraPixels > 0 ? (j < extraPixels ? j : extraPixels) : 0)), i.top, eachWidth + ((j < extraPixels) ? 1 : 0), availHeight);
            }
        }
    }

}
