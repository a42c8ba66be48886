/*
 * Compiles templates with #atable# dynamic tables and #showif# rows, then compares the built flow.
 * In ATABLE, the first header row holds one condition per column, and the #header# and #footer#
 * body rows move into the header and the footer. The other body rows are chosen per index by
 * #control#, #showif# or #removeif#. The out helper builds the expected rows, including the keep
 * attributes that the build adds.
 */
package pt.iknow.xslfo;

import static org.junit.Assert.assertEquals;
import static pt.iknow.xslfo.Templates.build;
import static pt.iknow.xslfo.Templates.compile;

import org.junit.Test;

/**
 * Dynamic tables and conditional rows.
 */
public class TablesTest {

    private static String row(String first, String second) {
        return "<fo:table-row><fo:table-cell>" + first + "</fo:table-cell><fo:table-cell>" + second
                + "</fo:table-cell></fo:table-row>";
    }

    private static String b(String text) {
        return "<fo:block>" + text + "</fo:block>";
    }

    /**
     * Traced with DATA: i = 0 keeps only "one a", i = 1 only "two b" and i = 2 only "other 2", so
     * each index yields one body holding one row. The "other" row is absent at i = 1 even though i
     * == 0 is false there.
     */
    private static final String ATABLE = b("#atable:i:0:n:1#")
            + "<fo:table><fo:table-column column-width='3cm'/><fo:table-column column-width='3cm'/>"
            + "<fo:table-header>" + row(b("#if:true#"), b("#if:showPrice#")) + row(b("Name"), b("Price"))
            + "</fo:table-header><fo:table-body>"
            + row(b("#header#") + b("H"), b("Hp"))
            + row(b("#control:kinds:1#") + b("one $names[i]:t$"), b("$prices[i]:e$"))
            + row(b("#showif:kinds[i] == 2#") + b("two $names[i]:t$"), b("$prices[i]:e$"))
            + row(b("#removeif:i == 0#") + b("other $i:t$"), b("x"))
            + row(b("#footer#") + b("F"), b("Fp"))
            + "</fo:table-body></fo:table>";

    /**
     * Each array has three entries, so n = 3 covers every index; the prices print through :e as
     * euros with two decimals.
     */
    private static final String DATA = "n = 3; names = new String[] {\"a\", \"b\", \"c\"};"
            + " prices = new double[] {1, 2, 3}; kinds = new int[] {1, 2, 3};";

    /** An output row: keep-with-previous on all but the first row of a section. */
    private static String out(boolean first, String... cells) {
        // Every row gets keep-together, and every row except the first of its header, footer or
        // body also gets keep-with-previous. A row is then not split, and the later rows stay with
        // the one before.
        StringBuilder sb = new StringBuilder("<fo:table-row keep-together=\"always\""
                + (first ? "" : " keep-with-previous=\"always\"") + ">");
        for (int i = 0; i < cells.length; i++)
            sb.append("<fo:table-cell>").append(b(cells[i])).append("</fo:table-cell>");
        return sb.append("</fo:table-row>").toString();
    }

    @Test
    public void atableRepeatsTheBodyWithItsRowAndColumnConditions() throws Exception {
        FoTemplate t = compile(ATABLE);
        String column = "<fo:table-column column-width=\"3cm\"/>";
        // The header holds Name/Price followed by the #header# row. The footer comes out as an
        // unprefixed element in the FO namespace, placed before the bodies, and each index gets
        // its own fo:table-body.
        assertEquals("<fo:table>" + column + column
                + "<fo:table-header>" + out(true, "Name", "Price") + out(false, "H", "Hp") + "</fo:table-header>"
                + "<table-footer xmlns=\"http://www.w3.org/1999/XSL/Format\">" + out(true, "F", "Fp") + "</table-footer>"
                + "<fo:table-body>" + out(true, "one a", "1,00 \u20ac") + "</fo:table-body>"
                + "<fo:table-body>" + out(true, "two b", "2,00 \u20ac") + "</fo:table-body>"
                + "<fo:table-body>" + out(true, "other 2", "x") + "</fo:table-body></fo:table>",
                build(t, DATA + " showPrice = true;"));
        // a false column condition drops that column's cells
        assertEquals("<fo:table>" + column
                + "<fo:table-header>" + out(true, "Name") + out(false, "H") + "</fo:table-header>"
                + "<table-footer xmlns=\"http://www.w3.org/1999/XSL/Format\">" + out(true, "F") + "</table-footer>"
                + "<fo:table-body>" + out(true, "one a") + "</fo:table-body>"
                + "<fo:table-body>" + out(true, "two b") + "</fo:table-body>"
                + "<fo:table-body>" + out(true, "other 2") + "</fo:table-body></fo:table>",
                build(t, DATA + " showPrice = false;"));
    }

    @Test(expected = FoTemplateException.class)
    public void anAtableWithoutTableMarkersDoesNotCompile() throws Exception {
        // An atable whose body has no marker rows must be rejected at compile time.
        compile(b("#atable:i:0:n:1#") + "<fo:table><fo:table-column/><fo:table-body>" + row(b("a"), b("b"))
                + "</fo:table-body></fo:table>");
    }

    @Test
    public void showifRowsOfAPlainTable() throws Exception {
        // The two rows have opposite conditions, so exactly one of them survives when a is a
        // boolean.
        FoTemplate t = compile("<fo:table><fo:table-column/><fo:table-body>"
                + "<fo:table-row><fo:table-cell>" + b("#showif:a#") + b("A") + "</fo:table-cell></fo:table-row>"
                + "<fo:table-row><fo:table-cell>" + b("#showif:!a#") + b("B") + "</fo:table-cell></fo:table-row>"
                + "</fo:table-body></fo:table>" + b("after"));
        String table = "<fo:table><fo:table-column/><fo:table-body><fo:table-row><fo:table-cell>";
        assertEquals(table + b("A") + "</fo:table-cell></fo:table-row></fo:table-body></fo:table>" + b("after"),
                build(t, "a = true;"));
        assertEquals(table + b("B") + "</fo:table-cell></fo:table-row></fo:table-body></fo:table>" + b("after"),
                build(t, "a = false;"));
        // a table left without body rows is dropped
        assertEquals(b("after"), build(t, "a = null;"));
    }
}
