/*
 * Replaces a parsed table node with a dynamic table that filters columns by expressions and
 * repeats its body once per value of the ATABLE loop variable. The constructor takes the table's
 * place in the tree and separates column definitions from section children. Conditions registered
 * through the add methods are gathered in maps keyed by row node. notifyEndTag then sorts every
 * row into header, footer or body lists and checks the result. getDOM later either evaluates the
 * conditions and loops, or, if the table was marked invalid, outputs all rows flat without
 * evaluating anything.
 */
package pt.iknow.xslfo.nodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import pt.iknow.xslfo.FoDOMState;
import pt.iknow.xslfo.FoEvalError;

/**
 * Class that represents a dynamic table in the XSL-FO output tree.
 */

public class FoATable extends FoNode {

    protected static final String TABLE_TAG = "table";

    protected static final String TABLE_COLUMN_TAG = "table-column";

    protected static final String TABLE_HEADER_TAG = "table-header";

    protected static final String TABLE_FOOTER_TAG = "table-footer";

    protected static final String TABLE_BODY_TAG = "table-body";

    protected static final String TABLE_ROW_TAG = "table-row";

    protected static final String TABLE_CELL_TAG = "table-cell";

    private static final Logger logger = Logger.getLogger(FoATable.class);

    /**
     * The original table element; name, namespace and attributes are read from it through the
     * overridden getters.
     */
    private FoNode tableNode = null;

    private FoATableStatement atable = null;

    /**
     * The table-column children, in order; position i here pairs with position i in columnControl.
     */
    private List columnNodes = null;

    /**
     * Column condition expression strings, in the order they were added; each one decides whether
     * the column at the same index is output.
     */
    private List columnControl = null;

    private List headerNodes = null;

    private List footerNodes = null;

    private List bodyNodes = null;

    /**
     * Maps a row node to its conditional wrapper; the first registration for a row wins and later
     * ones are ignored.
     */
    private Map markedBodyRows = null;

    private Map markedHeaderRows = null;

    private Map markedFooterRows = null;

    /**
     * The row whose cells carried the column conditions; it is left out of the output.
     */
    private FoNode conditionRow = null;

    /**
     * An empty copy of the first table-body, holding only its name and attributes; its DOM is used
     * as a fresh container for each loop pass.
     */
    private FoNode bodyNode = null;

    private FoNode headerNode = null;

    private FoNode footerNode = null;

    /**
     * Set by notifyEndTag when the structure cannot be classified; getDOM then takes the flat
     * output path.
     */
    private boolean invalid = false;


    public FoATable(FoNode node, FoATableStatement atable) {
	// Nulls are passed because the name and namespace come from tableNode through the overridden
	// getters below.
	super(null, null, null, null);
	if (!TABLE_TAG.equals(node.getLocalName()))
	    throw new IllegalArgumentException("Not a table node!");

	this.tableNode = node;
	this.atable = atable;
	// Links the statement back to this table, so that the statement's own end-tag check passes.
	atable.setTableNode(this);
	this.conditionRow = null;
	// This node takes the original's place in its parent; the original's children are re-parented
	// below.
	node.getParent().replaceChild(node, this);

	this.columnNodes = new ArrayList();
	this.columnControl = new ArrayList();

	this.headerNodes = new ArrayList();
	this.footerNodes = new ArrayList();
	this.bodyNodes = new ArrayList();

	this.markedBodyRows = new HashMap();
	this.markedHeaderRows = new HashMap();
	this.markedFooterRows = new HashMap();

	/* skip column nodes */
	for (Iterator nodeChildren = this.tableNode.getChildren().iterator(); nodeChildren.hasNext();) {
	    // The cast requires every child of the table node to be an FoNode.
	    FoNode n = (FoNode) nodeChildren.next();
	    if (TABLE_COLUMN_TAG.equals(n.getLocalName())) {
		this.columnNodes.add(n);
	    } else {
		this.addChild(n);
	    }
	}

	this.invalid = false;
    }

    public String getAttribute(String name) {
	return this.tableNode.getAttribute(name);
    }

    public String getLocalName() {
	return this.tableNode.getLocalName();
    }

    public String getQName() {
	return this.tableNode.getQName();
    }

    public String getURI() {
	return this.tableNode.getURI();
    }

