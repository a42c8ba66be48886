/*
 * Stand-in for the maker's repackaged BeanShell build (not served): the members the project calls,
 * handing on to the served BeanShell 2.0b6 (bsh.Interpreter).
 */
package pt.iknow.bsh;

/**
 * Each call goes to a private BeanShell interpreter owned by this instance, and any bsh.EvalError
 * it throws comes back as a pt.iknow.bsh.EvalError with the same message and the original as its
 * cause.
 */
public class Interpreter {
    private final bsh.Interpreter bsh = new bsh.Interpreter();

    public Object eval(String expression) throws EvalError {
        try {
            return bsh.eval(expression);
        } catch (bsh.EvalError e) {
            throw new EvalError(e);
        }
    }

    public Object get(String name) throws EvalError {
        try {
            return bsh.get(name);
        } catch (bsh.EvalError e) {
            throw new EvalError(e);
        }
    }

    public void set(String name, Object value) throws EvalError {
        try {
            bsh.set(name, value);
        } catch (bsh.EvalError e) {
            throw new EvalError(e);
        }
    }

    public void set(String name, boolean value) throws EvalError {
        try {
            bsh.set(name, value);
        } catch (bsh.EvalError e) {
            throw new EvalError(e);
        }
    }

    /** byte, short and char values come here too, as in bsh.Interpreter. */
    public void set(String name, int value) throws EvalError {
        try {
            bsh.set(name, value);
        } catch (bsh.EvalError e) {
            throw new EvalError(e);
        }
    }

    public void set(String name, long value) throws EvalError {
        try {
            bsh.set(name, value);
        } catch (bsh.EvalError e) {
            throw new EvalError(e);
        }
    }

    public void set(String name, float value) throws EvalError {
        try {
            bsh.set(name, value);
        } catch (bsh.EvalError e) {
            throw new EvalError(e);
        }
    }

    public void set(String name, double value) throws EvalError {
        try {
            bsh.set(name, value);
        } catch (bsh.EvalError e) {
            throw new EvalError(e);
        }
    }
}
