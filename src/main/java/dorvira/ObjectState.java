package dorvira;

import java.awt.Color;
import java.util.LinkedHashMap;

/**
 * A string-keyed property map with typed getters; styles, drawings and graph settings are kept in it.
 */
public class ObjectState extends LinkedHashMap<String, String> {

    public double getNumber(String key) {
        return getNumber(key, 0);
    }

    public double getNumber(String key, double def) {
        String value = get(key);
        if (value == null || value.isEmpty()) {
            return def;
        }
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int getInt(String key, int def) {
        return (int) getNumber(key, def);
    }

    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(get(key));
    }

    /**
     * Colours are stored as "#aarrggbb" or "#rrggbb"; a missing or empty value gives null.
     */
    public Color getColor(String key) {
        String value = get(key);
        return value == null || value.isEmpty() ? null : parseColor(value);
    }

    public static Color parseColor(String value) {
        return new Color((int) Long.parseLong(value.substring(1), 16), value.length() > 7);
    }

    public static String toString(Color color) {
        return String.format("#%08x", color.getRGB());
    }

    public String getType() {
        return get("type");
    }

    public double getX() {
        return getNumber("x");
    }

    public double getY() {
        return getNumber("y");
    }

    /**
     * A state that records "manual_pos" is one whose position is otherwise placed automatically.
     */
    public boolean allowsAutoPosition() {
        return containsKey("manual_pos");
    }
}