    /**
     * Returns false when a condition comes from a row other than the first one registered, so only
     * one row can supply column conditions.
     */
    public boolean addColumnCondition(FoNode conditionRow, String expression) {
	if (null == this.conditionRow)
	    this.conditionRow = conditionRow;
	if (this.conditionRow == conditionRow) {
	    // A surplus condition is still stored; notifyEndTag reports the count mismatch, and the
	    // surplus entry plays no part because the column loop stops at the column count.
	    if (this.columnControl.size() >= this.columnNodes.size())
		logger.warn("tried to add an extra column condition to the table");
	    this.columnControl.add(expression);
	    return true;
	} else {
	    return false;
	}
    }

    /**
     * Must run after every row has been registered, because the marked-row maps are read only
     * here. Rows are collected from every section child in document order.
     */
    public void notifyEndTag() {
	atable.setProcessed();

	if (this.columnControl.size() != this.columnNodes.size()) {
	    logger.error("Invalid number of column expressions found. Expected: " + columnNodes.size()
		    + " Found: " + columnControl.size());
	}

	List tableRows = new ArrayList();
	for (Iterator children = this.getChildren().iterator(); children.hasNext();) {
	    FoNode n = (FoNode) children.next();

	    tableRows.addAll(n.getChildren());

	    if (TABLE_BODY_TAG.equals(n.getLocalName())) {
		if (this.bodyNode == null) {
		    // Only the first body, header or footer becomes a template; rows of any later
		    // duplicate sections still enter tableRows and are classified there.
		    this.bodyNode = new FoNode(n.getURI(), n.getLocalName(), n.getQName(), null);
		    this.bodyNode.getAttributes().addAll(n.getAttributes());
		    continue;
		}
	    } else if (TABLE_HEADER_TAG.equals(n.getLocalName())) {
		if (this.headerNode == null) {
		    this.headerNode = new FoNode(n.getURI(), n.getLocalName(), n.getQName(), null);
		    this.headerNode.getAttributes().addAll(n.getAttributes());

		    // mark header rows (skip the condition row)
		    for (Iterator rows = n.getChildren().iterator(); rows.hasNext();) {
			FoNode row = (FoNode) rows.next();
			if (row == this.conditionRow)
			    continue;
			if (row instanceof FoText)
			    continue;
			addHeaderRow(row);
		    }
		}
	    } else if (TABLE_FOOTER_TAG.equals(n.getLocalName()) && this.footerNode == null) {
		this.footerNode = new FoNode(n.getURI(), n.getLocalName(), n.getQName(), null);
		this.footerNode.getAttributes().addAll(n.getAttributes());
		for (Iterator rows = n.getChildren().iterator(); rows.hasNext();) {
		    FoNode row = (FoNode) rows.next();
		    if (row == this.conditionRow)
			continue;
		    if (row instanceof FoText)
			continue;
		    addFooterRow(row);
		}
	    }
	}

	// Marked rows go to their section list in document order, using their conditional wrappers;
	// unmarked rows get plain wrappers.
	for (Iterator rows = tableRows.iterator(); rows.hasNext();) {
	    FoNode row = (FoNode) rows.next();
	    if (row == this.conditionRow)
		continue;
	    if (row instanceof FoText)
		continue;

	    if (this.markedBodyRows.containsKey(row)) {
		this.bodyNodes.add(this.markedBodyRows.get(row));
		continue;
	    }
	    if (this.markedHeaderRows.containsKey(row)) {
		this.headerNodes.add(this.markedHeaderRows.get(row));
		continue;
	    }
	    if (this.markedFooterRows.containsKey(row)) {
		this.footerNodes.add(this.markedFooterRows.get(row));
		continue;
	    }

	    // Unmarked rows fill the header list while it is empty and the body list after that. With
	    // no header and unmarked rows r1 and r2, r1 becomes a header row and r2 a body row.
	    if ((this.headerNodes.size() != 0) && !this.markedHeaderRows.containsKey(row))
		this.bodyNodes.add(new ATableRow(row));
	    else
		this.headerNodes.add(new ATableRow(row));
	}

	// A table without a table-body section cannot be output, so it is marked invalid.
	if (this.bodyNode == null) {
	    logger.error("No table-body tag found");
	    this.invalid = true;
	    return;
	}
	if ((this.bodyNodes.size() == 0) && (this.headerNodes.size() == 0)) {
	    logger.error("No row found");
	    this.invalid = true;
	    return;
	}
	// If there are rows but none in the body, and explicit header rows exist, the table is
	// invalid.
	if ((this.bodyNodes.size() == 0) && this.headerNodes.size() > 0 && this.markedHeaderRows.size() > 0) {
	    logger.error("No row found");
	    this.invalid = true;
	    return;
	}

	// When every row landed in the header only by the fallback, the rows are moved to the body. A
	// table with a single unmarked row r1 ends up with r1 as its only body row.
	if ((this.bodyNodes.size() == 0) && (this.headerNodes.size() > 0) && this.markedHeaderRows.size() == 0) {
	    this.bodyNodes.addAll(this.headerNodes);
	    this.headerNodes.clear();
	    logger.warn("No header row found!!");
	}

	if (!this.headerNodes.isEmpty() && this.headerNode == null) {
	    // A header or footer that exists only through classification gets a container with the
	    // body's namespace and attributes.
	    this.headerNode = new FoNode(this.bodyNode.getURI(), TABLE_HEADER_TAG, TABLE_HEADER_TAG);
	    this.headerNode.getAttributes().addAll(this.bodyNode.getAttributes());
	}
	if (!this.footerNodes.isEmpty() && this.footerNode == null) {
	    this.footerNode = new FoNode(this.bodyNode.getURI(), TABLE_FOOTER_TAG, TABLE_FOOTER_TAG);
	    this.footerNode.getAttributes().addAll(this.bodyNode.getAttributes());
	}

    }

