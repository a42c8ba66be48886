/*
 * Wraps a table row so that it is included only when the control array's entry for the current
 * loop variable equals the control tag.
 */
package pt.iknow.xslfo.nodes;

public class ATableControlRow extends ATableIncludeRow {

    public ATableControlRow(FoNode row, String ctrlArray, String ctrlTag, String varString) {
	// The condition is built as text. With ctrlArray "flags", varString "i" and ctrlTag "'X'", it
	// becomes "flags[i] == 'X'".
	super(row, ctrlArray + "[" + varString + "] == " + ctrlTag);
    }

}
