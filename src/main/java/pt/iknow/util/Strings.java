package pt.iknow.util;

/**
 * Null-safe string helpers.
 */
public final class Strings {
    private Strings() {}

    /**
     * Two nulls are equal; a null and a string are not.
     */
    public static boolean equals(String a, String b) {
        return null == a ? null == b : a.equals(b);
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(String s) {
        return null == s || s.length() == 0;
    }

    /**
     * True when s holds at least one character that is not whitespace.
     */
    public static boolean isNotBlank(String s) {
        return null != s && s.trim().length() > 0;
    }

    /**
     * Replaces every match of regex in text, through the active Pattern engine. The replacement is
     * appended as the engine's appendReplacement takes it.
     */
    public static String replaceAll(String text, String regex, String replacement) {
        Matcher m = Pattern.compile(regex).matcher(text);
        StringBuffer sb = new StringBuffer();
        while (m.find()) {
            m.appendReplacement(sb, replacement);
        }
        m.appendTail(sb);
        return sb.toString();
    }
}