    /**
     * Null arguments are ignored; the loop variable name is taken from the ATABLE statement.
     */
    public void addControlRow(FoNode row, String ctrlArray, String ctrlTag) {
	if (null == row || null == ctrlArray || null == ctrlTag)
	    return;

	if (this.markedBodyRows.containsKey(row))
	    return;

	// With ctrlArray "flags", ctrlTag "'X'" and variable "i", the row is emitted on a pass only if
	// flags[i] == 'X'.
	this.markedBodyRows.put(row, new ATableControlRow(row, ctrlArray, ctrlTag, this.atable.getVar()));
    }

    /**
     * Registers a row that is emitted only when the expression is true; it is ignored if the row
     * is already marked as a body row.
     */
    public void addIncludeRowCondition(FoNode row, String expression) {
	if (null == row || null == expression)
	    return;

	if (this.markedBodyRows.containsKey(row))
	    return;

	this.markedBodyRows.put(row, new ATableIncludeRow(row, expression));
    }

    /**
     * Registers a row that is dropped when the expression is true; a failing expression therefore
     * keeps the row.
     */
    public void addRemoveRowCondition(FoNode row, String expression) {
	if (null == row || null == expression)
	    return;

	if (this.markedBodyRows.containsKey(row))
	    return;

	this.markedBodyRows.put(row, new ATableExcludeRow(row, expression));
    }

    /**
     * Header and footer marks are stored apart from body marks, so one row can appear in more than
     * one map; body marks are checked first during classification.
     */
    public void addHeaderRow(FoNode row) {
	if (null == row)
	    return;

	if (this.markedHeaderRows.containsKey(row))
	    return;

	this.markedHeaderRows.put(row, new ATableRow(row));
    }

    public void addFooterRow(FoNode row) {
	if (null == row)
	    return;

	if (this.markedFooterRows.containsKey(row))
	    return;

	this.markedFooterRows.put(row, new ATableRow(row));
    }

    /**
     * Never returns null; an absent result becomes an empty list.
     */
    public List getDOM(FoDOMState state) {
	List result = null;
	if (this.invalid) {
	    result = this.getInvalidTableDOM(state);

	} else {
	    result = this.getValidTableDOM(state);
	}
	if (null == result)
	    result = new ArrayList(0);

	return result;
    }

