/*
 * Inverts a conditional row. The row is kept when its expression is false, and it never stops the
 * rows that follow.
 */
package pt.iknow.xslfo.nodes;

import pt.iknow.xslfo.FoEvaluator;

public class ATableExcludeRow extends ATableIncludeRow {

    public ATableExcludeRow(FoNode row, String expression) {
	super(row, expression);
    }

    public boolean includeRow(FoEvaluator state) {
	// When evaluation fails the parent yields false, so a failing expression makes this row
	// included.
	return ! super.includeRow(state);
    }

    public boolean includeNextRow(FoEvaluator state) {
	// Returning true lets setTableRows go on to later rows after this one is emitted.
	return true;
    }

}
