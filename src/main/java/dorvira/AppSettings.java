/*
 * Loads settings once from a properties file and hands out typed values with fallbacks.
 * getInstance creates the single instance lazily, reading the file named by the dorvira.settings
 * system property, else .dorvira.properties in the user's home; a read error is printed and leaves
 * the settings empty.
 */
package dorvira;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Settings read from a properties file (the system property dorvira.settings, else
 * ~/.dorvira.properties); a missing file, key or unreadable value gives the caller's default.
 */
public class AppSettings {
    private static AppSettings instance;
    private final Properties properties = new Properties();

    AppSettings(File file) {
        if (file.isFile()) {
            try (InputStream in = new FileInputStream(file)) {
                properties.load(in);
            } catch (IOException e) {
                System.err.println("Cannot read settings " + file + ": " + e.getMessage());
            }
        }
    }

    public static synchronized AppSettings getInstance() {
        if (instance == null) {
            instance = new AppSettings(new File(System.getProperty("dorvira.settings",
                    new File(System.getProperty("user.home"), ".dorvira.properties").getPath())));
        }
        return instance;
    }

    public double getDouble(String key, double def) {
        try {
            // A missing key becomes the empty string, which fails to parse and so returns def,
            // just as a malformed value does.
            return Double.parseDouble(properties.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public int getInt(String key, int def) {
        try {
            return Integer.parseInt(properties.getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public boolean getBoolean(String key, boolean def) {
        String value = properties.getProperty(key, "").trim();
        // Only a case-insensitive "true" or "false" overrides def; "yes", an empty value or a
        // missing key all return def.
        return value.equalsIgnoreCase("true") || !value.equalsIgnoreCase("false") && def;
    }
}