    /**
     * Returns the DOM output for a table that has all the data it needs and is
     * formatted correctly.
     */
    protected List getValidTableDOM(FoDOMState state) {
	Element table = state.getDocument().createElementNS(this.getURI(), this.getQName());
	this.setDOMAttributes(state.getDocument(), table);

	/*
	 * First, filter the columns that must be included
	 */
	List availableCols = new ArrayList(this.columnNodes.size());
	// One Boolean per condition; null results and evaluation failures both count as false, so the
	// array holds no nulls.
	for (Iterator colControlIter = this.columnControl.iterator(); colControlIter.hasNext();) {
	    Boolean includeCol = Boolean.FALSE;
	    String expr = (String) colControlIter.next();

	    try {
		logger.debug("Evaluating column condition: " + expr);
		includeCol = (Boolean) state.getEvaluator().eval(expr);
		if (null == includeCol) {
		    logger.warn("Column condition evaluated as null: " + expr + ".Assuming false.");
		    includeCol = Boolean.FALSE;
		}
	    } catch (Throwable t) {
		logger.warn("Error evaluating column condition: " + expr + ". Assuming false.", t);
		includeCol = Boolean.FALSE;
	    }
	    availableCols.add(includeCol);
	}
	// The length equals the number of conditions. Columns and cells without a matching condition
	// are left out.
	Boolean[] includeCols = (Boolean[]) availableCols.toArray(new Boolean[availableCols.size()]);

	boolean columnAdded = false;
	/* columns, join all */
	for (int i = 0; i < this.columnNodes.size(); i++) {
	    /* ignored if no corresponding column control entry */
	    if (!(i < includeCols.length))
		continue;
	    /* ignored if not included in output */
	    if (!includeCols[i])
		continue;

	    // Columns are emitted only when their condition is true.
	    FoNode col = (FoNode) this.columnNodes.get(i);
	    List nodes = col.getDOM(state);
	    for (Iterator iter = nodes.iterator(); iter.hasNext();) {
		Node n = (Node) iter.next();
		if (n == null)
		    continue;
		table.appendChild(n);
		columnAdded = true;
	    }
	}

	// If we don't have columns, we cannot have the rest!
	if (!columnAdded)
	    return new ArrayList();

	/* table-header */
	if (!this.headerNodes.isEmpty()) {
	    // The first node of the template's DOM is taken as a fresh container. It is attached only
	    // if at least one row passes its condition.
	    Element tableHeader = (Element) this.headerNode.getDOM(state).get(0);
	    if (setTableRows(tableHeader, this.headerNodes, includeCols, state))
		table.appendChild(tableHeader);
	}

	/* table-footer */
	if (!this.footerNodes.isEmpty()) {
	    Element tableFooter = (Element) this.footerNode.getDOM(state).get(0);
	    if (setTableRows(tableFooter, this.footerNodes, includeCols, state))
		table.appendChild(tableFooter);
	}

	boolean hasBody = false;

	/* table-body */
	if (!this.bodyNodes.isEmpty() && this.bodyNode != null) {
	    Element tableBody;
	    // start, stop and step are expressions from the ATABLE statement. If any of them fails,
	    // all three default to 0 below and the body loop does not run.
	    Object oStartIndex = null, oEndIndex = null, oStep = null;

	    try {
		oStartIndex = state.getEvaluator().eval(this.atable.getStart());
		oEndIndex = state.getEvaluator().eval(this.atable.getStop());
		oStep = state.getEvaluator().eval(this.atable.getStep());
	    } catch (FoEvalError e) {
		logger.error("Could not evaluate atable data. Ignoring...", e);
	    }
	    // A result that is not a Number, or a missing one, becomes 0.
	    int startIndex = 0, endIndex = 0, step = 0;
	    if ((null != oStartIndex) && (oStartIndex instanceof Number))
		startIndex = ((Number) oStartIndex).intValue();
	    if ((null != oEndIndex) && (oEndIndex instanceof Number))
		endIndex = ((Number) oEndIndex).intValue();
	    if ((null != oStep) && (oStep instanceof Number))
		step = ((Number) oStep).intValue();

	    /*
	     * add some safety margin, in case step is zero - this would hang
	     * forever
	     */
	    int stepCounter = 0;
	    // With start 0, stop 3 and step 1, there are three body passes with the variable set to 0,
	    // 1 and 2. A zero or negative step keeps s below stop, so the pass counter limits the loop
	    // to 1000 bodies.
	    for (int s = startIndex; (stepCounter < 1000) && (s < endIndex); s += step, stepCounter++) {
		try {
		    // The variable is set before each body is built, so row conditions and cell content
		    // see the current index.
		    state.getEvaluator().set(this.atable.getVar(), new Integer(s));
		    tableBody = (Element) this.bodyNode.getDOM(state).get(0);

		    if (setTableRows(tableBody, this.bodyNodes, includeCols, state)) {
			table.appendChild(tableBody);
			hasBody = true;
		    }

		} catch (FoEvalError e) {
		    // An evaluation error on one pass skips only that pass.
		    logger.error("Could not set variable value. Skipping...", e);
		}
	    }
	}

	List result = new ArrayList(1);
	// The table is returned only if at least one body was attached; headers, footers and columns
	// alone yield an empty list.
	if (hasBody && (null != table))
	    result.add(table);

	return result;
    }

