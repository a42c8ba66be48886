/*
 * Adapts a BeanShell Interpreter to the FoEvaluator interface: expressions are evaluated and named
 * variables are read or written by delegating to the one interpreter held in a field, so every
 * call sees the variables left by earlier calls on the same instance. Each library EvalError is
 * rethrown as FoEvalError carrying a short message, the expression or variable name, and the
 * original cause. The typed getters read a variable as an Object and then cast and convert it, so
 * a wrong type also becomes FoEvalError.
 */
package pt.iknow.xslfo.eval;

import bsh.EvalError;
import bsh.Interpreter;

import pt.iknow.xslfo.FoEvalError;
import pt.iknow.xslfo.FoEvaluator;

public class BshFoEvaluator implements FoEvaluator {

    /**
     * Holds all evaluation state; it must be non-null, since no method checks it, and it may be
     * shared with whoever supplied it.
     */
    private Interpreter bsh;

    /**
     * Package-private, so evaluators are made by code in this package such as BshFactory, which
     * supplies either a fresh interpreter or one the caller owns.
     */
    BshFoEvaluator(Interpreter aBsh) {
        bsh = aBsh;
    }

    public Object eval(String aExpr) throws FoEvalError {
        Object result = null;
        try {
            result = bsh.eval(aExpr);
            return result;
        } catch(EvalError ex) {
            // Only EvalError is translated; runtime exceptions thrown during evaluation pass
            // through unchanged.
            throw new FoEvalError("error evaluating expression", aExpr, ex);
        }
    }

    public Object get(String aName) throws FoEvalError {
        Object result = null;
        try {
            // Returns the raw value with no type check; the typed getters below do the conversion.
            result = bsh.get(aName);
            return result;
        } catch(EvalError ex) {
            throw new FoEvalError("error getting value", aName, ex);
        }
    }

    public void set(String aName, Object aValue) throws FoEvalError {
        try {
            bsh.set(aName, aValue);
        } catch(EvalError ex) {
            throw new FoEvalError("error setting value", aName, ex);
        }
    }

    public boolean getBoolean(String aName) throws FoEvalError {
        try {
            // A stored Integer 1 is not a Boolean, so the cast fails and is reported as not a
            // boolean; a null value makes booleanValue throw a NullPointerException, which is not
            // caught here.
            return ((Boolean)bsh.get(aName)).booleanValue();
        } catch(EvalError ex) {
            throw new FoEvalError("error getting value", aName, ex);
        } catch(ClassCastException ex) {
            throw new FoEvalError("Value is not a boolean", aName, ex);
        }
    }

    public byte getByte(String aName) throws FoEvalError {
        try {
            // Any Number subclass is accepted and narrowed by Java's rules, so an Integer 300
            // comes back as byte 44 (300 minus 256), and a Double 3.9 comes back as 3 from getInt.
            return ((Number)bsh.get(aName)).byteValue();
        } catch(EvalError ex) {
            throw new FoEvalError("error getting value", aName, ex);
        } catch(ClassCastException ex) {
            throw new FoEvalError("Value is not a number", aName, ex);
        }
    }

    public char getChar(String aName) throws FoEvalError {
        try {
            // Only a Character passes; an Integer 65 fails the cast even though it is a character
            // code.
            return ((Character)bsh.get(aName)).charValue();
        } catch(EvalError ex) {
            throw new FoEvalError("error getting value", aName, ex);
        } catch(ClassCastException ex) {
            throw new FoEvalError("Value is not a character", aName, ex);
        }
    }

    public double getDouble(String aName) throws FoEvalError {
        try {
            return ((Number)bsh.get(aName)).doubleValue();
        } catch(EvalError ex) {
            throw new FoEvalError("error getting value", aName, ex);
        } catch(ClassCastException ex) {
            throw new FoEvalError("Value is not a number", aName, ex);
        }
    }

    public float getFloat(String aName) throws FoEvalError {
        try {
            return ((Number)bsh.get(aName)).floatValue();
        } catch(EvalError ex) {
            throw new FoEvalError("error getting value", aName, ex);
        } catch(ClassCastException ex) {
            throw new FoEvalError("Value is not a number", aName, ex);
        }
    }

    public int getInt(String aName) throws FoEvalError {
        try {
            return ((Number)bsh.get(aName)).intValue();
        } catch(EvalError ex) {
            throw new FoEvalError("error getting value", aName, ex);
        } catch(ClassCastException ex) {
            throw new FoEvalError("Value is not a number", aName, ex);
        }
    }

    public long getLong(String aName) throws FoEvalError {
        try {
            return ((Number)bsh.get(aName)).longValue();
        } catch(EvalError ex) {
            throw new FoEvalError("error getting value", aName, ex);
        } catch(ClassCastException ex) {
            throw new FoEvalError("Value is not a number", aName, ex);
        }
    }

    public short getShort(String aName) throws FoEvalError {
        try {
            return ((Number)bsh.get(aName)).shortValue();
        } catch(EvalError ex) {
            throw new FoEvalError("error getting value", aName, ex);
        } catch(ClassCastException ex) {
            throw new FoEvalError("Value is not a number", aName, ex);
        }
    }

    /**
     * Each primitive overload hands the value straight to the interpreter and reports a failure
     * under the variable name, as the Object version does.
     */
    public void set(String aName, boolean aValue) throws FoEvalError {
        try {
            bsh.set(aName, aValue);
        } catch(EvalError ex) {
            throw new FoEvalError("error setting value", aName, ex);
        }
    }

    public void set(String aName, byte aValue) throws FoEvalError {
        try {
            bsh.set(aName, aValue);
        } catch(EvalError ex) {
            throw new FoEvalError("error setting value", aName, ex);
        }
    }
    
    public void set(String aName, short aValue) throws FoEvalError {
        try {
            bsh.set(aName, aValue);
        } catch(EvalError ex) {
            throw new FoEvalError("error setting value", aName, ex);
        }
    }

    public void set(String aName, char aValue) throws FoEvalError {
        try {
            bsh.set(aName, aValue);
        } catch(EvalError ex) {
            throw new FoEvalError("error setting value", aName, ex);
        }
    }

    public void set(String aName, int aValue) throws FoEvalError {
        try {
            bsh.set(aName, aValue);
        } catch(EvalError ex) {
            throw new FoEvalError("error setting value", aName, ex);
        }
    }

    public void set(String aName, long aValue) throws FoEvalError {
        try {
            bsh.set(aName, aValue);
        } catch(EvalError ex) {
            throw new FoEvalError("error setting value", aName, ex);
        }
    }

    public void set(String aName, float aValue) throws FoEvalError {
        try {
            bsh.set(aName, aValue);
        } catch(EvalError ex) {
            throw new FoEvalError("error setting value", aName, ex);
        }
    }

    public void set(String aName, double aValue) throws FoEvalError {
        try {
            bsh.set(aName, aValue);
        } catch(EvalError ex) {
            throw new FoEvalError("error setting value", aName, ex);
        }
    }
    
    /**
     * start and stop do nothing, since the interpreter is ready once it is held; callers may skip
     * them or call them in any order.
     */
    public void start() {
    }
    
    public void stop() {
    }
    
}
