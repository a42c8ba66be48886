/*
 * Produces FoEvaluator instances backed by the Interpreter class from pt.iknow.bsh, filling the
 * same role as BshFactory but with IKnowBshFoEvaluator as the wrapper.
 */
package pt.iknow.xslfo.eval;

import org.apache.log4j.Logger;

import pt.iknow.bsh.Interpreter;
import pt.iknow.xslfo.FoEvaluator;
import pt.iknow.xslfo.FoEvaluatorFactory;

public class IKnowBshFactory extends FoEvaluatorFactory {
	
	private static final Logger logger = Logger.getLogger(IKnowBshFactory.class);

    public IKnowBshFactory() {
        super();
        // act as if we need a Bsh interpreter
        // so problems show up now
        new Interpreter();
    }

    /**
     * The evaluator's no-argument constructor creates the interpreter, so each call gets its own
     * and shares no variables with other evaluators.
     */
    public FoEvaluator newFoEvaluator() {
        logger.debug("Creating new FoEvaluator instance " + IKnowBshFoEvaluator.class);
        return new IKnowBshFoEvaluator();
    }

    public boolean acceptEngine(Object aEngine) {
        logger.debug("Testing engine " + (aEngine == null ? null : aEngine.getClass()));
        // Null and any other type are rejected, which makes wrapEngine log the rejection and
        // return null.
        boolean accept = aEngine != null && aEngine instanceof Interpreter;
        logger.debug("Engine " + (accept ? "accepted" : "not accepted"));
        return accept;
    }

    public FoEvaluator wrapEngine(Object aEngine) {
        logger.debug("Wrapping engine " + (aEngine == null ? null : aEngine.getClass()));
        if (acceptEngine(aEngine)) {
            return new IKnowBshFoEvaluator((Interpreter)aEngine);
        } else {
            logger.debug("Engine was not accepted and therefore discarded");
            return null;
        }
    }
}
