package dorvira;

/**
 * The program's name and version, as written into saved files.
 */
public class AppInfo {
    public static String getName() {
        return "Dorvira";
    }

    public static String getVersion() {
        return "1.0";
    }
}
