/*
 * Builds a tree of FoNode objects from SAX events for an XSL-FO document, using a stack of open
 * nodes whose bottom entry is the FoRoot given to the constructor. Character data is buffered and
 * flushed as an FoText child whenever an element starts or ends. If the element directly holding
 * that text is one of a fixed set of text elements, the text is matched against #...# directives.
 * Opening directives put a control statement in place of the nearest enclosing block, and #end# or
 * #endif# close the nearest statement. Table directives find the enclosing table and row by
 * scanning the stack from the top.
 */
package pt.iknow.xslfo;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

import org.apache.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.helpers.DefaultHandler;

import pt.iknow.util.Matcher;
import pt.iknow.util.Pattern;
import pt.iknow.util.Strings;
import pt.iknow.xslfo.nodes.FoATable;
import pt.iknow.xslfo.nodes.FoATableStatement;
import pt.iknow.xslfo.nodes.FoCloseableStatement;
import pt.iknow.xslfo.nodes.FoControlStatement;
import pt.iknow.xslfo.nodes.FoFontStatement;
import pt.iknow.xslfo.nodes.FoForStatement;
import pt.iknow.xslfo.nodes.FoForeachStatement;
import pt.iknow.xslfo.nodes.FoIfStatement;
import pt.iknow.xslfo.nodes.FoImageStatement;
import pt.iknow.xslfo.nodes.FoMergeStatement;
import pt.iknow.xslfo.nodes.FoNode;
import pt.iknow.xslfo.nodes.FoRegionBody;
import pt.iknow.xslfo.nodes.FoRoot;
import pt.iknow.xslfo.nodes.FoShowifRow;
import pt.iknow.xslfo.nodes.FoTable;
import pt.iknow.xslfo.nodes.FoText;
import pt.iknow.xslfo.nodes.FoVoidNode;
import pt.iknow.xslfo.nodes.FoWhileStatement;

class FoHandler extends DefaultHandler
{
    private static final Logger logger = Logger
            .getLogger(FoHandler.class);

    /**
     * Local names whose direct text is checked for directives; text anywhere else becomes a plain
     * FoText and is never matched. The set holds ten names, so the initial capacity of 15 leaves
     * room.
     */
    private static final Set textNodes = new HashSet(15);
    static
    {
        textNodes.add("basic-link");
        textNodes.add("bidi-override");
        textNodes.add("block");
        textNodes.add("inline");
        textNodes.add("leader");
        textNodes.add("marker");
        textNodes.add("multi-case");
        textNodes.add("multi-toggle");
        textNodes.add("title");
        textNodes.add("wrapper");
    }

    /**
     * Each pattern is anchored and allows surrounding whitespace, so the whole text must be one
     * directive. Greedy groups split on the last possible colons: "#for:i:0:10:1#" gives variable
     * i, start 0, stop 10, step 1, and any extra colons end up in the first group. In the for and
     * atable forms, start and step may be empty but variable and stop may not.
     */
    private static final String sIF_RE = "^\\s*#if:(.+)#\\s*$";
    private static final String sELSEIF_RE = "^\\s*#elseif:(.+)#\\s*$";
    private static final String sELSE_RE = "^\\s*#else#\\s*$";
    private static final String sENDIF_RE = "^\\s*#endif#\\s*$";
    private static final String sATABLE_RE = "^\\s*#atable:(.+):(.*):(.+):(.*)#\\s*$";
    private static final String sATABLE_CONTROL_TAG_RE = "^\\s*#control:(.+):(.+)#\\s*$";
    private static final String sATABLE_REMOVE_TAG_RE = "^\\s*#removeif:(.+)#\\s*$";
    private static final String sTABLE_ROW_CONDITION_RE = "^\\s*#showif:(.+)#\\s*$";
    /**
     * The reluctant width and height groups stop at the first two colons, so
     * "#image:10cm:5cm:dir:pic.png#" gives width 10cm, height 5cm and url "dir:pic.png".
     */
    private static final String sIMAGE_RE = "^\\s*#image:(.+?):(.+?):(.+)#\\s*$";
    private static final String sFOR_RE = "^\\s*#for:(.+):(.*):(.+):(.*)#\\s*$";
    private static final String sFOREACH_RE = "^\\s*#foreach:(.+):(.+)#\\s*$";
    private static final String sWHILE_RE = "^\\s*#while:(.+)#\\s*$";
    /**
     * Tested before FONT_RE: "#font:12pt:Arial#" yields size 12pt and family Arial, while
     * "#font:Arial#" has no second colon and falls through to FONT_RE.
     */
    private static final String sFONT_SIZE_RE = "^\\s*#font:([^:]*):(.*)#\\s*$";
    private static final String sFONT_RE = "^\\s*#font:(.+)#\\s*$";
    private static final String sEND_RE = "^\\s*#end#\\s*$";
    private static final String sTABLE_HEADER_RE = "^\\s*#header#\\s*$";
    private static final String sTABLE_FOOTER_RE = "^\\s*#footer#\\s*$";

