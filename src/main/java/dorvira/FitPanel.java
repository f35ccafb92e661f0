/*
 * Shows a plot's data as a scatter curve together with each fit function's sampled curve and
 * square handles, and adds a side pane to add, step, fit, reset and lock functions. Dragging a
 * handle calls the function's setParam with the mouse point in data values, which reshapes the
 * curve. Every user change goes through changed, which calls refresh and then marks the document
 * modified. refresh keeps the sample tables matched by index to plot.getFunctions() and rebuilds
 * the parameter grid and the text of formulas and results.
 */
package dorvira;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.DoubleSummaryStatistics;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * A fit plot's frame: the data and each function's curve and handles, with a side pane to add functions,
 * step, fit, reset, lock parameters and read formulas and results.
 */
public class FitPanel extends JPanel {
    /**
     * Each function curve is sampled at SAMPLES + 1 evenly spaced x values across the x axis
     * range, so 400 gives 401 points.
     */
    private static final int SAMPLES = 400;
    private final PlotView view;
    private final Plot plot;
    private final Graph graph;
    private final StepController controller;
    private final PlotPanel plotPanel;
    /**
     * Sample tables of the function curves, matched to plot.getFunctions() by index; refresh adds
     * one when a function first appears at the next index.
     */
    private final List<DataTableModel> samples = new ArrayList<>();
    /**
     * Two-column grid filled by refresh: a title row per function, then a lock box and a value
     * label per parameter.
     */
    private final JPanel params = new JPanel(new GridLayout(0, 2));
    private final JTextArea info = new JTextArea();
    /**
     * Function whose handle the current press took, null between gestures so that drags away from
     * any handle do nothing.
     */
    private FitFunction dragged;
    private int handle;

