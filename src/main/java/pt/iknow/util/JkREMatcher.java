package pt.iknow.util;

import org.apache.regexp.RE;

/**
 * Emulates the JDK find/appendReplacement/appendTail loop on top of Jakarta RE. The three indexes
 * are -1 until the first successful find().
 */
public class JkREMatcher
        implements
            Matcher {
    private final String input;
    private final RE match;
    private int lastIndex;
    private int appendStart;
    private int appendEnd;

    /**
     * Construtor para instanciar um <code>JkREMatcher</code> de acordo com o argumento passado por omissão.
     * 
     * @param re <code>RE</code> da instância.
     * @param input <code>String</code> 
     */
    JkREMatcher(final RE re, final String input) {
        // A fresh RE built from the shared program keeps match positions private to this matcher,
        // so matchers from one pattern don't overwrite each other's groups.
        this.match = new RE(re.getProgram(), re.getMatchFlags());
        this.input = input;
        this.appendEnd = -1;
        this.appendStart = -1;
        this.lastIndex = -1;
    }

    /**
     * @see pt.iknow.util.Matcher#matches()
     */
    public boolean matches() {
        final boolean isMatch = match.match(input);
        final int len = match.getParenLength(0);
        // RE.match succeeds on a match anywhere in the input. Requiring the match length to equal
        // the input length makes it a whole-input match: "a*b" on "xaab" matches "aab", 3 != 4, so
        // the result is false.
        return isMatch && len == input.length();
    }

    /**
     * @see pt.iknow.util.Matcher#groupCount()
     */
    public int groupCount() {
        return match.getParenCount();
    }

    /**
     * @see pt.iknow.util.Matcher#group(int)
     */
    public String group(final int sub) {
        final int beginIndex = match.getParenStart(sub);
        final int endIndex = match.getParenEnd(sub);
        // An unmatched group yields "" here, not null.
        if (beginIndex == -1 || beginIndex > input.length()) {
            // nem interessa perguntar se o endIndex está preenchido 
            return "";
        }
        if (endIndex == -1 || endIndex > input.length()) {
            return input.substring(beginIndex);
        }
        return input.substring(beginIndex, endIndex);
    }

    /**
     * @see pt.iknow.util.Matcher#group()
     */
    public String group() {
        return group(0);
    }

    /**
     * @see pt.iknow.util.Matcher#find()
     */
    public boolean find() {
        // -1 (no find yet) and 0 both search from the start. Later searches resume at the end of
        // the previous match, one further on after an empty match, so a loop of finds ends.
        final int startIndex = 0 < lastIndex ? lastIndex : 0;
        appendStart = startIndex;
        final int searchIndex = 0 <= lastIndex && appendEnd == lastIndex ? startIndex + 1 : startIndex;
        final boolean isMatch = searchIndex <= input.length() && match.match(input, searchIndex);
        if (isMatch) {
            // The text from appendStart up to the match start is what appendReplacement copies.
            // For example, after "ab" matches at 2..4 in "xxabyy", it copies "xx".
            appendEnd = match.getParenStart(0);
            lastIndex = match.getParenEnd(0);
        }
        return isMatch;
    }

    /**
     * @see pt.iknow.util.Matcher#appendReplacement(StringBuffer, String)
     */
    public void appendReplacement(final StringBuffer sb, final String replacement) {
        // The replacement is appended literally, with no group substitution.
        if (appendStart != appendEnd) {
            sb.append(input.substring(appendStart, appendEnd));
        }
        sb.append(replacement);
    }

    /**
     * @see pt.iknow.util.Matcher#appendTail(StringBuffer)
     */
    public void appendTail(final StringBuffer sb) {
        // With no match so far, the whole input is appended.
        final int beginIndex = 0 < lastIndex ? lastIndex : 0;
        if (beginIndex > input.length()) {
            return;
        }
        sb.append(input.substring(beginIndex));
    }
}
