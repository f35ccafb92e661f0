/*
 * Writes templates and palettes as single-entry zip files that TemplateReader's zip route reads
 * back: template.xml or palette.xml, deflated at level 6, with a comment naming the application
 * and version. The XML bodies come from DataStore's section, style and palette writers; the
 * template body nests each AxesTemplate's Axes style and Curve entries inside a Template element
 * named after the file.
 */
package dorvira;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class TemplateWriter extends ProjectSaver {
    /**
     * Private, so the class is used only through its static methods.
     */
    private TemplateWriter(PlotContext context, ProjectInfo info) {
        super(context, info);
    }

    /**
     * Creates or overwrites the file, with the entry deflated at level 6. Any error is rethrown
     * as IOException, and the archive is always closed.
     */
    public static void saveTemplate(PlotTemplate template, File file) throws IOException {
        ZipOutputStream zipOutputStream = null;

        try {
            zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            zipOutputStream.setComment(AppInfo.getName() + " ver. " + AppInfo.getVersion() + " template file");
            zipOutputStream.setLevel(6);
            ZipEntry entry = new ZipEntry("template.xml");
            entry.setMethod(ZipEntry.DEFLATED);
            zipOutputStream.putNextEntry(entry);
            // The writer is flushed, not closed, because closing it would close the zip stream
            // before the entry and directory are finished.
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(zipOutputStream, StandardCharsets.UTF_8);
            writeTemplateXml(template, outputStreamWriter, file.getName());
            outputStreamWriter.flush();
            zipOutputStream.closeEntry();
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        } finally {
            if (zipOutputStream != null) {
                zipOutputStream.close();
            }

        }

    }

    /**
     * Same archive layout as saveTemplate with palette.xml as the entry; any failure is rethrown
     * as IOException and the stream is closed in finally.
     */
    public static void savePalette(Palette palette, File file) throws IOException {
        ZipOutputStream zipOutputStream = null;

        try {
            zipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
            zipOutputStream.setComment(AppInfo.getName() + " ver. " + AppInfo.getVersion() + " palette file");
            zipOutputStream.setLevel(6);
            ZipEntry entry = new ZipEntry("palette.xml");
            entry.setMethod(ZipEntry.DEFLATED);
            zipOutputStream.putNextEntry(entry);
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(zipOutputStream, StandardCharsets.UTF_8);
            writePaletteXml(palette, outputStreamWriter, file.getName());
            outputStreamWriter.flush();
            zipOutputStream.closeEntry();
        } catch (Exception e) {
            throw new IOException(e.getMessage(), e);
        } finally {
            if (zipOutputStream != null) {
                zipOutputStream.close();
            }

        }

    }

    /**
     * Writes the section header, then the palette, flushing so the bytes reach the zip entry
     * before it is closed.
     */
    private static void writePaletteXml(Palette palette, Writer writer, String paletteName) throws IOException {
        DataStore.writeSection(writer, "palette");
        DataStore.writePalette(writer, palette);
        writer.flush();
    }

    /**
     * The file name goes through escapeXml into the Template name attribute.
     */
    private static void writeTemplateXml(PlotTemplate template,
                                         Writer out,
                                         String name) throws IOException {
        DataStore.writeSection(out, "figure template");
        out.write("<Template name=\"" + escapeXml(name) + "\">\n");
        DataStore.writeStyle(out, "Canvas", template.getCanvasStyle());
        // Iterate through AxesTemplates and write their styles and curves
        for (AxesTemplate axesTemplate : template.getAxesTemplates()) {
            out.write("<AxesTemplate>\n");
            DataStore.writeStyle(out, "Axes", axesTemplate.getStyle());
            for (CurveTemplate curveTemplate : axesTemplate.getCurves()) {
                // The Curve element is closed by hand after the optional palette, so the palette
                // sits inside it, where buildTemplate searches for it.
                DataStore.writeStyle(out, "Curve", curveTemplate.getStyle(), false);
                if (curveTemplate.getPalette() != null) {
                    DataStore.writePalette(out, curveTemplate.getPalette());
                }
                out.write("    </Curve>\n");
            }
            out.write("</AxesTemplate>\n");
        }
        out.write("</Template>");
        out.flush();
    }

}