    /**
     * In case of error flatten everything after we reclassify the rows.
     */

    protected List getInvalidTableDOM(FoDOMState state) {
	// Emits every column and every row once, ignoring column and row conditions and the loop. An
	// empty list results only when no column produced output.
	Element table = state.getDocument().createElementNS(this.getURI(), this.getQName());
	this.setDOMAttributes(state.getDocument(), table);
	boolean columnAdded = false;

	/* columns, join all */
	for (int i = 0; i < this.columnNodes.size(); i++) {
	    FoNode col = (FoNode) this.columnNodes.get(i);
	    List nodes = col.getDOM(state);
	    for (Iterator iter = nodes.iterator(); iter.hasNext();) {
		Node n = (Node) iter.next();
		if (n == null)
		    continue;
		table.appendChild(n);
		columnAdded = true;
	    }
	}

	if (!columnAdded)
	    return new ArrayList();

	/* table-header */
	if (!this.headerNodes.isEmpty()) {
	    Element tableHeader = (Element) this.headerNode.getDOM(state).get(0);
	    if (makePlainRow(tableHeader, this.headerNodes, state))
		table.appendChild(tableHeader);
	}

	/* table-footer */
	if (!this.footerNodes.isEmpty()) {
	    Element tableFooter = (Element) this.footerNode.getDOM(state).get(0);
	    if (makePlainRow(tableFooter, this.footerNodes, state))
		table.appendChild(tableFooter);
	}

	/* table-body */
	if (!this.bodyNodes.isEmpty() && this.bodyNode != null) {

	    // The body is output a single time, with no loop variable set.
	    Element tableBody = (Element) this.bodyNode.getDOM(state).get(0);
	    if (makePlainRow(tableBody, this.bodyNodes, state))
		table.appendChild(tableBody);
	}

	List result = new ArrayList(1);
	if (null != table)
	    result.add(table);

	return result;

    }

    /**
     * Appends each row's DOM to top without evaluating includeRow or filtering cells. Returns true
     * if any node was appended; null wrappers and null rows are skipped.
     */
    private static boolean makePlainRow(Element top, List rows, FoDOMState state) {
	boolean result = false;
	for (Iterator iter = rows.iterator(); iter.hasNext();) {
	    ATableRow aRow = (ATableRow) iter.next();
	    if (null == aRow)
		continue;

	    FoNode row = aRow.getRow();
	    if (null == row)
		continue;

	    // now create the equivalent DOM, without evaluating any condition
	    List nodes = row.getDOM(state);
	    for (Iterator nIter = nodes.iterator(); nIter.hasNext();) {
		Node node = (Node) nIter.next();
		if (null == node)
		    continue;
		top.appendChild(node);
		result = true;
	    }
	}
	return result;
    }

    /**
     * Appends rows whose includeRow is true and stops after an included row whose includeNextRow
     * is false. For include rows A (x > 1) and B (x <= 1) with x = 2, A is appended and B is never
     * evaluated. Returns whether any row was added.
     */
    private static boolean setTableRows(Element top, List nodes, Boolean[] includeCols, FoDOMState state) {
	boolean rowsAdded = false;
	Iterator bodyRows = nodes.iterator();
	int ii = 0;
	while (bodyRows.hasNext()) {
	    ATableRow rowNode = (ATableRow) bodyRows.next();
	    /* row out? ignored row */
	    if (!rowNode.includeRow(state.getEvaluator()))
		continue;
	    Element rowElem = rowNode.getDOMElement(includeCols, state);
	    // Only the first emitted row lacks keep-with-previous, so a section's emitted rows are
	    // chained together.
	    setKeepAttributes(rowElem, ii == 0);
	    top.appendChild(rowElem);
	    ii++;
	    rowsAdded = true;
	    /* next row out? all dependent done */
	    if (!rowNode.includeNextRow(state.getEvaluator()))
		break;
	}
	return rowsAdded;
    }

    /**
     * Sets the XSL-FO keep properties: each row stays whole, and every row after the first stays
     * on the same page as the row before it.
     */
    private static void setKeepAttributes(Element rowElem, boolean isFirst) {
	if (!isFirst)
	    rowElem.setAttribute("keep-with-previous", "always");
	rowElem.setAttribute("keep-together", "always");
    }

}
