/*
 * Adapts the Interpreter from pt.iknow.bsh to the FoEvaluator interface with the same delegation
 * as BshFoEvaluator: evaluation and variable access go to one held interpreter, so state persists
 * across calls on an instance. Library EvalError failures become FoEvalError carrying a message,
 * the expression or name, and the cause. The typed getters cast the raw value and report a wrong
 * type the same way.
 */
package pt.iknow.xslfo.eval;

import pt.iknow.bsh.EvalError;
import pt.iknow.bsh.Interpreter;
import pt.iknow.xslfo.FoEvalError;
import pt.iknow.xslfo.FoEvaluator;

public class IKnowBshFoEvaluator implements FoEvaluator {

    /**
     * All evaluation state lives here; it is never replaced after construction, and no method
     * checks it for null.
     */
    private Interpreter bsh;

    /**
     * Used by IKnowBshFactory.newFoEvaluator; unlike BshFoEvaluator, this class can build its own
     * interpreter.
     */
    IKnowBshFoEvaluator() {
    	this(new Interpreter());
    }
    
    /**
     * Stores the given interpreter by reference, so a wrapped engine keeps sharing variables with
     * its other users.
     */
    IKnowBshFoEvaluator(Interpreter aBsh) {
        bsh = aBsh;
    }

    public Object eval(String aExpr) throws FoEvalError {
        Object result = null;
        try {
            result = bsh.eval(aExpr);
            return result;
        } catch(EvalError ex) {
            // Only EvalError is translated; other runtime exceptions from evaluation propagate
            // unchanged.
            throw new FoEvalError("error evaluating expression", aExpr, ex);
        }
    }

    public Object get(String aName) throws FoEvalError {
        Object result = null;
        try {
            // Returns whatever object the interpreter holds, untyped, for callers that convert it
            // themselves.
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
            // A non-Boolean value such as the String "true" fails the cast and is reported as not
            // a boolean; a null value throws an uncaught NullPointerException from the unboxing
            // call.
            return ((Boolean)bsh.get(aName)).booleanValue();
        } catch(EvalError ex) {
            throw new FoEvalError("error getting value", aName, ex);
        } catch(ClassCastException ex) {
            throw new FoEvalError("Value is not a boolean", aName, ex);
        }
    }

    public byte getByte(String aName) throws FoEvalError {
        try {
            // Any Number is narrowed by Java's rules with no range check: a Long 130 yields byte
            // -126, and a Float 2.7 yields 2 from getInt or getLong.
            return ((Number)bsh.get(aName)).byteValue();
        } catch(EvalError ex) {
            throw new FoEvalError("error getting value", aName, ex);
        } catch(ClassCastException ex) {
            throw new FoEvalError("Value is not a number", aName, ex);
        }
    }

    public char getChar(String aName) throws FoEvalError {
        try {
            // Requires a Character; a one-letter String "A" fails the cast and is reported as not
            // a character.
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
            // floatValue keeps only 24 bits of precision, so an Integer 16777217 comes back as
            // 16777216.0f.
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
     * Each typed set passes the primitive to the interpreter and reports a failure under the
     * variable name, as the Object overload does.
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
     * These lifecycle hooks are empty: nothing is prepared or released, so the evaluator works
     * whether or not they are called.
     */
    public void start() {
    }
    
    public void stop() {
    }
    
}
