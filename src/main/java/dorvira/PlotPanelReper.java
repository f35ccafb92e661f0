package dorvira;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.font.FontRenderContext;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

/**
 * Draws a graph's legend and repers from its settings and keeps their items, rebuilt on every
 * paint in fixed slots: two per legend row, then per reper (h ones first) label 1, label 2 and
 * the line, then the legend as a whole.
 */
public class PlotPanelReper {
    private static final Color REPER_COLOR = new Color(0, 0, 160);
    private static final BasicStroke REPER_STROKE = new BasicStroke(1, BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_ROUND, 10, DashPatterns.createDash(1, 1), 0);

    /** A selectable thing on the page. */
    interface Item {
        Rectangle2D getBounds();

        ModelSource getDeleteSource();
    }

    /** The panel's follow-up after a deletion turned an item off. */
    interface ActionHandler {
        void perform(int index);
    }

    /** An area with no text of its own: a reper line or the whole legend. */
    private static final class Region implements Item {
        private final Rectangle2D bounds;
        private final ModelSource deleteSource;

        Region(Rectangle2D bounds, ModelSource deleteSource) {
            this.bounds = bounds;
            this.deleteSource = deleteSource;
        }

        @Override
        public Rectangle2D getBounds() {
            return bounds;
        }

        @Override
        public ModelSource getDeleteSource() {
            return deleteSource;
        }
    }

    final PlotPanel plotPanel;
    final ObjectState settings;
    final ActionHandler actionHandler;
    private final List<Item> items = new ArrayList<>();

    PlotPanelReper(PlotPanel plotPanel, ActionHandler actionHandler) {
        this.plotPanel = plotPanel;
        this.settings = plotPanel.getGraph().getSettings();
        this.actionHandler = actionHandler;
    }

    private void put(int slot, Item item) {
        while (items.size() <= slot) {
            items.add(null);
        }
        items.set(slot, item);
    }

    TextItem createTextItem(int slot, FontRenderContext frc, String text, String format, double x, double y) {
        TextItem item = new TextItem(frc, text, format, x, y);
        put(slot, item);
        return item;
    }

    SampleItem createSampleItem(int slot, Curve curve, double x, double y, double w, double h) {
        SampleItem item = new SampleItem(curve, x, y, w, h);
        put(slot, item);
        return item;
    }

    /** The item in the slot, null for none. */
    Item getItem(int slot) {
        return slot >= 0 && slot < items.size() ? items.get(slot) : null;
    }

    /** The first slot whose item holds the page point, -1 for none. */
    int slotAt(double x, double y) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null && items.get(i).getBounds().contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    /** Draws the repers and the legend into g (in page points) and rebuilds the items. */
    void paint(Graphics2D g) {
        items.clear();
        FontRenderContext frc = g.getFontRenderContext();
        List<Curve> curves = plotPanel.getCurves();
        int slot = 2 * curves.size();
        for (String p : new String[]{"h", "v"}) {
            for (int i = 0; i < settings.getInt(p + "_reper_count", 0); i++, slot += 3) {
                paintReper(g, frc, p.equals("h"), i, slot);
            }
        }
        if (!"false".equals(settings.get("legend")) && !curves.isEmpty()) {
            paintLegend(g, frc, curves, slot);
        }
    }

