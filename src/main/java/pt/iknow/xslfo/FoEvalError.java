package pt.iknow.xslfo;

/**
 * An evaluator failed to evaluate an expression, or to get or set a variable.
 */
public class FoEvalError extends Exception {

    /**
     * @param message what failed.
     * @param expression the expression or variable name involved.
     * @param cause the engine's own error.
     */
    public FoEvalError(String message, String expression, Throwable cause) {
        super(message + ": " + expression, cause);
    }
}
