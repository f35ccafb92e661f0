/*
 * Cell renderer for the TablePanel table that replaces the look-and-feel background colours with
 * the panel's own static colours. It reads the panel's highlight setting on every paint, so
 * toggling highlighting takes effect the next time the table repaints.
 */
package dorvira;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer which overrides the background color of the JTable component
 */
class TableCellBackgroundRenderer extends DefaultTableCellRenderer {

    final TablePanel panel;

    TableCellBackgroundRenderer(TablePanel panel) {
        this.panel = panel;
    }

    @Override
    public Component getTableCellRendererComponent(
            JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        Component c = super.getTableCellRendererComponent(table, value,
                isSelected, hasFocus, row, column);
        // Unselected cells always get normalBackground. Selected cells keep the selection colour
        // set by the superclass only while highlighting is enabled; otherwise they get
        // alternateBackground.
        if (!isSelected) {
            c.setBackground(TablePanel.normalBackground);
        } else if (!panel.isHighlightEnabled()) {
            c.setBackground(TablePanel.alternateBackground);
        }
        return c;
    }
}