    private final Pattern IF_RE = Pattern.compile(sIF_RE, true);
    private final Pattern ELSEIF_RE = Pattern.compile(sELSEIF_RE, true);
    private final Pattern ELSE_RE = Pattern.compile(sELSE_RE, true);
    private final Pattern ENDIF_RE = Pattern.compile(sENDIF_RE, true);
    private final Pattern ATABLE_RE = Pattern.compile(sATABLE_RE, true);
    private final Pattern ATABLE_CONTROL_TAG_RE = Pattern.compile(
            sATABLE_CONTROL_TAG_RE, true);
    private final Pattern ATABLE_REMOVE_TAG_RE = Pattern.compile(
            sATABLE_REMOVE_TAG_RE, true);
    private final Pattern TABLE_ROW_CONDITION_RE = Pattern.compile(sTABLE_ROW_CONDITION_RE, true);
    private final Pattern IMAGE_RE = Pattern.compile(sIMAGE_RE, true);
    private final Pattern FOR_RE = Pattern.compile(sFOR_RE, true);
    private final Pattern FOREACH_RE = Pattern.compile(sFOREACH_RE, true);
    private final Pattern WHILE_RE = Pattern.compile(sWHILE_RE, true);
    private final Pattern FONT_SIZE_RE = Pattern.compile(sFONT_SIZE_RE, true);
    private final Pattern FONT_RE = Pattern.compile(sFONT_RE, true);
    private final Pattern END_RE = Pattern.compile(sEND_RE, true);
    private final Pattern TABLE_HEADER_RE = Pattern.compile(sTABLE_HEADER_RE, true);
    private final Pattern TABLE_FOOTER_RE = Pattern.compile(sTABLE_FOOTER_RE, true);

    /**
     * Open nodes, innermost on top. Control statements are inserted into it, and blocks and tables
     * are swapped in place, so entries do not map one to one onto open XML elements.
     */
    private Stack treeParserStack;
    /**
     * SAX may split one run of text across several characters() calls, so pieces collect here
     * until the next element boundary.
     */
    private StringBuffer sbText = null;
    private long startTime = 0;

    private FoRoot root = null;

    FoHandler(FoRoot root)
    {
        this.root = root;
    }

    private FoRoot getFoRoot()
    {
        return root;
    }

    @Override
    public void startDocument() throws SAXException
    {
        // Stack and buffer are created here, so startDocument must come before any other callback
        // that touches them.
        treeParserStack = new Stack();
        treeParserStack.push(getFoRoot());
        sbText = new StringBuffer();
        startTime = System.currentTimeMillis();
        logger.info("Document parsing started.");
    }

    @Override
    public void endDocument() throws SAXException
    {
        // Expects only the root to remain; a control statement that was never closed would still
        // sit on top, and the cast would then fail.
        root = (FoRoot)treeParserStack.pop();
        long end = System.currentTimeMillis();
        logger.info("Document parsing finished in " + (end - startTime) + " ms");
    }

    @Override
    public void startPrefixMapping(String prefix, String uri)
            throws SAXException
    {
        logger.info("Mapping prefix=" + prefix + " to uri=" + uri);
        // The namespace is recorded on the root before the default handler's no-op is called.
        getFoRoot().addPrefixNS(prefix, uri);
        super.startPrefixMapping(prefix, uri);
    }

