/*
 * Checks that plot templates and palettes saved by TemplateWriter come back unchanged through
 * TemplateReader, and that malformed template files are refused with specific messages. The
 * round-trip test compares a sorted text dump of the template before saving and after reading. It
 * reads both the zipped file and its template.xml entry copied out as plain XML. Each test writes
 * into a fresh JUnit temporary directory.
 */
package dorvira;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TemplateTest {
    @TempDir
    File dir;

    /**
     * Builds a palette holding the given colors in order, so equality checks can compare color
     * lists directly.
     */
    private static Palette palette(Color... colors) {
        Palette palette = new Palette();
        palette.getColors().addAll(List.of(colors));
        return palette;
    }

    @Test
    void templateReadsBackZippedAndAsPlainXml() throws Exception {
        PlotTemplate template = new PlotTemplate(null);
        template.getCanvasStyle().put("color", "#ff112233");
        AxesTemplate axes = new AxesTemplate();
        axes.getStyle().put("x_log", "true");
        // The title mixes angle brackets, an ampersand, quotes and a tab, so it only survives the
        // round trip if the writer escapes them and the reader restores them.
        axes.getStyle().put("x_title", "t <s> & \"q\"\tx");
        DashPatterns style = new DashPatterns();
        style.put("width", "2");
        // The alpha of 4 checks that transparency is kept, not just RGB.
        axes.addCurve(new CurveTemplate(style, palette(Color.RED, new Color(1, 2, 3, 4))));
        // A curve with a null palette and an empty style, plus an empty axes below, covers the
        // empty cases of the format.
        axes.addCurve(new CurveTemplate(new DashPatterns(), null));
        template.addAxesTemplate(axes);
        template.addAxesTemplate(new AxesTemplate());
        File zip = new File(dir, "t.mppt");
        TemplateWriter.saveTemplate(template, zip);
        File xml = new File(dir, "t.xml");
        // Copying the template.xml entry out gives the reader an unzipped file, so both input
        // forms are compared against the same template.
        try (ZipFile zipFile = new ZipFile(zip)) {
            Files.copy(zipFile.getInputStream(zipFile.getEntry("template.xml")), xml.toPath());
        }
        for (File file : new File[]{zip, xml}) {
            assertEquals(dump(template), dump(TemplateReader.readTemplate(file)));
        }
    }

    private static String dump(PlotTemplate template) {
        // Each map is copied into a TreeMap so the dump lists keys in sorted order, making the
        // comparison independent of how the maps store entries.
        StringBuilder sb = new StringBuilder(new TreeMap<>(template.getCanvasStyle()).toString());
        for (AxesTemplate axes : template.getAxesTemplates()) {
            sb.append(new TreeMap<>(axes.getStyle()));
            for (CurveTemplate c : axes.getCurves()) {
                // A missing palette is written as the text null, so a null palette that comes back
                // as an empty palette still fails the comparison.
                sb.append(new TreeMap<>(c.getStyle())).append(c.getPalette() == null ? null : c.getPalette().getColors());
            }
        }
        return sb.toString();
    }

    @Test
    void paletteReadsBackNamedAfterItsFile() throws Exception {
        Palette palette = palette(Color.BLUE, new Color(10, 20, 30, 40));
        palette.setName("other");
        File file = new File(dir, "warm.colors.mppl");
        TemplateWriter.savePalette(palette, file);
        Palette read = TemplateReader.readPalette(file);
        // The name comes from the file name minus its last extension, so the stored name other is
        // ignored and warm.colors.mppl gives warm.colors.
        assertEquals("warm.colors", read.getName());
        assertEquals(palette.getColors(), read.getColors());
    }

    @Test
    void brokenTemplatesAreRefused() throws Exception {
        // Each pair holds file content and the message suffix expected after the corrupted-file
        // prefix.
        String[][] cases = {{"<Template/>", "No Canvas style"},
                {"<Template><Canvas/><AxesTemplate><Curve/></AxesTemplate></Template>", "No Axes style"}};
        for (String[] c : cases) {
            File file = new File(dir, "bad.xml");
            Files.writeString(file.toPath(), c[0]);
            assertEquals("Plot Template file is corrupted: " + c[1],
                    assertThrows(Exception.class, () -> TemplateReader.readTemplate(file)).getMessage());
        }
        File zip = new File(dir, "other.mppt");
        // The archive has only a palette.xml entry, so reading it as a template must fail because
        // template.xml is absent.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("palette.xml"));
        }
        assertEquals("Cannot find Template XML",
                assertThrows(Exception.class, () -> TemplateReader.readTemplate(zip)).getMessage());
    }
}
