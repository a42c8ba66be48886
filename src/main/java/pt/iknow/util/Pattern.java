package pt.iknow.util;

import java.lang.reflect.Method;

import org.apache.log4j.Logger;

/**
 * Representação de um padrão compilado pt.iknow.util.Pattern.
 * 
 * <b>E.g.:</b>
 * 
 * <pre><code>Pattern p = Pattern.compile(&quot;a*b&quot;);
Matcher m = p.matcher(&quot;aaaaab&quot;);
m.matches();</code></pre>
 * 
 * <p>
 * Útil para contornar o API Pattern do JavaSE 1.4:
 * 
 * <pre><code>// to use Pattern and Matcher on JavaSE 1.4, simply change import of these files and one should be ready.
 * import pt.iknow.util.Pattern;
 * import pt.iknow.util.Matcher;
 * ...
 * Pattern pattern = Pattern.compile("{([0-9]*);([0-9]*)}([0-9]{8})-([0-9])?;?");
 * ...</code></pre>
 * 
 * </p>
 * 
 */
public abstract class Pattern {

    private static final Logger logger = Logger.getLogger(Pattern.class);
    /**
     * The implementation class is chosen once, during class initialisation. Every static call is
     * then routed to it by reflection.
     */
    private static Class patternClass = null;
    /**
     * A boolean, meant as the second argument of compile(String, boolean).
     */
    public static final boolean CASE_INSENSITIVE = true;

    static {
        // &#064;formatter:off
        try
        {
            // This probes for the JDK regex engine. If the class is missing, the exception is
            // swallowed and patternClass stays null.
            final Class patternRE = Class.forName("java.util.regex.Pattern");
            logger.debug("Found " + patternRE);
            // A failure to load JavaPattern is swallowed the same way, so it also leads to the
            // fallback.
            patternClass = JavaPattern.class;
        } catch (Throwable t)
        {
        }
        if (null == patternClass)
        {
            // If JkREPattern is also missing, its class literal throws NoClassDefFoundError, and
            // initialisation of this class fails.
            patternClass = JkREPattern.class;
        }
        // &#064;formatter:on
    }

    /**
     * Compila uma expressão regular.
     * <p>
     * <b>E.g.:</b>
     * 
     * <pre><code>Pattern pattern = Pattern.compile(&quot;a*b&quot;);</code></pre>
     * 
     * @param pattern <code>String</code> com a expressão regular.
     * @return <code>Pattern</code> a usar no match.
     * @throws PatternSyntaxException
     */
    public static Pattern compile(final String pattern) {
        try {
            // &#064;formatter:off
            final Method m = patternClass.getMethod("compile", new Class[] {String.class});
            // A static method, so invoke gets a null target.
            return (Pattern)m.invoke(null, new Object[] {pattern});
            // &#064;formatter:on
        }
        catch (final PatternSyntaxException e) {
            throw e;
        }
        catch (final Throwable t) {
            if (t.getCause() instanceof PatternSyntaxException) throw (PatternSyntaxException) t.getCause();
            throw new RuntimeException(t);
        }
    }

    /**
     * Compila uma expressão regular.
     * <p>
     * <b>E.g.:</b>
     * 
     * <pre><code>Pattern pattern = Pattern.compile(&quot;a*b&quot;, true);</code></pre>
     * 
     * @param pattern expressão regular
     * @param caseInsensitive indica se quer ou não ignorar a distinção entre maiusculas e minusculas
     * @return <code>Pattern</code> a usar no match.
     * @throws PatternSyntaxException
     */
    public static Pattern compile(final String pattern, final boolean caseInsensitive) {
        try {
            // &#064;formatter:off
            final Method m = patternClass.getMethod("compile", new Class[] {String.class, boolean.class});
            // The flag is boxed for invoke. getMethod asks for boolean.class, which matches the
            // implementations' primitive parameter.
            return (Pattern)m.invoke(null, new Object[] {pattern, new Boolean(caseInsensitive)});
            // &#064;formatter:on
        }
        catch (final PatternSyntaxException e) {
            throw e;
        }
        catch (final Throwable t) {
            if (t.getCause() instanceof PatternSyntaxException) throw (PatternSyntaxException) t.getCause();
            throw new RuntimeException(t);
        }
    }

    /**
     * Compila uma expressão regular e tenta ver se um dado valor (input)
     * lhe corresponde.
     * <p>
     * <b>E.g.:</b>
     * 
     * <pre><code>boolean b = Pattern.matches(&quot;a*b&quot;, &quot;aaaaab&quot;);</code></pre>
     * 
     * @param pattern <code>String</code> com a expressão regular.
     * @param input <code>String</code> com o variável de entrada.
     * @return <code>boolean</code> com o resultado do match.
     * @throws PatternSyntaxException
     */
    public static boolean matches(final String pattern, final String input) {
        try {
            // &#064;formatter:off
            final Method m = patternClass.getMethod("matches", new Class[] {String.class, String.class});
            // The Boolean returned by invoke is unboxed.
            return ((Boolean)m.invoke(null, new Object[] {pattern, input})).booleanValue();
            // &#064;formatter:on
        }
        catch (final PatternSyntaxException e) {
            throw e;
        }
        catch (final Throwable t) {
            if (t.getCause() instanceof PatternSyntaxException) throw (PatternSyntaxException) t.getCause();
            throw new RuntimeException(t);
        }
    }

    /**
     * Tenta obter um matcher para um input.
     * <p>
     * <b>E.g.:</b>
     * 
     * <pre><code>Pattern pattern = ...;
Matcher m = pattern.matcher(&quot;aaaaab&quot;);</code></pre>
     * 
     * @param input que o pattern vai usar.
     * @return matcher para o input.
     */
    public abstract Matcher matcher(final String input);
}
