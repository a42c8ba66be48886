/*
 * Decides whether a table row is emitted by evaluating a boolean expression against the evaluator.
 * Once such a row is emitted, no further rows of the same section are output.
 */
package pt.iknow.xslfo.nodes;

import org.apache.log4j.Logger;

import pt.iknow.xslfo.FoEvaluator;

/**
 * A class to evaluate a row inclusion. Extend this class to reverse include
 * behaviour.
 */
public class ATableIncludeRow extends ATableRow {

    private static final Logger logger = Logger.getLogger(ATableIncludeRow.class);

    private String expression = null;


    public ATableIncludeRow(FoNode row, String expression) {
	super(row);
	this.expression = expression;
    }

    public boolean includeNextRow(FoEvaluator state) {
	// setTableRows breaks out of its loop after an included row whose includeNextRow is false. The
	// rows after it are then not considered at all.
	return false;
    }

    public boolean includeRow(FoEvaluator state) {
	boolean result = false;
	try {
	    // Any failure yields false and is logged at info level. This covers a thrown evaluation
	    // error, a non-Boolean result and a null result (which fails on unboxing).
	    result = (Boolean) state.eval(this.expression);
	} catch (Throwable t) {
	    logger.info("Evaluation error", t);
	}
	return result;
    }
}
