package pt.iknow.util;

/**
 * <b>E.g.:</b>
 * <pre><code>Pattern pattern = Pattern.compile(&quot;{([0-9]*);([0-9]*)}([0-9]{8})-([0-9])?;?&quot;);
 * String input = ...;
 * StringBuffer sbResult = new StringBuffer();
 * Matcher matcher = pattern.matcher(input);
 * while (matcher.find()) 
 * {                
 *     // &#64;formatter:off
 *     String group0 = matcher.group();  // Same as matcher.group(0)
 *     String group1 = matcher.group(1);
 *     String group2 = matcher.group(2);
 *     String group3 = matcher.group(3);
 *     String group4 = matcher.group(4);
 *     // &#64;formatter:on
 * 
 *     // copy all parts up to this match to out string buffer
 *     matcher.appendReplacement(sbResult, &quot;&quot;);
 *     // do transformations
 *     ...
 *     // and append to output string buffer
 *     sbResult.append(resultToAppend); 
 * }
 * matcher.appendTail(sbResult); 
 * ...</code></pre>
 * 
 * 
 */
public class JavaMatcher
        implements
            Matcher {
    /**
     * Every call delegates to this JDK matcher, so its state and exceptions are the JDK's. For
     * example, group() before a successful find() throws IllegalStateException.
     */
    private final java.util.regex.Matcher m;

    /**
     * Construtor para instanciar um <code>JavaMatcher</code> de acordo com o argumento passado.
     * 
     * @param m <code>Matcher</code> interno a envolver.
     */
    JavaMatcher(java.util.regex.Matcher m) {
        // There is no null check. A null matcher fails only on the first call.
        this.m = m;
    }

    /**
     * @see pt.iknow.util.Matcher#matches()
     */
    public boolean matches() {
        return m.matches();
    }

    /**
     * @see pt.iknow.util.Matcher#groupCount()
     */
    public int groupCount() {
        return m.groupCount();
    }

    /**
     * @see pt.iknow.util.Matcher#group(int)
     */
    public String group(int sub) {
        return m.group(sub);
    }

    /**
     * @see pt.iknow.util.Matcher#group()
     */
    public String group() {
        return m.group();
    }

    /**
     * @see pt.iknow.util.Matcher#find()
     */
    public boolean find() {
        return m.find();
    }

    /**
     * @see pt.iknow.util.Matcher#appendReplacement(StringBuffer, String)
     */
    public void appendReplacement(StringBuffer sb, String replacement) {
        // The JDK treats '$' and '\' in the replacement as group references and escapes, whereas
        // JkREMatcher appends the replacement literally.
        m.appendReplacement(sb, replacement);
    }

    /**
     * @see pt.iknow.util.Matcher#appendTail(StringBuffer)
     */
    public void appendTail(StringBuffer sb) {
        m.appendTail(sb);
    }
}