    public FitPanel(PlotView view, Plot plot) {
        super(new BorderLayout());
        this.view = view;
        this.plot = plot;
        graph = new Graph(plot.getName());
        controller = new StepController(plot);
        DataTableModel table = plot.getTable();
        // Without a table the graph has no data curve, and setRange falls back to 0 to 1 on both
        // axes.
        if (table != null) {
            DashPatterns style = new DashPatterns();
            style.put("plot_type", "scatter");
            graph.getCurves().add(new Curve(table, plot.getXColumn(), plot.getYColumn(),
                    table.getColumn(plot.getYColumn()).getName(), "", style));
            graph.getAxes().put("x_title", table.getColumn(plot.getXColumn()).getName());
            graph.getAxes().put("y_title", table.getColumn(plot.getYColumn()).getName());
        }
        setRange("x", table == null ? null : table.getColumn(plot.getXColumn()));
        setRange("y", table == null ? null : table.getColumn(plot.getYColumn()));
        // Draws a 6 by 6 square centred on each handle's screen position over the normal plot.
        plotPanel = new PlotPanel(view.getContext(), graph) {
            @Override
            protected void paintComponent(Graphics g) {
                super.paintComponent(g);
                Graphics g2 = g.create();
                g2.setColor(Color.BLACK);
                for (FitFunction f : plot.getFunctions()) {
                    for (DoublePoint h : f.getHandles()) {
                        DoublePoint p = toScreen(h.getX(), h.getY());
                        g2.drawRect((int) Math.round(p.getX()) - 3, (int) Math.round(p.getY()) - 3, 6, 6);
                    }
                }
                g2.dispose();
            }
        };
        MouseAdapter mouse = new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // No loop breaks early, so when handles of several functions lie within 5 pixels
                // of the press, the last one in list order wins.
                for (FitFunction f : plot.getFunctions()) {
                    for (int id = 0; id < f.getHandles().length; id++) {
                        DoublePoint h = f.getHandles()[id];
                        if (plotPanel.toScreen(h.getX(), h.getY()).distanceTo(e.getX(), e.getY()) <= 5) {
                            dragged = f;
                            handle = id;
                        }
                    }
                }
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (dragged != null) {
                    // The mouse point in data values moves the handle; setParam reshapes the
                    // function and puts its handles back on the curve before changed redraws.
                    dragged.setParam(handle, plotPanel.toValue(e.getX(), e.getY()));
                    changed();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                dragged = null;
            }
        };
        plotPanel.addMouseListener(mouse);
        plotPanel.addMouseMotionListener(mouse);
        add(new JScrollPane(plotPanel), BorderLayout.CENTER);
        add(sidePane(), BorderLayout.EAST);
        // Stop and reset change parameters outside this panel, so both redraw the curves and
        // panes; start needs nothing.
        controller.addListener(new Lifecycle() {
            public void onStart() {
            }

            public void onStop() {
                changed();
            }

            public void onReset() {
                changed();
            }
        });
        controller.addListener(new PlotListenerAdapter(view));
        // Initial sampling and panes, without marking the workspace modified as changed would.
        refresh();
    }

    public PlotPanel getPlotPanel() {
        return plotPanel;
    }

    private JPanel sidePane() {
        // Items follow FitFunction.FUNCTIONS order, so the selected index picks the matching
        // prototype in addFunction.
        JComboBox<String> choice = new JComboBox<>();
        for (FitFunction f : FitFunction.FUNCTIONS) {
            choice.addItem(f.getTitle());
        }
        // Six cells: the combo box is component 0, so the five buttons Add to Reset are components
        // 1 to 5.
        JPanel buttons = new JPanel(new GridLayout(3, 2));
        buttons.add(choice);
        String[] names = {"Add", "Prev", "Next", "Fit", "Reset"};
        for (int i = 0; i < names.length; i++) {
            buttons.add(new JButton(names[i]));
        }
        ((JButton) buttons.getComponent(1)).addActionListener(e -> addFunction(choice.getSelectedIndex()));
        ((JButton) buttons.getComponent(2)).addActionListener(new PrevStepListener(controller));
        ((JButton) buttons.getComponent(3)).addActionListener(new NextStepListener(controller));
        ((JButton) buttons.getComponent(4)).addActionListener(e -> controller.fit());
        ((JButton) buttons.getComponent(5)).addActionListener(e -> controller.reset());
        JPanel top = new JPanel(new BorderLayout());
        top.add(params, BorderLayout.NORTH);
        info.setEditable(false);
        info.setLineWrap(true);
        JPanel texts = new JPanel(new GridLayout(2, 1));
        texts.add(new JScrollPane(top, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER));
        texts.add(new JScrollPane(info));
        JPanel side = new JPanel(new BorderLayout());
        side.add(buttons, BorderLayout.NORTH);
        side.add(texts, BorderLayout.CENTER);
        side.setPreferredSize(new Dimension(280, 400));
        return side;
    }

    /** Adds function kind guessed over the visible part of the axes. */
    private void addFunction(int kind) {
        AxesStyle axes = graph.getAxes();
        Rectangle r = plotPanel.getVisibleRect();
        // Screen y grows downward, so the bottom-left corner of the visible area gives the lower
        // data bound and the top-right corner the upper.
        DoublePoint a = plotPanel.toValue(r.x, r.y + r.height);
        DoublePoint b = plotPanel.toValue(r.x + r.width, r.y);
        FitFunction f = FitFunction.FUNCTIONS[kind].newInstance();
        // The bounds are clipped to the axis ranges: with x_min 0 and a visible left edge at -2,
        // the lower x becomes 0.
        f.init(new DoublePoint(Math.max(axes.getNumber("x_min"), a.getX()), Math.max(axes.getNumber("y_min"), a.getY())),
                new DoublePoint(Math.min(axes.getNumber("x_max"), b.getX()), Math.min(axes.getNumber("y_max"), b.getY())));
        plot.getFunctions().add(f);
        changed();
    }

    /** Sets axis range keys from the column's numbers with a 5% margin. */
    private void setRange(String axis, DataColumn column) {
        // A missing column gets empty statistics; non-finite values are skipped so they cannot
        // widen the range.
        DoubleSummaryStatistics range = column == null ? new DoubleSummaryStatistics()
                : column.getValues().doubleStream().filter(Double::isFinite).summaryStatistics();
        // Values 10 to 30 give a margin of 1 and a range of 9 to 31; a single value 5 has no span,
        // so the margin is 1 and the range 4 to 6.
        double margin = range.getMax() > range.getMin() ? (range.getMax() - range.getMin()) * 0.05 : 1;
        // With no finite values the range is 0 to 1.
        graph.getAxes().put(axis + "_min", Double.toString(range.getCount() == 0 ? 0 : range.getMin() - margin));
        graph.getAxes().put(axis + "_max", Double.toString(range.getCount() == 0 ? 1 : range.getMax() + margin));
    }

    /** Refreshes the view after a user change and marks the workspace modified. */
    private void changed() {
        // Refresh first so the panes show the new values before the document and view are told.
        refresh();
        view.getContext().getDocument().setModified(true);
        view.update();
    }

    /** Samples each function into its curve and rebuilds the parameter, formula and result panes. */
    private void refresh() {
        List<FitFunction> functions = plot.getFunctions();
        double x0 = graph.getAxes().getNumber("x_min");
        // An x range of 0 to 8 gives a step of 0.02.
        double step = (graph.getAxes().getNumber("x_max") - x0) / SAMPLES;
        params.removeAll();
        StringBuilder text = new StringBuilder();
        for (int k = 0; k < functions.size(); k++) {
            FitFunction f = functions.get(k);
            // Handles are put back on the current curve before sampling and painting.
            f.updateHandles();
            // The sample table and its curve are made once, when function k first has none; later
            // refreshes overwrite its rows.
            if (k == samples.size()) {
                DataTableModel table = new DataTableModel(f.getTitle());
                table.addColumn(new DataColumn("x", "number"));
                table.addColumn(new DataColumn("y", "number"));
                DashPatterns style = new DashPatterns();
                // Hue moves by 0.27 per function, so neighbouring curves get clearly different
                // colours.
                style.put("color", ObjectState.toString(Color.getHSBColor(0.27f * k, 1, 0.8f)));
                style.put("width", "1.5");
                graph.getCurves().add(new Curve(table, 0, 1, (k + 1) + ". " + f.getTitle(), "", style));
                samples.add(table);
            }
            // Rows 0 to SAMPLES are rewritten in place on each refresh.
            for (int r = 0; r <= SAMPLES; r++) {
                samples.get(k).getColumn(0).setValue(r, x0 + r * step);
                samples.get(k).getColumn(1).setValue(r, f.evaluate(x0 + r * step));
            }
            params.add(new JLabel((k + 1) + ". " + f.getTitle()));
            params.add(new JLabel(" lock / value"));
            for (int i = 0; i < f.getParamCount(); i++) {
                // Copy of i for the lambda, which needs an effectively final variable.
                int index = i;
                JCheckBox lock = new JCheckBox(f.getParamName(i), f.isLocked(i));
                lock.setToolTipText(f.getParamDescription(i) + " (check to lock)");
                // A lock decides whether the next fit step varies the parameter, so toggling one
                // refreshes at once.
                lock.addActionListener(e -> {
                    f.setLocked(index, lock.isSelected());
                    changed();
                });
                params.add(lock);
                params.add(new JLabel(DoubleFormatter.getInstance().format(f.getParam(i))));
            }
            // getResults recomputes the results first, so the text matches the current parameters.
            text.append(k + 1).append(". ").append(f.getTitle()).append(":\n").append(f.getFormula())
                    .append('\n').append(f.getResults()).append('\n');
        }
        info.setText(text.toString());
        // The grid was emptied and refilled, so its layout must be redone before repainting.
        params.revalidate();
        params.repaint();
        plotPanel.repaint();
    }
}
