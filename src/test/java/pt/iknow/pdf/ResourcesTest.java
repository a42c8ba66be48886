/*
 * Renders small PDFs through PDFGenerator and inspects page 0 with PDFBox to see how FOP receives
 * resources. Images can come from the image folder, a custom URIResolver, an extra search location
 * or the watermark. A log4j warning shows that an extra font directory was passed on. Each test
 * PNG has its own width, and that width is what identifies it in the output.
 */
package pt.iknow.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.imageio.ImageIO;
import javax.xml.transform.Source;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import pt.iknow.xslfo.Templates;

/**
 * Images, the watermark and the extra font directory, as FOP loads them.
 */
public class ResourcesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A PNG of the given width, one pixel high. */
    private File png(File folder, String name, int width) throws Exception {
        File f = new File(folder, name);
        ImageIO.write(new BufferedImage(width, 1, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** The widths of the images on the first page, sorted. */
    private static List imageWidths(byte[] pdf) throws Exception {
        List widths = new ArrayList();
        PDDocument doc = PDDocument.load(pdf);
        try {
            PDResources res = doc.getPage(0).getResources();
            // Walks the named XObjects of page 0's own resources and keeps only images, so forms
            // and other kinds are skipped.
            for (Iterator i = res.getXObjectNames().iterator(); i.hasNext();) {
                Object x = res.getXObject((COSName) i.next());
                if (x instanceof PDImageXObject)
                    widths.add(new Integer(((PDImageXObject) x).getWidth()));
            }
        } finally {
            doc.close();
        }
        // Sorting makes the comparison independent of the order PDFBox returns the names in.
        Collections.sort(widths);
        return widths;
    }

    @Test
    public void imagesComeFromTheImageUrlTheResolversAndTheSearchLocations() throws Exception {
        File images = tmp.newFolder("images");
        File other = tmp.newFolder("other");
        // Widths 1, 2 and 3 mark the three routes: a.png exists only in the image folder, r.png
        // only where the resolver points, and s.png only in the search location.
        png(images, "a.png", 1);
        png(other, "s.png", 3);
        final File r = png(tmp.getRoot(), "r.png", 2);
        final List asked = new ArrayList();
        PDFGenerator generator = new PDFGenerator(Templates.foBytes("<fo:block>#image:1cm:1cm:a.png#</fo:block>"
                + "<fo:block>#image:1cm:1cm:r.png#</fo:block><fo:block>#image:1cm:1cm:s.png#</fo:block>"));
        generator.setPdfImgUrl(images.getPath());
        generator.addURIResolver(new URIResolver() {
            public Source resolve(String href, String base) {
                asked.add(href);
                // Returning null for every other href lets the later lookups supply a.png and
                // s.png.
                return "r.png".equals(href) ? new StreamSource(r) : null;
            }
        });
        generator.addSearchLocation(other.getPath());

        assertEquals(Arrays.asList(new Integer[] {1, 2, 3}), imageWidths(generator.getContents(new HashMap())));
        assertTrue(asked.toString(), asked.contains("r.png"));
    }

    @Test
    public void theWatermarkIsABackgroundImage() throws Exception {
        PDFGenerator generator = new PDFGenerator(Templates.foBytes("<fo:block>text</fo:block>"));
        generator.setWatermarkURL(png(tmp.getRoot(), "w.png", 5).toURI().toURL());
        // The page itself holds only text, so the single width 5 found must be the watermark,
        // which is given as a file URL rather than a path.
        assertEquals(Collections.singletonList(new Integer(5)), imageWidths(generator.getContents(new HashMap())));
    }

    @Test
    public void theExtraFontDirectoryIsGivenToFop() throws Exception {
        final List warnings = new ArrayList();
        // Collects only log messages beginning "The font directory", the warning expected when the
        // directory does not exist.
        AppenderSkeleton appender = new AppenderSkeleton() {
            protected void append(LoggingEvent event) {
                if (event.getRenderedMessage().startsWith("The font directory"))
                    warnings.add(event.getRenderedMessage());
            }

            public boolean requiresLayout() {
                return false;
            }

            public void close() {
            }
        };
        // This directory is never created, so the warning fires and its text shows which path
        // reached FOP.
        String missing = new File(tmp.getRoot(), "no-such-fonts").getPath();
        PDFGenerator generator = new PDFGenerator(Templates.foBytes("<fo:block>text</fo:block>"));
        generator.setExtraFontPath(missing);
        // The appender is attached to the root logger only around the render, and the finally
        // removes it so it collects nothing from later tests.
        Logger.getRootLogger().addAppender(appender);
        try {
            // A missing font directory must not stop rendering.
            assertTrue(generator.getContents(new HashMap()).length > 0);
        } finally {
            Logger.getRootLogger().removeAppender(appender);
        }
        assertTrue(warnings.toString(), warnings.toString().contains("font directory " + missing));
    }
}