    /**
     * A horizontal reper runs across the axes at its y value with label 1 above its left end and
     * label 2 above its right end; a vertical one at its x value with label 1 at the top and
     * label 2 at the bottom.
     */
    private void paintReper(Graphics2D g, FontRenderContext frc, boolean h, int i, int slot) {
        String p = h ? "h_reper" : "v_reper";
        if ("false".equals(settings.get(p + i))) {
            return;
        }
        DoubleRect box = plotPanel.getAxesArea();
        double value = settings.getNumber(p + "_value" + i, Double.NaN);
        double pos = h ? plotPanel.toPageY(value) : plotPanel.toPageX(value);
        if (!(h ? pos >= box.getMinY() && pos <= box.getMaxY() : pos >= box.getMinX() && pos <= box.getMaxX())) {
            return;
        }
        g.setColor(REPER_COLOR);
        g.setStroke(REPER_STROKE);
        if (h) {
            g.draw(new Line2D.Double(box.getMinX(), pos, box.getMaxX(), pos));
            put(slot + 2, new Region(new Rectangle2D.Double(box.getMinX(), pos - 3, box.getWidth(), 6),
                    new IndexedActionItem(this, p + i, slot + 2)));
        } else {
            g.draw(new Line2D.Double(pos, box.getMinY(), pos, box.getMaxY()));
            put(slot + 2, new Region(new Rectangle2D.Double(pos - 3, box.getMinY(), 6, box.getHeight()),
                    new IndexedActionItem(this, p + i, slot + 2)));
        }
        for (int k = 1; k <= 2; k++) {
            String text = settings.get(p + "_label" + k + i);
            if (text == null || text.isEmpty()) {
                continue;
            }
            TextItem item = createTextItem(slot + k - 1, frc, text, settings.get(p + "_label" + k + "_format" + i), 0, 0);
            if (h) {
                item.setLocation(k == 1 ? box.getMinX() + 4 : box.getMaxX() - 4 - item.getExtent(), pos - 2 - item.getHeight());
                item.setTextEditor(k == 1 ? new HReperLabel1Editor(this, i) : new HReperLabel2Editor(this, i));
                item.setDeleteSource(k == 1 ? new HReperLabel1DeleteItem(this, i) : new HReperLabel2DeleteItem(this, i));
            } else {
                item.setLocation(pos + 4, k == 1 ? box.getMinY() + 4 : box.getMaxY() - 4 - item.getHeight());
                item.setTextEditor(k == 1 ? new VReperLabel1Editor(this, i) : new VReperLabel2Editor(this, i));
                item.setDeleteSource(k == 1 ? new VReperLabel1DeleteItem(this, i) : new VReperLabel2DeleteItem(this, i));
            }
            item.paint(g);
        }
    }

    /**
     * The legend sits in the top right corner of the axes: a row per curve with its sample, then
     * its label, half a font size apart.
     */
    private void paintLegend(Graphics2D g, FontRenderContext frc, List<Curve> curves, int slot) {
        List<LegendEntry> entries = new ArrayList<>();
        double sample = 0;
        double text = 0;
        double height = 0;
        double gap = 0;
        for (int i = 0; i < curves.size(); i++) {
            LegendEntry entry = new LegendEntry(this, frc, curves.get(i), i);
            entries.add(entry);
            sample = Math.max(sample, entry.getLineLength());
            text = Math.max(text, entry.getLabelItem().getExtent());
            height += Math.max(entry.getHeight(), entry.getSampleHeight());
            gap = Math.max(gap, entry.getFontSize() / 2);
        }
        DoubleRect box = plotPanel.getAxesArea();
        Rectangle2D frame = new Rectangle2D.Double(box.getMaxX() - 8 - sample - text - 3 * gap,
                box.getMinY() + 8, sample + text + 3 * gap, height + gap);
        g.setColor(Color.GRAY);
        g.setStroke(new BasicStroke(0.5f));
        g.draw(frame);
        double y = frame.getY() + gap / 2;
        for (LegendEntry entry : entries) {
            double rowHeight = Math.max(entry.getHeight(), entry.getSampleHeight());
            entry.getSampleItem().setBounds(frame.getX() + gap, y, entry.getLineLength(), rowHeight);
            entry.getSampleItem().paint(g);
            entry.getLabelItem().setLocation(frame.getX() + 2 * gap + sample, y + (rowHeight - entry.getHeight()) / 2);
            entry.getLabelItem().paint(g);
            y += rowHeight;
        }
        put(slot, new Region(frame, new DisabledSettingItem(this, "legend")));
    }
}
