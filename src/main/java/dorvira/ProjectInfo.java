package dorvira;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * The status line: shows what a save or an open is doing and how far it has come.
 */
public class ProjectInfo extends JLabel {

    public void setStatus(String text, double fraction) {
        setStatus(text, "", fraction);
    }

    public void setStatus(String text, String detail, double fraction) {
        String message = (text + " " + detail).trim();
        SwingUtilities.invokeLater(() -> setText(fraction >= 1 && message.isEmpty() ? " " : message));
    }
}
