/*
 * Compiles one-page templates whose flow holds control markers, each in its own block, builds them
 * with data set by a script, and compares the flow content. The tests cover branching, counted,
 * collection and while loops, font and image markers, markers in the wrong order, and the
 * watermark on the region body.
 */
package pt.iknow.xslfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static pt.iknow.xslfo.Templates.build;
import static pt.iknow.xslfo.Templates.compile;
import static pt.iknow.xslfo.Templates.data;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Control markers, each alone in a block; and the watermark.
 */
public class ControlMarkersTest {

    private static String block(String text) {
        return "<fo:block>" + text + "</fo:block>";
    }

    @Test
    public void ifTakesTheFirstTrueBranchElseTheElseBranch() throws Exception {
        // Branches nest: the #if:y# group sits inside the x == 1 branch. The marker blocks
        // themselves never reach the output.
        FoTemplate t = compile(block("#if:x == 1#") + block("one") + block("#if:y#") + block("one-y")
                + block("#else#") + block("one-not-y") + block("#endif#") + block("#elseif:x == 2#")
                + block("two") + block("#else#") + block("other") + block("#endif#"));
        assertEquals(block("one") + block("one-y"), build(t, "x = 1; y = true;"));
        assertEquals(block("one") + block("one-not-y"), build(t, "x = 1; y = false;"));
        assertEquals(block("two"), build(t, "x = 2;"));
        assertEquals(block("other"), build(t, "x = 3;"));
        // an expression that fails counts as false
        assertEquals(block("other"), build(t, ""));
    }

    @Test
    public void forCountsFromStartBelowStopByStep() throws Exception {
        // #for:i::n:# leaves the start and the step empty, and the n = 2 output a0, a1 shows they
        // default to 0 and 1 with an exclusive stop; #for:j:1:7:2# gives 1, 3, 5.
        FoTemplate t = compile(block("#for:i::n:#") + block("a$i:t$") + block("#end#")
                + block("#for:j:1:7:2#") + block("b$j:t$") + block("#end#"));
        assertEquals(block("a0") + block("a1") + block("b1") + block("b3") + block("b5"), build(t, "n = 2;"));
        // each build of one template runs its own loops
        assertEquals(block("a0") + block("b1") + block("b3") + block("b5"), build(t, "n = 1;"));
    }

    @Test
    public void foreachWalksCollectionsAndPrimitiveArrays() throws Exception {
        FoTemplate t = compile(block("#foreach:s:list#") + block("$s:t$") + block("#end#")
                + block("#foreach:n:ints#") + block("$n:i$") + block("#end#"));
        assertEquals(block("a") + block("b") + block("7") + block("8"),
                build(t, "list = java.util.Arrays.asList(new Object[] {\"a\", \"b\"}); ints = new int[] {7, 8};"));
        // A null collection, and a plain int that is not an array, both produce no output and no
        // error.
        assertEquals("", build(t, "list = null; ints = 3;"));
    }

    @Test
    public void whileRepeatsAsLongAsItsExpressionIsTrue() throws Exception {
        // The < is escaped as &lt; because the template is XML. $k++:c$ runs for its side effect
        // and prints nothing, so k takes 0, 1 and 2 and the loop ends at 3.
        FoTemplate t = compile(block("#while:k &lt; 3#") + block("w$k:t$$k++:c$") + block("#end#"));
        assertEquals(block("w0") + block("w1") + block("w2"), build(t, "k = 0;"));
    }

    @Test
    public void fontWrapsTheContentInABlockOfThatFont() throws Exception {
        FoTemplate t = compile(block("#font:Courier#") + block("a") + block("#end#")
                + block("#font:14pt:Times#") + block("b") + block("#end#"));
        assertEquals("<fo:block font-family=\"Courier\">" + block("a") + "</fo:block>"
                + "<fo:block font-family=\"Times\" font-size=\"14pt\">" + block("b") + "</fo:block>", build(t, ""));
    }

    @Test
    public void imageIsABlockHoldingTheGraphic() throws Exception {
        // The fields are width, then height, then source, and everything after the second size is
        // the src, colons included.
        assertEquals(block("<fo:external-graphic content-height=\"1cm\" content-width=\"2cm\" src=\"doc/a:b.png\"/>"),
                build(compile(block("#image:2cm:1cm:doc/a:b.png#")), ""));
    }

    @Test
    public void misplacedMarkersDoNotCompile() {
        // Each template breaks nesting: an #elseif# after #else#, an #endif# closing a #for#, and
        // an #else# with no #if#. Each must fail when compiled.
        String[] templates = {
            block("#if:true#") + block("#else#") + block("#elseif:true#") + block("#endif#"),
            block("#for:i:0:2:1#") + block("#endif#"),
            block("#else#"),
        };
        for (int i = 0; i < templates.length; i++) {
            try {
                compile(templates[i]);
                fail(templates[i]);
            } catch (FoTemplateException e) {
            }
        }
    }

    @Test
    public void watermarkIsTheRegionBodyBackground() throws Exception {
        FoTemplate t = compile(block("x"));
        Element body = (Element) t.buildDocument(data("")).getElementsByTagNameNS("*", "region-body").item(0);
        // Without a watermark, the region body keeps only the margin attribute from the template.
        assertEquals(1, body.getAttributes().getLength());

        // Setting the watermark on an already compiled template changes the later builds.
        t.setWatermark("file:/w.jpg");
        body = (Element) t.buildDocument(data("")).getElementsByTagNameNS("*", "region-body").item(0);
        assertEquals("file:/w.jpg", body.getAttribute("background-image"));
        assertEquals("no-repeat", body.getAttribute("background-repeat"));
        assertEquals("center", body.getAttribute("background-position-horizontal"));
        assertEquals("center", body.getAttribute("background-position-vertical"));
        assertEquals("1cm", body.getAttribute("margin"));
    }
}
