/*
 * Wraps one table row node and builds its DOM element, copying the row's attributes and keeping
 * only the cells whose column is switched on. The base class includes every row unconditionally.
 * Subclasses override includeRow and includeNextRow to make rows conditional.
 */
package pt.iknow.xslfo.nodes;

import java.util.Iterator;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import pt.iknow.xslfo.FoDOMState;
import pt.iknow.xslfo.FoEvaluator;

/**
 * A class that encapsulates a row in a dynamic table and controls its
 * inclusion.
 */
public class ATableRow {

    private FoNode row = null;

    public ATableRow(FoNode row) {
	this.row = row;
    }

    public boolean includeRow(FoEvaluator state) {
	return true;
    }

    public boolean includeNextRow(FoEvaluator state) {
	return true;
    }

    /**
     * includeCols is indexed by cell position. The row is always returned even if no cell
     * survives, and each kept cell's DOM nodes are appended in order.
     */
    public Element getDOMElement(Boolean[] includeCols, FoDOMState state) {
	Element domRow = state.getDocument().createElementNS(row.getURI(), row.getQName());

	// Set the outside attributes
	Iterator attributes = row.getAttributes().iterator();
	while (attributes.hasNext()) {
	    FoAttribute attr = (FoAttribute) attributes.next();
	    Attr newAttr = state.getDocument().createAttributeNS(attr.getUri(), attr.getQName());
	    newAttr.setValue(attr.getValue());
	    domRow.getAttributes().setNamedItemNS(newAttr);
	}

	// Set the cells
	Iterator children = row.getChildren().iterator();
	int curCell = 0;
	while (children.hasNext()) {
	    Object o = children.next();
	    // Text and other non-node children are skipped without advancing the column index.
	    if (!(o instanceof FoNode))
		continue;
	    FoNode n = (FoNode) o;
	    if (!FoATable.TABLE_CELL_TAG.equals(n.getLocalName()))
		continue;
	    // every cell advances the column index, included or not
	    int cell = curCell++;
	    // Cells beyond the column array are dropped. With includeCols [true, false, true] and
	    // cells c0, c1, c2, only c0 and c2 are output.
	    if (cell >= includeCols.length || !includeCols[cell])
		continue;

	    Iterator nodes = n.getDOM(state).iterator();
	    while (nodes.hasNext()) {
		domRow.appendChild((Node) nodes.next());
	    }
	}
	return domRow;
    }

    public FoNode getRow() {
	return row;
    }

}
