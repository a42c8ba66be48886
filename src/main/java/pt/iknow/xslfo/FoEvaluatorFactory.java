/*
 * Finds evaluator factory implementations by class name through FactoryHelper and creates one
 * instance of each. The first one loaded creates new evaluators, and the whole list is used to
 * wrap existing script engines. Both static entry points first run the synchronized one-time
 * initialisation. Classes that fail to load are logged and skipped.
 */
package pt.iknow.xslfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

import pt.iknow.util.FactoryHelper;

/** Allows the inversion of control w.r.t. the creation of evaluators. The
 * list of implementing classes is loaded through FactoryHelper.
 */
public abstract class FoEvaluatorFactory {
    private static final Logger logger = Logger.getLogger(FoEvaluatorFactory.class);

    private static FoEvaluatorFactory   instance  = null;
    private static FoEvaluatorFactory[] factories = null;
    private static boolean initComplete = false;

    private static synchronized void doInit() {
        if (initComplete) return;
        // Set before discovery, so a failed or empty discovery is never retried.
        initComplete = true;

        String services[] = null;

        services = FactoryHelper.loadServiceContent(FoEvaluatorFactory.class);

        List instances = new ArrayList();

        for (int i = 0; i < services.length; i++) {
            try {
                Class c = Class.forName(services[i]);
                FoEvaluatorFactory factory = (FoEvaluatorFactory) c.newInstance();

                // Listing order decides the default, which stays null if nothing loads.
                if (null == instance) instance = factory;

                instances.add(factory);
            }
            catch (Throwable t) {
                logger.info("Could not load service class: "+services[i], t);
            }
        }

        factories = (FoEvaluatorFactory[]) instances.toArray(new FoEvaluatorFactory[instances.size()]);

        logger.info("Found "+factories.length+" FoEvaluatorFactory implementations");
    }

    public static FoEvaluatorFactory getInstance() {
        doInit();

        return instance;
    }

    public static FoEvaluator wrapScriptEngine(Object engine) {
        doInit();

        if (null == engine) return null;

        // Evaluators are returned unchanged. Any other engine is wrapped by the first factory that
        // accepts it, and null is returned if no factory does.
        if (engine instanceof FoEvaluator) return (FoEvaluator) engine;

        // see if factory exists which matches engine
        for (int i = 0; i < factories.length; i++) {
            if (factories[i].acceptEngine(engine)) return factories[i].wrapEngine(engine);
        }

        logger.warn("Engine not accepted: "+(engine == null ? null : engine.getClass()));

        return null;
    }

    public abstract FoEvaluator newFoEvaluator();

    public abstract boolean acceptEngine(Object engine);
    public abstract FoEvaluator wrapEngine(Object engine);
}
