package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.UIManager;
import javax.swing.table.AbstractTableModel;

/**
 * A table's frame content: an action pane and the grid of the table's columns, followed by
 * blank rows. Copy, cut and paste run through TableTransferHandler; paste is refused while the
 * panel is not editable, as canImport refuses drops.
 */
public class TablePanel extends JPanel {

    static final Color normalBackground = Color.WHITE;
    static final Color alternateBackground = new Color(0xCCDDF0);
    /**
     * Blank rows shown after the data, to paste into.
     */
    static final int BLANK_ROWS = 100;

    final DocumentHolder owner;
    private final DataTableModel model;
    private final AbstractTableModel grid = new AbstractTableModel() {
        @Override
        public int getRowCount() {
            return model.getRowCount() + BLANK_ROWS;
        }

        @Override
        public int getColumnCount() {
            return model.getColumnCount();
        }

        @Override
        public String getColumnName(int column) {
            return model.getColumn(column).getName();
        }

        @Override
        public Object getValueAt(int row, int column) {
            DataColumn data = model.getColumn(column);
            if (data.isEmptyAt(row)) {
                return "";
            }
            return data.isText() ? new String(data.getText(row)) : DoubleFormatter.getInstance().format(data.getValue(row));
        }
    };
    private final JTable table;
    private final JButton enableButton = button("Enable Editing", new EnableEditingListener(this));
    private final JButton disableButton = button("Disable Editing", new DisableEditingListener(this));
    private boolean editable;

    public TablePanel(DocumentHolder owner, DataTableModel model) {
        super(new BorderLayout());
        this.owner = owner;
        this.model = model;
        table = new JTable(grid) {
            /**
             * Fills a wider viewport, so that even a table without columns takes clicks and keys.
             */
            @Override
            public boolean getScrollableTracksViewportWidth() {
                return getPreferredSize().width < getParent().getWidth();
            }
        };
        table.setCellSelectionEnabled(true);
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setFillsViewportHeight(true);
        table.setDefaultRenderer(Object.class, new TableCellBackgroundRenderer(this));
        table.setTransferHandler(new TableTransferHandler(this));
        Action paste = TransferHandler.getPasteAction();
        table.getActionMap().put("paste", new AbstractAction("paste") {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (editable) {
                    paste.actionPerformed(e);
                } else {
                    UIManager.getLookAndFeel().provideErrorFeedback(table);
                }
            }
        });
        JPanel actions = new JPanel(new EvenRowLayout(4));
        actions.add(button("Add Text Column", new AddTextColumnListener(this)));
        actions.add(enableButton);
        actions.add(disableButton);
        add(actions, BorderLayout.NORTH);
        add(new JScrollPane(table), BorderLayout.CENTER);
        setEditable(false);
        EditCommand.addListener(this::refresh);
    }

    private static JButton button(String text, ActionListener listener) {
        JButton button = new JButton(text);
        button.addActionListener(listener);
        return button;
    }

    public DataTableModel getModel() {
        return model;
    }

    public JTable getTable() {
        return table;
    }

    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        enableButton.setEnabled(!editable);
        disableButton.setEnabled(editable);
    }

    /**
     * Whether selected cells keep the look and feel's selection colour (settings key
     * "table_highlight", default true) instead of alternateBackground.
     */
    public boolean isHighlightEnabled() {
        return AppSettings.getInstance().getBoolean("table_highlight", true);
    }

    /**
     * Adds an empty column of the type ("number" or "text") at the end, as an undoable edit.
     */
    public void addColumn(String type) {
        new PasteCommand("Adding Column", model, new int[0],
                () -> model.addColumn(new DataColumn(PasteCommand.columnName(model.getColumnCount()), type))).execute();
    }

    /**
     * Empties the cells at the given columns and rows, as an undoable edit.
     */
    public static void removeCells(DataTableModel model, int[] cols, int[] rows, String description) {
        new PasteCommand(description, model, cols, () -> {
            for (int col : cols) {
                DataColumn column = model.getColumn(col);
                for (int row : rows) {
                    if (row < column.size()) {
                        column.setValue(row, Double.NaN);
                        column.setText(row, null);
                    }
                }
            }
        }).execute();
    }

    /**
     * Shows the model's current columns and cells, keeping the selected block where it fits.
     */
    void refresh() {
        int[] rows = table.getSelectedRows();
        int[] cols = table.getSelectedColumns();
        if (table.getColumnCount() != model.getColumnCount()) {
            grid.fireTableStructureChanged();
        } else {
            grid.fireTableDataChanged();
        }
        if (rows.length > 0 && cols.length > 0 && cols[cols.length - 1] < table.getColumnCount()) {
            table.setRowSelectionInterval(rows[0], Math.min(rows[rows.length - 1], table.getRowCount() - 1));
            table.setColumnSelectionInterval(cols[0], cols[cols.length - 1]);
        }
    }
}
