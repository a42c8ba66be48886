package pt.iknow.util;

/**
 * Unchecked exception thrown when a regular expression has a syntax error, whichever Pattern
 * engine compiled it.
 */
public class PatternSyntaxException extends IllegalArgumentException {

    /**
     * @param description what is wrong.
     * @param pattern the erroneous pattern.
     * @param index where in the pattern the error is, or -1 if not known.
     */
    public PatternSyntaxException(String description, String pattern, int index) {
        super(description + (index >= 0 ? " near index " + index : "") + ": " + pattern);
    }
}
