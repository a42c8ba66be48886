/*
 * Produces FoEvaluator instances backed by a BeanShell Interpreter, either by building a fresh
 * interpreter for each evaluator or by wrapping an engine the caller already holds after checking
 * its type.
 */
package pt.iknow.xslfo.eval;

import bsh.Interpreter;

import org.apache.log4j.Logger;

import pt.iknow.xslfo.FoEvaluator;
import pt.iknow.xslfo.FoEvaluatorFactory;

public class BshFactory extends FoEvaluatorFactory {
	
	private static final Logger logger = Logger.getLogger(BshFactory.class);

    public BshFactory() {
        super();
        // act as if we need a Bsh interpreter
        // so problems show up now
        new Interpreter();
    }

    /**
     * Each call builds its own interpreter, so evaluators from separate calls share no variables.
     */
    public FoEvaluator newFoEvaluator() {
        logger.debug("Creating new FoEvaluator instance " + BshFoEvaluator.class);
        return new BshFoEvaluator(new Interpreter());
    }

    public boolean acceptEngine(Object aEngine) {
        logger.debug("Testing engine " + (aEngine == null ? null : aEngine.getClass()));
        // Null fails this test, and so does any object that is not an Interpreter or a subclass of
        // it.
        boolean accept = aEngine != null && aEngine instanceof Interpreter;
        logger.debug("Engine " + (accept ? "accepted" : "not accepted"));
        return accept;
    }

    public FoEvaluator wrapEngine(Object aEngine) {
        logger.debug("Wrapping engine " + (aEngine == null ? null : aEngine.getClass()));
        // An accepted engine is stored by reference, so variables set through the evaluator are
        // also seen by other holders of that interpreter; a rejected engine, including null,
        // yields null.
        if (acceptEngine(aEngine)) {
            return new BshFoEvaluator((Interpreter)aEngine);
        } else {
            logger.debug("Engine was not accepted and therefore discarded");
            return null;
        }
    }

}
