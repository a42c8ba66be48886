/*
 * Script engine abstraction: start and stop are lifecycle calls, eval runs an expression string,
 * and named variables are exchanged through set and get. Typed overloads cover every Java
 * primitive, so callers need not box values. Every operation except start and stop may report
 * failure as FoEvalError.
 */
package pt.iknow.xslfo;

/** Interface that represents a script evaluator.
 */
public interface FoEvaluator {
    public void start();
    public void stop();

    public Object eval(String expr) throws FoEvalError;

    public void   set(String name, Object obj) throws FoEvalError;    
    public Object get(String name) throws FoEvalError;

    public void set(String name, boolean value) throws FoEvalError;
    public void set(String name, byte    value) throws FoEvalError;
    public void set(String name, short   value) throws FoEvalError;
    public void set(String name, char    value) throws FoEvalError;
    public void set(String name, int     value) throws FoEvalError;
    public void set(String name, long    value) throws FoEvalError;
    public void set(String name, float   value) throws FoEvalError;
    public void set(String name, double  value) throws FoEvalError;

    /**
     * Each typed reader matches one of the primitive set overloads above.
     */
    public boolean getBoolean(String name) throws FoEvalError;
    public byte    getByte   (String name) throws FoEvalError;
    public short   getShort  (String name) throws FoEvalError;
    public char    getChar   (String name) throws FoEvalError;
    public int     getInt    (String name) throws FoEvalError;
    public long    getLong   (String name) throws FoEvalError;
    public float   getFloat  (String name) throws FoEvalError;
    public double  getDouble (String name) throws FoEvalError;
}
