/*
 * Runs the JavaPattern and JkREPattern implementations, and the static methods on Pattern itself,
 * through the same cases, so all of them must agree. The cases cover a find and replace loop,
 * whole-input matching, case-insensitive compiling and PatternSyntaxException on a bad pattern.
 */
package pt.iknow.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PatternTest {

    /**
     * The usual find, appendReplacement and appendTail loop. Each match is replaced by its first
     * group in angle brackets, and the text between and after matches is copied unchanged;
     * "a1b22c" becomes "a<1>b<22>c".
     */
    private static String replaceDigits(Pattern p, String input) {
        Matcher m = p.matcher(input);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, "<" + m.group(1) + ">");
        }
        m.appendTail(sb);
        return sb.toString();
    }

    /**
     * The (x*) cases below produce empty matches that the matcher must step past; a matcher that
     * did not would loop until the 10 second timeout fails the test.
     */
    @Test(timeout = 10000)
    public void findReplaceLoopRewritesEveryMatchAndKeepsTheRest() {
        assertEquals("a<1>b<22>c", replaceDigits(JavaPattern.compile("([0-9]+)"), "a1b22c"));
        assertEquals("a<1>b<22>c", replaceDigits(JkREPattern.compile("([0-9]+)"), "a1b22c"));
        assertEquals("no digits", replaceDigits(JkREPattern.compile("([0-9]+)"), "no digits"));
        assertEquals("<7>", replaceDigits(Pattern.compile("([0-9]+)"), "7"));
        // On "ab", x* matches empty at 0, 1 and 2, so three empty groups surround the two letters.
        assertEquals("<>a<>b<>", replaceDigits(JavaPattern.compile("(x*)"), "ab"));
        assertEquals("<>a<>b<>", replaceDigits(JkREPattern.compile("(x*)"), "ab"));
    }

    @Test
    public void matchesNeedsTheWholeInput() {
        assertTrue(JavaPattern.matches("a*b", "aab"));
        assertFalse(JavaPattern.matches("a*b", "aabx"));
        assertTrue(JkREPattern.matches("a*b", "aab"));
        assertFalse(JkREPattern.matches("a*b", "xaab"));
        assertFalse(JkREPattern.compile("a*b").matcher("xaab").matches());
        assertTrue(JkREPattern.compile("A*B", Pattern.CASE_INSENSITIVE).matcher("aab").matches());
        // The boolean overload must ignore case, because "#END#" has to match "#end#".
        assertTrue(Pattern.compile("^\\s*#end#\\s*$", true).matcher(" #END# ").matches());
    }

    @Test
    public void aBadPatternIsAPatternSyntaxException() {
        try {
            JavaPattern.compile("(a");
            fail();
        } catch (PatternSyntaxException e) {
        }
        try {
            JkREPattern.compile("(a");
            fail();
        } catch (PatternSyntaxException e) {
        }
        assertThrows(PatternSyntaxException.class, () -> JavaPattern.compile("(a", true));
        assertThrows(PatternSyntaxException.class, () -> JavaPattern.matches("(a", "a"));
        assertThrows(PatternSyntaxException.class, () -> Pattern.compile("(a"));
        assertThrows(PatternSyntaxException.class, () -> Pattern.compile("(a", true));
        assertThrows(PatternSyntaxException.class, () -> Pattern.matches("(a", "a"));
    }
}
