/*
 * Checks the formatting applied by each type letter, the empty text given by null values and
 * failing expressions, the lookup of registered search texts, and that the legacy $name$ forms are
 * evaluated only when enabled.
 */
package pt.iknow.xslfo;

import static org.junit.Assert.assertEquals;
import static pt.iknow.xslfo.Templates.build;
import static pt.iknow.xslfo.Templates.compile;

import org.junit.Test;

/**
 * "$expr:X$" and "$expr:X.N$" in text, and legacy "$name$".
 */
public class ExpressionsTest {

    @Test
    public void eachTypeLetterFormatsTheValue() throws Exception {
        // With v = 1234.567: e gives euros with two decimals, i rounds to 1235, r gives a plain
        // number, p adds a percent sign without scaling, and .N sets the number of decimals. d
        // prints day/month/year, where month 2 is March. t keeps a $ inside the value as plain
        // text, and c prints nothing but still leaves k = 1.
        FoTemplate t = compile("<fo:block>e=$v:e$ e1=$v:e.1$ t=$s:t$ i=$v:i$ r=$v:r$ r3=$v:r.3$"
                + " d=$day:d$ p=$v:p$ p0=$v:p.0$ c=[$k++:c$] k=$k:t$</fo:block>");
        assertEquals("<fo:block>e=1.234,57 \u20ac e1=1.234,6 \u20ac t=US$ &lt;5&gt; &amp; co i=1235 r=1.234,57"
                + " r3=1.234,567 d=05/03/2026 p=1.234,567 % p0=1.235 % c=[] k=1</fo:block>",
                build(t, "v = 1234.567; s = \"US$ <5> & co\"; k = 0;"
                        + " day = new java.util.GregorianCalendar(2026, 2, 5).getTime();"));
    }

    @Test
    public void aNullValueOrAFailingExpressionGivesEmptyText() throws Exception {
        assertEquals("<fo:block>[][][]</fo:block>",
                build(compile("<fo:block>[$n:t$][$n.length():i$][$nothing + :e$]</fo:block>"), "n = null;"));
    }

    @Test
    public void searchTextShowsTheTextRegisteredForTheValue() throws Exception {
        FoTemplate t = compile("<fo:block>$state:s$ $other:s$</fo:block>");
        t.getVarText().setVarText("state", "A", "Active");
        // The registration covers "state" only, so $other:s$ prints the raw "A" even though its
        // value is the same.
        assertEquals("<fo:block>Active A</fo:block>", build(t, "state = \"A\"; other = \"A\";"));
    }

    @Test
    public void legacyExpressionsOnlyWhenEnabled() throws Exception {
        FoTemplate t = compile("<fo:block>$name$ $list[1]$</fo:block><fo:block>$name:t$</fo:block>");
        String data = "name = \"Ana\"; list = new int[] {4, 5};";
        assertEquals("<fo:block>$name$ $list[1]$</fo:block><fo:block>Ana</fo:block>", build(t, data));
        t.setUseLegacyExpressions(true);
        assertEquals("<fo:block>Ana 5</fo:block><fo:block>Ana</fo:block>", build(t, data));
    }
}
