/*
 * Fills the given dimension with 10-pixel squares in two alternating colours, chosen by the
 * integer setting transparency_color: 0 white and light gray, 1 mid and dark gray, 2 near black
 * and shadow gray.
 */
package dorvira;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;

/**
 * A utility to examine the transparency_color setting and then render a
 * checkerboard accordingly.
 */
public class CheckerboardPainter {

    private static final Color WHITE = Color.white;
    private static final Color LIGHT_GRAY = new Color(0.9f, 0.9f, 0.9f);
    private static final Color MID_GRAY = new Color(0.6f, 0.6f, 0.6f);
    private static final Color DARK_GRAY = new Color(0.4f, 0.4f, 0.4f);
    private static final Color NEAR_BLACK = new Color(0.1f, 0.1f, 0.1f);
    private static final Color SHADOW_GRAY = new Color(0.2f, 0.2f, 0.2f);

    /**
     * Paint the background checkerboard.
     * @param g graphics context
     * @param dimension dimension
     */
    public static void paintCheckerboard(Graphics2D g, Dimension dimension) {
        // Any value other than 0, 1 or 2 falls to the default branch and keeps the white and
        // light-gray pair set below.
        int mode = App.getSettings().getInt("transparency_color", 0);

        Color first = WHITE;
        Color second = LIGHT_GRAY;

        switch (mode) {
            case 0:
                first = WHITE;
                second = LIGHT_GRAY;
                break;
            case 1:
                first = MID_GRAY;
                second = DARK_GRAY;
                break;
            case 2:
                first = NEAR_BLACK;
                second = SHADOW_GRAY;
                break;
            default:
                break;
        }

        for (int y = 0; y < dimension.height; y += 10) {
            for (int x = 0; x < dimension.width; x += 10) {
                // Since x and y step by 10, i is the column index plus the row index; the test
                // holds only for even i, so even cells get second and odd cells first, e.g. x=10,
                // y=0 gives i=1 and the first colour.
                int i = (x + y) / 10;
                if (i / 2 == (i + 1) / 2) {
                    g.setColor(second);
                } else {
                    g.setColor(first);
                }
                g.fillRect(x, y, 10, 10);
            }
        }
    }

}
