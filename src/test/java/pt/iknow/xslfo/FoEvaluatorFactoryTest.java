/*
 * Checks FoEvaluatorFactory. Its default evaluators run expressions, either kind of BeanShell
 * interpreter can be wrapped as an FoEvaluator that shares the interpreter's variables, anything
 * else gives null, and a parse error becomes an FoEvalError.
 */
package pt.iknow.xslfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

public class FoEvaluatorFactoryTest {

    @Test
    public void aNewEvaluatorEvaluatesWithItsOwnVariables() throws Exception {
        FoEvaluator e = FoEvaluatorFactory.getInstance().newFoEvaluator();
        e.set("n", 4);
        assertEquals(new Integer(7), e.eval("n + 3"));
        // getInt reads the variable back as a primitive int.
        assertEquals(4, e.getInt("n"));
    }

    @Test
    public void bshEnginesAreWrappedOverTheSameInterpreter() throws Exception {
        bsh.Interpreter bsh = new bsh.Interpreter();
        bsh.set("a", 2);
        FoEvaluator e = FoEvaluatorFactory.wrapScriptEngine(bsh);
        assertEquals(new Integer(6), e.eval("a * 3"));
        // A variable set through the wrapper is visible in the wrapped interpreter, so the two
        // share one namespace.
        e.set("b", "x");
        assertEquals("x", bsh.get("b"));

        pt.iknow.bsh.Interpreter iknow = new pt.iknow.bsh.Interpreter();
        iknow.set("a", 5);
        e = FoEvaluatorFactory.wrapScriptEngine(iknow);
        assertEquals(new Integer(10), e.eval("a * 2"));
        assertEquals(pt.iknow.xslfo.eval.IKnowBshFoEvaluator.class, e.getClass());
        // Wrapping an object that is already an FoEvaluator must give back an equal evaluator.
        assertEquals(e, FoEvaluatorFactory.wrapScriptEngine(e));
    }

    @Test
    public void anUnknownEngineIsNotWrapped() {
        assertNull(FoEvaluatorFactory.wrapScriptEngine("not an engine"));
        assertNull(FoEvaluatorFactory.wrapScriptEngine(null));
    }

    @Test
    public void anEvaluationErrorIsAnFoEvalError() {
        FoEvaluator[] evaluators = {FoEvaluatorFactory.wrapScriptEngine(new bsh.Interpreter()),
                FoEvaluatorFactory.wrapScriptEngine(new pt.iknow.bsh.Interpreter())};
        for (int i = 0; i < evaluators.length; i++) {
            try {
                evaluators[i].eval("1 +");
                fail();
            } catch (FoEvalError e) {
                // For both interpreter kinds, the message must quote the failing expression.
                assertEquals(true, e.getMessage().contains("1 +"));
            }
        }
    }
}
