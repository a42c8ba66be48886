/*
 * Checks the PDFFormat helpers against fixed strings that use "." to group thousands and "," for
 * decimals. Each helper returns an empty string for NaN and for input of the wrong type. A
 * decimals argument that cannot be used falls back to the helper's default. Formatting from
 * several threads at once is checked to return consistent results.
 */
package pt.iknow.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class PDFFormatTest {

    @Test
    public void euro() {
        assertEquals("1.234,50 \u20ac", PDFFormat.formatEuro(new Double(1234.5)));
        assertEquals("1.234,5 \u20ac", PDFFormat.formatEuro(1234.5, "1"));
        assertEquals("1.234 \u20ac", PDFFormat.formatEuro(1234.5, "0"));
        // A decimals argument that is not a number, such as "abc", or that is negative, such as
        // "-1", falls back to the default of two decimals.
        assertEquals("7,00 \u20ac", PDFFormat.formatEuro(new Integer(7), "abc"));
        assertEquals("7,00 \u20ac", PDFFormat.formatEuro(7, "-1"));
        assertEquals("", PDFFormat.formatEuro(Double.NaN));
        // A String is not formatted even when it holds a number, so the result is empty.
        assertEquals("", PDFFormat.formatEuro("7"));
    }

    @Test
    public void percent() {
        assertEquals("12,000 %", PDFFormat.formatPercentage(new Integer(12)));
        assertEquals("12,5 %", PDFFormat.formatPercentage(12.5, "1"));
        // Percentages default to three decimals, so an unusable argument such as "x" gives 12,500.
        assertEquals("12,500 %", PDFFormat.formatPercentage(12.5, "x"));
        assertEquals("1.234,500 %", PDFFormat.formatPercentage(1234.5));
        assertEquals("", PDFFormat.formatPercentage(Double.NaN, "1"));
        assertEquals("", PDFFormat.formatPercentage((Object) null));
    }

    @Test
    public void number() {
        assertEquals("1.234,57", PDFFormat.formatDouble(new Double(1234.567)));
        // 0.125 is exact in binary, yet it gives 0,12, and 2.5 with zero decimals gives 2 on the
        // next line, so a tie rounds to the even digit.
        assertEquals("0,12", PDFFormat.formatDouble(0.125, "2"));
        assertEquals("2", PDFFormat.formatDouble(2.5, "0"));
        // An empty decimals string also falls back to two decimals.
        assertEquals("3,00", PDFFormat.formatDouble(3, ""));
        assertEquals("", PDFFormat.formatDouble(Double.NaN));
        assertEquals("", PDFFormat.formatDouble("3", "2"));
    }

    @Test
    public void threadsFormattingAtOnceEachGetTheirOwnResult() throws InterruptedException {
        final String[] wrong = new String[1];
        Thread[] threads = new Thread[4];
        for (int t = 0; t < threads.length; t++) {
            final double value = Math.pow(1000, t) * 1.23456;
            final String expected = PDFFormat.formatEuro(value);
            threads[t] = new Thread(() -> {
                try {
                    // wrong is shared, and any thread that finds a mismatch stops the others early
                    // by setting it.
                    for (int i = 0; i < 20000 && wrong[0] == null; i++) {
                        String s = PDFFormat.formatEuro(value);
                        if (!s.equals(expected)) wrong[0] = s + " for " + expected;
                    }
                } catch (RuntimeException e) {
                    wrong[0] = e.toString();
                }
            });
            threads[t].start();
        }
        for (Thread thread : threads) thread.join();
        assertNull(wrong[0]);
    }

    @Test
    public void integer() {
        // Unlike formatDouble, formatInteger rounds a tie up: 2.5 gives 3, while -2.7 gives -3.
        assertEquals("3", PDFFormat.formatInteger(new Double(2.5)));
        assertEquals("2", PDFFormat.formatInteger(2.49));
        assertEquals("-3", PDFFormat.formatInteger(-2.7));
        assertEquals("", PDFFormat.formatInteger(Double.NaN));
        assertEquals("", PDFFormat.formatInteger("2"));
    }

    @Test
    public void date() {
        Calendar c = new GregorianCalendar(2026, Calendar.MARCH, 5);
        assertEquals("05/03/2026", PDFFormat.formatDate(c.getTime()));
        // A Calendar is accepted as well as a Date, but a String is not parsed and gives an empty
        // result.
        assertEquals("05/03/2026", PDFFormat.formatDate((Object) c));
        assertEquals("", PDFFormat.formatDate("05/03/2026"));
    }

    @Test
    public void string() {
        assertEquals("", PDFFormat.formatString((String) null));
        // Non-string objects give their text, and null gives an empty string.
        assertEquals("12", PDFFormat.formatString(new Integer(12)));
        assertEquals("ab", PDFFormat.formatString("ab"));
    }
}
