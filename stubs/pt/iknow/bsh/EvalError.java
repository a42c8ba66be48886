/*
 * Stand-in for the maker's repackaged BeanShell build (not served): an evaluation error of
 * pt.iknow.bsh.Interpreter, carrying the served BeanShell's own error.
 */
package pt.iknow.bsh;

public class EvalError extends Exception {

    EvalError(bsh.EvalError cause) {
        super(cause.getMessage(), cause);
    }
}
