package pt.iknow.util;

/**
 * Representação de um Pattern Compilado.
 * <p>
 * <b>E.g.:</b>
 * 
 * <pre><code>Pattern p = Pattern.compile(&quot;a*b&quot;);
Matcher m = p.matcher(&quot;aaaaab&quot;);
m.matches();</code></pre>
 * 
 * <p>
 * Useful to bypass the Pattern API of JavaSE 1.4:
 * 
 * <pre><code>// to use Pattern and Matcher on JavaSE 1.4, simply change import of these files and it should work.
 * import pt.iknow.util.JavaPattern;
 * import pt.iknow.util.JavaMatcher;
 * ...
 * // use Pattern or Matcher object as intended.</code></pre>
 * 
 * </p>
 * 
 */
public final class JavaPattern extends Pattern {

    /** Implementação */
    private final java.util.regex.Pattern pattern;

    /**
     * Instancia e compila um Pattern.
     * <p>
     * <b>E.g.:</b>
     * 
     * <pre><code>Pattern pattern = Pattern.compile(&quot;a*b&quot;);</code></pre>
     * 
     * @see pt.iknow.util.Pattern#compile(String)
     */
    public static Pattern compile(final String pattern) {
        try {
            // A JDK syntax error is rethrown as this package's PatternSyntaxException with the
            // same description, pattern and index, so callers catch one type whichever engine is
            // active.
            return new JavaPattern(java.util.regex.Pattern.compile(pattern));
        }
        catch (final java.util.regex.PatternSyntaxException e) {
            throw new PatternSyntaxException(e.getDescription(), e.getPattern(), e.getIndex());
        }
        catch (final Throwable t) {
            // Any other failure, such as a null pattern, reaches the caller wrapped in a
            // RuntimeException.
            throw new RuntimeException(t);
        }
    }

    /**
     * Instancia e compila um Pattern.
     * <p>
     * <b>E.g.:</b>
     * 
     * <pre><code>Pattern pattern = Pattern.compile(&quot;a*b&quot;, CASE_INSENSITIVE);</code></pre>
     * 
     * @see pt.iknow.util.Pattern#compile(String, boolean)
     */
    public static Pattern compile(final String pattern, final boolean caseInsensitive) {
        try {
            // true maps to the JDK CASE_INSENSITIVE flag and false to no flags.
            return new JavaPattern(java.util.regex.Pattern.compile(
                    pattern,
                    (caseInsensitive ? java.util.regex.Pattern.CASE_INSENSITIVE : 0)));
        }
        catch (final java.util.regex.PatternSyntaxException e) {
            throw new PatternSyntaxException(e.getDescription(), e.getPattern(), e.getIndex());
        }
        catch (final Throwable t) {
            throw new RuntimeException(t);
        }
    }

    /**
     * Compila uma expressão regular (pattern) e tenta ver se um dado valor (input) 
     * lhe corresponde.
     * <p>
     * <b>E.g.:</b>
     * 
     * <pre><code>boolean b = Pattern.matches(&quot;a*b&quot;, &quot;aaaaab&quot;);</code></pre>
     * 
     * @see pt.iknow.util.Pattern#matches(String, String)
     */
    public static boolean matches(final String pattern, final String input) {
        try {
            // The whole input must match. For example, "a*b" against "aab" is true and against
            // "aabx" is false.
            return java.util.regex.Pattern.matches(pattern, input);
        }
        catch (final java.util.regex.PatternSyntaxException e) {
            throw new PatternSyntaxException(e.getDescription(), e.getPattern(), e.getIndex());
        }
        catch (final Throwable t) {
            throw new RuntimeException(t);
        }
    }

    /**
     * Constructor que cria o padrão compilado
     */
    JavaPattern(final java.util.regex.Pattern pattern) {
        // Package-private, so instances come only from compile.
        this.pattern = pattern;
    }

    /**
     * @see pt.iknow.util.Pattern#matcher(String)
     */
    public Matcher matcher(final String input) {
        // Each call returns a new, independent matcher over the same compiled pattern.
        return new JavaMatcher(pattern.matcher(input));
    }
}
