/*
 * Reads plot templates and palettes from disk. A template file is normally a zip holding
 * template.xml, but a file that fails to open as a zip is parsed as plain XML instead; both routes
 * end in buildTemplate, which reads the Canvas style, then each AxesTemplate with its Axes style
 * and its Curve styles and optional palettes. SneakyThrows lets the public methods throw checked
 * exceptions without declaring them.
 */
package dorvira;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.xml.parsers.ParserConfigurationException;

import lombok.SneakyThrows;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class TemplateReader extends TemplateBase {
    /**
     * Only a ZipException selects the plain XML route; a zip without template.xml fails instead.
     * The template is built after the finally block has closed the zip.
     */
    @SneakyThrows
    public static PlotTemplate readTemplate(File fileSource) {
        ZipFile zipFile = null;
        Document document = null;

        try {
            zipFile = new ZipFile(fileSource);
            ZipEntry entry = zipFile.getEntry("template.xml");
            if (entry == null) {
                throw new Exception("Cannot find Template XML");
            }

            InputStream inputStream = new BufferedInputStream(zipFile.getInputStream(entry));
            document = parseXml(inputStream);
        } catch (ZipException e) {
            // not a zip archive: fall back to a plain XML template file
            if (zipFile != null) {
                // Closes the archive if it was opened before the error, so the fallback reads the
                // file with no zip handle left open.
                try {
                    zipFile.close();
                } catch (IOException ignored) {
                }
            }

            return parseTemplateFile(fileSource);
        } finally {
            if (zipFile != null) {
                zipFile.close();
            }

        }

        return buildTemplate(fileSource, document);
    }

    /**
     * Fallback for templates saved as bare XML; the stream is closed in finally whether parsing
     * and building succeed or throw.
     */
    private static PlotTemplate parseTemplateFile(File fileSource) throws IOException, ParserConfigurationException, SAXException {
        Document document = null;
        BufferedInputStream xmlInputStream = null;
        PlotTemplate localTemplate = null;

        try {
            xmlInputStream = new BufferedInputStream(new FileInputStream(fileSource));
            document = parseXml(xmlInputStream);
            localTemplate = buildTemplate(fileSource, document);
        } finally {
            if (xmlInputStream != null) {
                xmlInputStream.close();
            }

        }

        if (document == null) {
            throw new IOException("Error on file parsing");
        } else {
            return localTemplate;
        }
    }

    /**
     * No plain XML fallback here: a non-zip file or one without palette.xml fails. The palette's
     * name is the file name passed through FileUtils.stripExtension.
     */
    @SneakyThrows
    public static Palette readPalette(File fileSource) {
        ZipFile zipFile = null;
        Document document = null;

        try {
            zipFile = new ZipFile(fileSource);
            ZipEntry entry = zipFile.getEntry("palette.xml");
            if (entry == null) {
                throw new Exception("Cannot find Palette XML");
            }

            InputStream inputStream = new BufferedInputStream(zipFile.getInputStream(entry));
            document = parseXml(inputStream);
            Palette palette = PlotReader.parsePalette(document.getDocumentElement());
            palette.setName(FileUtils.stripExtension(fileSource.getName()));
            return palette;
        } finally {
            if (zipFile != null) {
                zipFile.close();
            }

        }
    }

    /**
     * getElementsByTagName matches descendants at any depth, so the first Canvas anywhere is used,
     * and Axes, Curve and Palette elements are found even when nested deeper. Any axes templates
     * the new PlotTemplate starts with are cleared, leaving only the file's.
     */
    @SneakyThrows
    private static PlotTemplate buildTemplate(File fileSource,
                                              Document document) {
        Element rootElement = document.getDocumentElement();
        PlotTemplate localTemplate = new PlotTemplate(fileSource);
        NodeList canvasNodes = rootElement.getElementsByTagName("Canvas");
        if (canvasNodes.getLength() < 1) {
            throw new Exception("Plot Template file is corrupted: No Canvas style");
        }
        PlotReader.parseStyle((Element) canvasNodes.item(0), localTemplate.getCanvasStyle());

        NodeList axesTemplates = rootElement.getElementsByTagName("AxesTemplate");
        localTemplate.getAxesTemplates().clear();
        for (int i = 0; i < axesTemplates.getLength(); ++i) {
            AxesTemplate axesTemplate = new AxesTemplate();
            localTemplate.addAxesTemplate(axesTemplate);
            Element axesElement = (Element) axesTemplates.item(i);
            // Each AxesTemplate needs an Axes element, and only the first one sets its style; each
            // Curve then adds one curve template in document order.
            NodeList axesNodes = axesElement.getElementsByTagName("Axes");
            axesTemplate.setStyle(new AxesStyle());
            if (axesNodes.getLength() < 1) {
                throw new Exception("Plot Template file is corrupted: No Axes style");
            }
            PlotReader.parseStyle((Element) axesNodes.item(0), axesTemplate.getStyle());

            NodeList curves = axesElement.getElementsByTagName("Curve");
            for (int j = 0; j < curves.getLength(); ++j) {
                Element curveElement = (Element) curves.item(j);
                DashPatterns style = new DashPatterns();
                PlotReader.parseStyle(curveElement, style);
                // Only the first Palette under a curve counts; without one the curve template gets
                // a null palette.
                Palette palette = null;
                NodeList paletteNodes = curveElement.getElementsByTagName("Palette");
                if (paletteNodes.getLength() > 0) {
                    palette = PlotReader.parsePalette((Element) paletteNodes.item(0));
                }
                axesTemplate.addCurve(new CurveTemplate(style, palette));

            }

        }
        return localTemplate;
    }
}
