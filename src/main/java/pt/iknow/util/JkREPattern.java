package pt.iknow.util;

import org.apache.regexp.RE;
import org.apache.regexp.RESyntaxException;

/**
 * Compiles with Jakarta RE. Selected by Pattern only when java.util.regex.Pattern cannot be
 * loaded.
 */
public final class JkREPattern extends Pattern {

    /** Implementação */
    private final RE re;

    /**
     * Instancia e compila um Pattern.
     * <p>
     * <b>E.g.:</b>
     * <pre><code>Pattern pattern = Pattern.compile("a*b");</code></pre>
     *
     * @param pattern <code>String</code> com o padrão da expressão regular.
     * @throws PatternSyntaxException caso o padrão não esteja correcto.
     */
    public static Pattern compile(final String pattern) {
        try {
            final RE re = new RE(pattern);
            return new JkREPattern(re);
        }
        catch (final RESyntaxException e) {
            // RESyntaxException carries no error position, so the index is always -1.
            throw new PatternSyntaxException(e.getMessage(), pattern, -1);
        }
    }

    /**
     * Instancia e compila um Pattern.
     * <p>
     * <b>E.g.:</b>
     * <pre><code>Pattern pattern = Pattern.compile("a*b", CASE_INSENSITIVE);</code></pre>
     *
     * @param pattern <code>String</code> com o padrão da expressão regular.
     * @param caseInsensitive <code>boolean</code> para indicar se quer ignorar maisuculas ou minusculas
     * @throws PatternSyntaxException caso o padrão não esteja correcto.
     */
    public static Pattern compile(final String pattern, final boolean caseInsensitive) {
        try {
            // true maps to RE.MATCH_CASEINDEPENDENT and false to no flags.
            final RE re = new RE(pattern, (caseInsensitive ? RE.MATCH_CASEINDEPENDENT : 0));
            return new JkREPattern(re);
        }
        catch (final RESyntaxException e) {
            throw new PatternSyntaxException(e.getMessage(), pattern, -1);
        }
    }

    /**
     * Compila uma expressão regular (pattern) e tenta ver se um dado valor (input)
     * lhe corresponde.
     * <p>
     * <b>E.g.:</b>
     * <pre><code>boolean b = Pattern.matches("a*b", "aaaaab");</code></pre>
     *
     * @param pattern <code>String</code> com o padrão da expressão regular.
     * @param input <code>String</code>.
     * @throws PatternSyntaxException caso o padrão não esteja correcto.
     */
    public static boolean matches(final String pattern, final String input) {
        try {
            // The pattern is compiled again on every call. For repeated use, compile once and
            // reuse the matcher.
            final RE re = new RE(pattern);
            final boolean result = re.match(input);
            final int endPos = re.getParenLength(0);
            // Success requires the match to span the whole input. For example, "a*b" on "aaaaab"
            // gives length 6, equal to the input length, so true.
            return result && endPos == input.length();
        }
        catch (final RESyntaxException e) {
            throw new PatternSyntaxException(e.getMessage(), pattern, -1);
        }
    }

    /**
     * Construtor que cria o padrão compilado.
     *
     * @param re <code>RE</code> com a expressão já compilada.
     */
    private JkREPattern(final RE re) {
        // Private, so instances come only from the compile methods.
        this.re = re;
    }

    /**
     * Create a matcher for the input non-null <code>input</code>.
     *
     * @param input string input
     * @return a new matcher for the <code>input</code>.
     */
    public Matcher matcher(final String input) {
        // Each matcher copies the RE, so several matchers from this pattern can run at once
        // without sharing match state.
        return new JkREMatcher(re, input);
    }
}
