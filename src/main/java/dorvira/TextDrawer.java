package dorvira;

import java.awt.Color;
import java.awt.Font;

/**
 * An interface for drawing text.
 */
public interface TextDrawer {

    /**
     * Draw text.
     * @param text text
     * @param inFont the font to use
     * @param format the text's format
     * @param inFontColor color to draw text
     */
    void drawText(String text, Font inFont, String format, Color inFontColor);

}
