package dorvira;

/**
 * Base of the savers: the workspace being saved, the status line, and XML escaping.
 */
abstract class AbstractSaver {
    final Workspace workspace;
    final ProjectInfo progress;

    AbstractSaver(PlotContext context, ProjectInfo info) {
        this.workspace = context.getDocument();
        this.progress = info;
    }

    /**
     * Escapes text for an XML attribute value. Tabs and line breaks become character references,
     * which a parser keeps (a literal one would be read as a space); other control characters,
     * which XML does not allow, are dropped.
     */
    static String escapeXml(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&' -> sb.append("&amp;");
                case '<' -> sb.append("&lt;");
                case '>' -> sb.append("&gt;");
                case '"' -> sb.append("&quot;");
                case '\t', '\n', '\r' -> sb.append("&#").append((int) c).append(';');
                default -> {
                    if (c >= ' ') {
                        sb.append(c);
                    }
                }
            }
        }
        return sb.toString();
    }
}
