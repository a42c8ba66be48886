/*
 * Runs each main class in a separate JVM, started from the current java.home and class path, with
 * a temporary folder as its working directory. It then checks the files the program writes there.
 * Inputs are copied into that folder first, so the program finds them by relative path, as in a
 * user's run.
 */
package pt.iknow.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

/**
 * The two main programs, each run as its users run it, in a folder of its own.
 */
public class MainsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private void run(String mainClass) throws Exception {
        // The child inherits this process's standard streams, so its output shows in the test log.
        // A nonzero exit code fails the test.
        Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), mainClass).directory(tmp.getRoot()).inheritIO().start();
        assertEquals(0, p.waitFor());
    }

    private void copy(String from, String to) throws Exception {
        File target = new File(tmp.getRoot(), to);
        // Creates missing parent folders so that nested targets can be written.
        target.getParentFile().mkdirs();
        Files.copy(new File(from).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    @Test
    public void sampleWritesSsPdfFromSsFo() throws Exception {
        copy("ss.fo", "ss.fo");
        copy("doc/skeletor.jpg", "doc/skeletor.jpg");
        run("pt.iknow.pdf.PDFGenerator");
        String text = PDFGeneratorTest.text(Files.readAllBytes(new File(tmp.getRoot(), "ss.pdf").toPath()));
        String[] expected = {"Cliente: Skeletor", "Carro: volvo", "Pre\u00e7o: 100.000,00 \u20ac (gama alta)",
            "Valor 1: 45", "Valor 5: 0", "- far\u00f3is", "- isqueiros", "Contagem 2"};
        for (int i = 0; i < expected.length; i++)
            assertTrue(expected[i] + " in " + text, text.contains(expected[i]));
        // The test takes the absence of any "$" to mean that every expression was expanded.
        assertTrue(text, !text.contains("Valor 6") && !text.contains("Contagem 3") && !text.contains("$"));
    }

    @Test
    public void computeFontMetricsWritesMetricsBesideEachFont() throws Exception {
        // The font is placed in a subfolder to check that its metrics file lands beside it, with
        // the same base name and an .xml extension.
        copy("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf", "fonts/sub/X.ttf");
        run("pt.iknow.xslfo.ComputeFontMetrics");
        Document metrics = DOMUtils.parseDocument(Files.readAllBytes(new File(tmp.getRoot(), "fonts/sub/X.xml").toPath()));
        assertEquals("font-metrics", metrics.getDocumentElement().getTagName());
        assertEquals("DejaVu Sans", metrics.getElementsByTagName("family-name").item(0).getTextContent());
    }
}