    @Override
    public void startElement(String uri, String localName, String name,
            Attributes attributes)
            throws SAXException
    {
        // Pending text is flushed first so that it becomes a child of the current parent ahead of
        // this new element, keeping document order.
        setText();
        logger.debug("startElement: '" + uri + "', '" + localName + "', '"
                + name + "'");
        FoNode n = null;
        // Only local names are compared, so tables and region bodies get their own node types
        // whatever their namespace prefix.
        if ("table".equals(localName))
        {
            n = new FoTable(uri, localName, name, attributes);
        }
        else if ("region-body".equals(localName))
        {
            n = new FoRegionBody(uri, localName, name, attributes);
        }
        else
        {
            n = new FoNode(uri, localName, name, attributes);
        }
        // The new node joins whatever is on top, which may be an open control statement rather
        // than an XML element, and then becomes the parent of following content.
        FoNode peek = (FoNode)treeParserStack.peek();
        peek.addChild(n);
        treeParserStack.push(n);
    }

    @Override
    public void endElement(String uri, String localName, String name)
            throws SAXException
    {
        setText();
        logger.debug("endElement: '" + uri + "', '" + localName + "', '" + name
                + "'");
        // The popped entry may be a replacement, such as a void node or image statement standing
        // in the closed block's slot, which gets notifyEndTag in the block's place.
        FoNode n = (FoNode)treeParserStack.pop();
        n.notifyEndTag();
        FoNode peek = (FoNode)treeParserStack.peek();
        // A merge statement directly below that reports itself full is closed together with the
        // element just ended.
        if (peek instanceof FoMergeStatement
                && ((FoMergeStatement)peek).isFull())
        {
            treeParserStack.pop();
            peek.notifyEndTag();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException
    {
        if (length == 0)
        {
            return;
        }
        sbText.append(ch, start, length);
    }

    private void setText()
    {
        // A buffer holding only whitespace still yields an FoText node.
        if (sbText.length() > 0)
        {
            String text = sbText.toString();
            FoNode current = (FoNode)treeParserStack.peek();
            FoText txtNode = new FoText(text);
            // The text node sits on the stack only while getControl runs, so the expression branch
            // there can peek it and mark it.
            treeParserStack.push(txtNode);
            current.addChild(txtNode);
            if (textNodes.contains(current.getLocalName()))
            {
                logger.debug("Text found in authorized node: "
                        + current.getLocalName());
                getControl(text);
            }
            treeParserStack.pop();
        }
        // Cleared in every case, so text is never attached twice.
        sbText.setLength(0);
    }

    private FoControlStatement getControl(String text)
    {
        if (null == text)
        {
            return null;
        }
        Matcher m = null;
        FoControlStatement stmt = null;
        // Typographic double quotes (U+201C and U+201D) become ASCII quotes before matching, so
        // expressions quoted with them read like plain-quoted ones.
        String sText = Strings.replaceAll(text, "\u201d|\u201c", "\"");
        if ((m = IF_RE.matcher(sText)).matches())
        {
            String sExpression = m.group(1);
            // Inside an atable context the #if is first offered to the table as a column condition
            // for the current row. Only if the table returns false does it become an ordinary if
            // statement.
            FoATableStatement atable = searchStackForATable();
            boolean maybeIf = true;
            if (atable != null)
            {
                logger.info("table column if control matches: " + sExpression);
                FoATable table = getTableFromStack(atable);
                if (table.addColumnCondition(getRowFromStack(), sExpression))
                {
                    maybeIf = false;
                }
            }

            if (maybeIf)
            {
                logger.info("if control matches: " + sExpression);
                stmt = new FoIfStatement(sExpression);
                pushStmt(stmt);
            }
        }
        else if ((m = ELSEIF_RE.matcher(sText)).matches())
        {
            String sExpression = m.group(1);
            logger.info("else if control matches: " + sExpression);
            // The nearest statement on the stack must be an if that is still open and has no else
            // yet; otherwise an IllegalStateException stops the parse.
            stmt = peekStmt();
            if (!(stmt instanceof FoIfStatement))
            {
                throw new IllegalStateException("Found a " + stmt.getType()
                        + " but was expecting IF");
            }
            FoIfStatement ifStmt = (FoIfStatement)stmt;
            if (ifStmt.isClosed())
            {
                throw new IllegalStateException("IF already closed");
            }
            if (ifStmt.isElseFound())
            {
                throw new IllegalStateException("ELSE already closed");
            }
            // The block holding the directive is swapped for a void node, so the directive text
            // itself does not appear in the output, and the if then starts its next branch.
            replaceBlock(new FoVoidNode());
            ifStmt.addExpression(sExpression);
        }
        else if (ELSE_RE.matcher(sText).matches())
        {
            logger.info("else control matches");
            stmt = peekStmt();
            if (!(stmt instanceof FoIfStatement))
            {
                throw new IllegalStateException("Found a " + stmt.getType()
                        + " but was expecting IF");
            }
            FoIfStatement ifStmt = (FoIfStatement)stmt;
            if (ifStmt.isClosed())
            {
                throw new IllegalStateException("IF already closed");
            }
            if (ifStmt.isElseFound())
            {
                throw new IllegalStateException("ELSE already closed");
            }
            replaceBlock(new FoVoidNode());
            ifStmt.addElse();
        }
        else if (ENDIF_RE.matcher(sText).matches())
        {
            logger.info("endif control matches");
            // The nearest statement is removed from wherever it sits in the stack, so content
            // after this point attaches to the node below it.
            stmt = popStmt();
            if (!(stmt instanceof FoIfStatement))
            {
                throw new IllegalStateException("Found a " + stmt.getType()
                        + " but was expecting IF");
            }
            ((FoCloseableStatement)stmt).end();
            replaceBlock(new FoVoidNode());
        }
        else if ((m = FOR_RE.matcher(sText)).matches())
        {
            String variable = m.group(1);
            String start = m.group(2);
            String stop = m.group(3);
            String step = m.group(4);

            logger
                    .info("for control matches: variable: " + variable
                            + "; start: " + start + "; end: " + stop
                            + "; step: " + step);
            // pushStmt puts the statement in the tree where the enclosing block was and just below
            // that block on the stack. Once the block ends, later siblings become the statement's
            // children until the matching #end#.
            stmt = new FoForStatement(variable, start, stop, step);
            pushStmt(stmt);

        }
        else if ((m = FOREACH_RE.matcher(sText)).matches())
        {
            String variable = m.group(1);
            String array = m.group(2);

            logger.info("foreach control matches: variable: " + variable
                    + "; array: " + array);
            stmt = new FoForeachStatement(variable, array);
            pushStmt(stmt);

        }
        else if ((m = WHILE_RE.matcher(sText)).matches())
        {
            String sExpression = m.group(1);
            logger.info("while control matches: " + sExpression);
            stmt = new FoWhileStatement(sExpression);
            pushStmt(stmt);
        }
        else if ((m = FONT_SIZE_RE.matcher(sText)).matches())
        {
            String fontSize = m.group(1);
            String fontFamily = m.group(2);
            logger.info("font control matches: font-size=" + fontSize
                    + " font-family=" + fontFamily);
            stmt = new FoFontStatement(fontFamily, fontSize);
            pushStmt(stmt);
        }
        else if ((m = FONT_RE.matcher(sText)).matches())
        {
            String font = m.group(1);
            logger.info("font control matches: font=" + font);
            stmt = new FoFontStatement(font);
            pushStmt(stmt);
        }
        else if (END_RE.matcher(sText).matches())
        {
            logger.info("end control matches");
            // Closes whichever statement is nearest, of any closeable kind, so nesting is matched
            // only by order.
            stmt = popStmt();
            if (!(stmt instanceof FoCloseableStatement))
            {
                throw new IllegalStateException("Found a " + stmt.getType()
                        + " but was expecting a closeable statement");
            }
            ((FoCloseableStatement)stmt).end();
            replaceBlock(new FoVoidNode());
        }
        else if ((m = IMAGE_RE.matcher(sText)).matches())
        {
            String width = m.group(1);
            String height = m.group(2);
            String url = m.group(3);

            logger.info("Image control matches: " + "url = \"" + url + "\"; w="
                    + width + "; h=" + height);

            stmt = new FoImageStatement(width, height, url);
            // Takes the block's place directly and is not pushed as an open statement, so no #end#
            // is needed.
            replaceBlock(stmt);

        }
        else if ((m = ATABLE_RE.matcher(sText)).matches())
        {
            String variable = m.group(1);
            String start = m.group(2);
            String stop = m.group(3);
            String step = m.group(4);
            logger
                    .info("atable control matches: variable: " + variable
                            + "; start: " + start + "; end: " + stop
                            + "; step: " + step);
            stmt = new FoATableStatement(variable, start, stop, step);
            pushStmt(stmt);
        }
        else if ((m = ATABLE_CONTROL_TAG_RE.matcher(sText)).matches())
        {
            String ctrlArray = m.group(1);
            String ctrlTag = m.group(2);
            FoATableStatement atable = searchStackForATable();
            // Control, removeif, header and footer directives act only inside an atable that is
            // not yet processed; otherwise nothing happens and the text stays as ordinary content.
            if (atable != null && !atable.isProcessed())
            {
                logger.info("Control row matches: ctrlArray=" + ctrlArray
                        + "; ctrlTag=" + ctrlTag);
                FoATable table = getTableFromStack(atable);
                table.addControlRow(getRowFromStack(), ctrlArray, ctrlTag);
                replaceBlock(new FoVoidNode());
            }

        }
        else if ((m = ATABLE_REMOVE_TAG_RE.matcher(sText)).matches())
        {
            String sExpression = m.group(1);

            FoATableStatement atable = searchStackForATable();
            if (atable != null && !atable.isProcessed())
            {
                logger.info("table row removeif control matches: " + sExpression);
                FoATable table = getTableFromStack(atable);
                table.addRemoveRowCondition(getRowFromStack(), sExpression);
                replaceBlock(new FoVoidNode());
            }

        }
        else if ((m = TABLE_ROW_CONDITION_RE.matcher(sText)).matches())
        {
            
            String sExpression = m.group(1);
            
            FoATableStatement atable = searchStackForATable();
            // No atable below the nearest table, so the directive applies to a plain table row.
            if (atable == null)
            {
                // normal table and not an atable
                logger.info("table row includeif control matches: " + sExpression);
                
                FoNode row = getRowFromStack();
                
                // insert a new node (showifRow) that later determines if it is to be shown or not
                row.getParent().replaceChild(row, new FoShowifRow(sExpression, row));
                replaceBlock(new FoVoidNode());
                // Tables on the stack are flagged for validation after one of their rows became
                // conditional.
                notifyParentTable();
            }
            else if (!atable.isProcessed())
            {
                logger.info("table row includeif control matches: " + sExpression);
                FoATable table = getTableFromStack(atable);
                table.addIncludeRowCondition(getRowFromStack(), sExpression);
                replaceBlock(new FoVoidNode());                
            }
            
        }
        else if ((m = TABLE_HEADER_RE.matcher(sText)).matches())
        {
            FoATableStatement atable = searchStackForATable();
            if (atable != null && !atable.isProcessed())
            {
                logger.info("table header matches");
                FoATable table = getTableFromStack(atable);
                table.addHeaderRow(getRowFromStack());
                replaceBlock(new FoVoidNode());
            }
        }
        else if ((m = TABLE_FOOTER_RE.matcher(sText)).matches())
        {
            FoATableStatement atable = searchStackForATable();
            if (atable != null && !atable.isProcessed())
            {
                logger.info("table footer matches");
                FoATable table = getTableFromStack(atable);
                table.addFooterRow(getRowFromStack());
                replaceBlock(new FoVoidNode());
            }
        }
        else if (FoText.containsExpression(sText))
        {
            logger.info("Text contains an expression");
            ((FoText)treeParserStack.peek()).setSpecialText();
        }
        else if (logger.isDebugEnabled())
        {
            logger.debug("Unmatched text: '" + sText.trim() + "'");
        }
        return stmt;
    }

    private void pushStmt(FoControlStatement stmt)
    {
        // Scans down for the nearest block. With a stack of root, flow, block, text, the block is
        // at index 2, the statement is inserted there, and the block moves up to 3. If no block is
        // open, nothing is inserted.
        int size = treeParserStack.size();
        for (int i = size - 1; i >= 0; i--)
        {
            FoNode n = (FoNode)treeParserStack.elementAt(i);
            if (Strings.equals("block", n.getLocalName()))
            {
                treeParserStack.add(i, stmt);
                n.getParent().replaceChild(n, stmt);
                break;
            }
        }
    }

    /**
     * Returns the nearest statement even when other nodes sit above it, or null if none is open.
     */
    private FoControlStatement peekStmt()
    {
        int size = treeParserStack.size();
        for (int i = size - 1; i >= 0; i--)
        {
            Object o = treeParserStack.elementAt(i);
            if (o instanceof FoControlStatement)
            {
                return (FoControlStatement)o;
            }
        }
        return null;
    }

    private FoControlStatement popStmt()
    {
        // Unlike Stack.pop this can remove an entry from below the top, leaving the entries above
        // it in order.
        int size = treeParserStack.size();
        for (int i = size - 1; i >= 0; i--)
        {
            Object o = treeParserStack.elementAt(i);
            if (o instanceof FoControlStatement)
            {
                treeParserStack.removeElementAt(i);
                return (FoControlStatement)o;
            }
        }
        return null;
    }

    private void replaceBlock(FoNode stmt)
    {
        // The replacement takes the block's own slot, so the block's endElement later pops the
        // replacement. With no open block, the call does nothing.
        int size = treeParserStack.size();
        for (int i = size - 1; i >= 0; i--)
        {
            FoNode n = (FoNode)treeParserStack.elementAt(i);
            if (Strings.equals("block", n.getLocalName()))
            {
                treeParserStack.setElementAt(stmt, i);
                n.getParent().replaceChild(n, stmt);
                break;
            }
        }
    }

    private FoATableStatement searchStackForATable()
    {
        // Two-phase scan: first find the nearest entry named table, then look further down for an
        // atable statement. Text directives therefore see an atable only when it encloses the
        // table, and null is returned otherwise.
        boolean tableFound = false;
        int size = treeParserStack.size();
        for (int i = size - 1; i >= 0; i--)
        {
            FoNode n = (FoNode)treeParserStack.elementAt(i);
            if (tableFound)
            {
                if (n instanceof FoATableStatement)
                {
                    return (FoATableStatement)n;
                }
            }
            else if (Strings.equals("table", n.getLocalName()))
            {
                tableFound = true;
            }
        }
        return null;
    }

    private FoATable getTableFromStack(FoATableStatement atable)
    {
        int size = treeParserStack.size();
        // An existing wrapper is reused. Otherwise the nearest table is wrapped in an FoATable on
        // first use, which replaces it on the stack but not in the tree, and the atable argument
        // is used only then.
        for (int i = size - 1; i >= 0; i--)
        {
            FoNode n = (FoNode)treeParserStack.elementAt(i);
            if (n instanceof FoATable)
            {
                return (FoATable)n;
            }
            if (Strings.equals("table", n.getLocalName()))
            {
                FoATable table = new FoATable(n, atable);
                treeParserStack.setElementAt(table, i);
                return table;
            }

        }
        return null;
    }

    private FoNode getRowFromStack()
    {
        // Nearest open table-row, or null when the directive is outside any row.
        int size = treeParserStack.size();
        for (int i = size - 1; i >= 0; i--)
        {
            FoNode n = (FoNode)treeParserStack.elementAt(i);
            if (Strings.equals("table-row", n.getLocalName()))
            {
                return n;
            }
        }
        return null;
    }

    private void notifyParentTable()
    {
        int size = treeParserStack.size();
        for (int i = size - 1; i >= 0; i--)
        {
            // The loop does not stop at the first match, so every enclosing FoTable, nested ones
            // included, is flagged.
            FoNode n = (FoNode)treeParserStack.elementAt(i);
            if (n instanceof FoTable)
            {
                ((FoTable)n).setMustValidate();
            }
        }
    }

    /**
     * Recoverable parse error
     * 
     * @param e exception
     * @see org.xml.sax.ErrorHandler#error(SAXParseException)
     */
    @Override
    public void error(SAXParseException e) throws SAXException
    {
        // Logs only and does not rethrow, so the parser goes on after recoverable errors.
        logger.error("Parse error: " + e.getMessage() + " line: "
                + e.getLineNumber() + " column: " + e.getColumnNumber());
        logger.debug("Parse error: public id=" + e.getPublicId()
                + "; system id=" + e.getSystemId(), e);
    }

    /**
     * Fatal parse error
     * 
     * @param e exception
     * @see org.xml.sax.ErrorHandler#fatalError(SAXParseException)
     */
    @Override
    public void fatalError(SAXParseException e) throws SAXException
    {
        // Does not throw either; whether parsing goes on after a fatal error is left to the
        // parser.
        logger.fatal("Fatal error: " + e.getMessage() + " line: "
                + e.getLineNumber() + " column: " + e.getColumnNumber());
        logger.debug("Fatal error: public id=" + e.getPublicId()
                + "; system id=" + e.getSystemId(), e);
    }

    /**
     * Warning
     * 
     * @param e exception
     * @see org.xml.sax.ErrorHandler#warning(SAXParseException)
     */
    @Override
    public void warning(SAXParseException e) throws SAXException
    {
        // Warnings are logged and parsing continues.
        logger.warn("Warning: " + e.getMessage() + " line: "
                + e.getLineNumber() + " column: " + e.getColumnNumber());
        logger.debug("Warning: public id=" + e.getPublicId() + "; system id="
                + e.getSystemId(), e);
    }
}
