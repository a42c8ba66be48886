package pt.iknow.xslfo.eval;

import bsh.Interpreter;

import org.apache.log4j.Logger;

import pt.iknow.xslfo.FoEvaluator;
import pt.iknow.xslfo.FoEvaluatorFactory;

public class BshFactory extends FoEvaluatorFactory {
	
	/**
	 * The class is looked up by name and cached in bshFactoryClass. This works because static
	 * fields initialize in textual order and bshFactoryClass has no initializer; giving it one
	 * would reset it to null after this line.
	 */
	private static final Logger logger = Logger.getLogger(BshFactory.bshFactoryClass == null ? (BshFactory.bshFactoryClass = classForName("pt.iknow.xslfo.eval.BshFactory")) : BshFactory.bshFactoryClass);
	static Class bshFactoryClass;
	static Class bshFoEvaluatorClass;

    public BshFactory() {
        super();
        // act as if we need a Bsh interpreter
        // so problems show up now
        new Interpreter();
    }

    public FoEvaluator newFoEvaluator() {
        logger.debug("Creating new FoEvaluator instance " + (bshFoEvaluatorClass == null ? (bshFoEvaluatorClass = classForName("pt.iknow.xslfo.eval.BshFoEvaluator")) : bshFoEvaluatorClass));
        return new BshFoEvaluator(new Interpreter());
    }

    public boolean acceptEngine(Object aEngine) {
        logger.debug("Testing engine " + (aEngine == null ? null : aEngine.getClass()));
        boolean accept = aEngine != null && aEngine instanceof Interpreter;
        logger.debug("Engine " + (accept ? "accepted" : "not accepted"));
        return accept;
    }

    /**
     * Returns null for an engine that acceptEngine rejects, so callers must check the result.
     */
    public FoEvaluator wrapEngine(Object aEngine) {
        logger.debug("Wrapping engine " + (aEngine == null ? null : aEngine.getClass()));
        if (acceptEngine(aEngine)) {
            return new BshFoEvaluator((Interpreter)aEngine);
        } else {
            logger.debug("Engine was not accepted and therefore discarded");
            return null;
        }
    }
    
	/**
	 * Rethrows the checked ClassNotFoundException as NoClassDefFoundError so the lookup can run
	 * inside field initializers and expressions.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException exception) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exception);
		}
	}

}
