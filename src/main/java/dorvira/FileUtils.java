package dorvira;

/**
 * Helpers for file names.
 */
final class FileUtils {
    private FileUtils() {
    }

    /**
     * "blues.mppl" gives "blues"; a name without an extension (or a leading dot only) is kept.
     */
    static String stripExtension(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
