package pt.iknow.xslfo.nodes;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.CharacterData;

import pt.iknow.pdf.PDFFormat;
import pt.iknow.util.Matcher;
import pt.iknow.util.Pattern;
import pt.iknow.util.Strings;
import pt.iknow.xslfo.FoDOMState;
import pt.iknow.xslfo.FoEvalError;
import pt.iknow.xslfo.FoEvaluator;
import pt.iknow.xslfo.FoVarText;

/**
 * Represents a text node.
 */
public class FoText extends FoNode {

	// -- Static

	/** Logging system. */
	private static final Logger logger = Logger.getLogger(FoText.class);

	/** Extraction regular expression. */
	private static final String sEXPRESSION_RE = "\\$(.+?):(([pcseditr]{1})(.(\\d+))?)\\$";

	/** Old extraction regular expression. */
	private static final String sOLD_EXPRESSION_RE = "\\$(\\w+(\\[\\w+\\])?)\\$";
	/** Extraction regular expression. */
	private static final Pattern EXPRESSION_RE = Pattern
			.compile(sEXPRESSION_RE);

	/** Old extraction regular expression. */
	private static final Pattern OLD_EXPRESSION_RE = Pattern
			.compile(sOLD_EXPRESSION_RE);

	/**
	 * Checks if the received string contains an expression.
	 * 
	 * @param sText
	 *            The text to process.
	 * @return <code>true</code> if an expression if found, <code>false</code>
	 *         otherwise.
	 */
	public static boolean containsExpression(String sText) {
		if (null == sText) {
			return false;
		}

		// New syntax is tried first. Example: "$total:e.2$" gives name "total", type "e" and
		// decimals "2", while "$name:t$" has no decimals.
		if (EXPRESSION_RE.matcher(sText).find()) {
			logger.info("Text contains an expression");
			return true;
		}

		// Legacy form such as "$name$" or "$items[0]$"; the whole name, including any index, is
		// the expression.
		if (OLD_EXPRESSION_RE.matcher(sText).find()) {
			logger.info("Text contains an old expression");
		    return true;
		}

		return false;
	}

	// -- Members

	/** The node text. */
	private String txt;

	/** Specifies that this node may contain expressions. */
	private boolean specialText = false;

	// -- Constructors and initializers

	/**
	 * Class contructor. Stores the string.
	 * 
	 * @param txt
	 *            The text to store.
	 */
	public FoText(String txt) {
		// A text node has no element name, namespace or attributes.
		super(null, null, null, null);
		this.txt = txt;
	}

	// -- Accessors

	/**
	 * Sets the specialtext flag to <code>true</code>.
	 */
	public void setSpecialText() {
		specialText = true;
	}

	/**
	 * Creates a node with the text it contains.
	 * 
	 * @param state
	 *            The current generation.
	 * @param text
	 *            The string to store in the text node
	 * @return The built node.
	 */
	protected CharacterData getTextNode(FoDOMState state, String text) {
		// Only flagged text is evaluated. Other text is inserted literally, even when it contains
		// $...$.
		if (specialText) {
			text = evaluateExpression(state, text);
		}

		return state.getDocument().createTextNode(text);
	}

	// -- Public methods

	/**
	 * Creates a new text node with the node text.
	 */
	public List getDOM(FoDOMState state) {
		if (logger.isDebugEnabled()) {
			logger.debug("Creating new CharacterData");
		}

		List result = new ArrayList(1);
		CharacterData cd = getTextNode(state, txt);
		result.add(cd);
		return result;
	}

	/**
	 * Returns this node's string representation.
	 * 
	 * @return The node text.
	 */
	public String toString() {
		return txt;
	}

	// -- Private methods

	/**
	 * Evaluates the current string and substitute any expressions in the text
	 * fields.
	 * 
	 * @param state
	 *            The current DOM state.
	 * @param text
	 *            The text to evaluate.
	 * @return Returns the new string.
	 */
	private static String evaluateExpression(FoDOMState state, String text) {
		// Without an evaluator the text is returned unchanged.
		if (null == state.getEvaluator()) {
			return text;
		}
		if (null == text) {
			return null;
		}

		// Legacy expansion runs first, and the new syntax then scans its output, so a legacy value
		// containing "$x:t$" is expanded again.
		if (state.getTemplate().isUseLegacyExpressions()) {
			text = evaluateTextOld(state, text);
		}

		text = evaluateText(state, text);

		return text;
	}

	/**
	 * Evaluates the received string by substituting all expressions.
	 * 
	 * @param state
	 *            The current template DOM state.
	 * @param sElementText
	 *            The string to evaluate.
	 * @return The evaluated version of the received string.
	 */
	private static String evaluateText(FoDOMState state, String sElementText) {
		StringBuffer myStringBuffer = new StringBuffer();
		Matcher m = EXPRESSION_RE.matcher(sElementText);

		while (m.find()) {
			// Process variable name (may contain ")
			String sVarName = Strings.replaceAll(m.group(1), "\u201d|\u201c", "\"");
			String sVarType = m.group(3);
			String sDecimal = m.group(5);

			// The value is appended as it is: '$' or '\' in it is no group reference.
			m.appendReplacement(myStringBuffer, "");
			myStringBuffer.append(expandVariable(state, sVarName, sVarType, sDecimal));
		}

		m.appendTail(myStringBuffer);
		return myStringBuffer.toString();
	}

	/**
	 * Evaluates a string expression for backwards compatibility.
	 * 
	 * @param state
	 *            The current template DOM state.
	 * @param sElementText
	 *            The string to evaluate.
	 * @return The evaluated version of the received string.
	 */
	private static String evaluateTextOld(FoDOMState state, String sElementText) {
		StringBuffer myStringBuffer = new StringBuffer();
		Matcher m = OLD_EXPRESSION_RE.matcher(sElementText);

		while (m.find()) {
			// Process variable name (may contain ")
			String sVarName = Strings.replaceAll(m.group(1), "\u201d|\u201c", "\"");
			m.appendReplacement(myStringBuffer, "");
			myStringBuffer.append(expandVariable(state, sVarName, null, null));
		}

		m.appendTail(myStringBuffer);
		return myStringBuffer.toString();
	}

	/**
	 * Expand the provided variable, using the specified formatting and current
	 * template.
	 * 
	 * @param state
	 *            The current template DOM state.
	 * @param sVarName
	 *            The name of the variable to be expanded.
	 * @param sVarType
	 *            The type of formatting to be applied (if any, can be
	 *            <code>null</code>).
	 * @param sDecimals
	 *            The number of decimal digits for rational types.
	 * @return Returns a string with the formatted variable value.
	 */
	private static String expandVariable(FoDOMState state, String sVarName,
			String sVarType, String sDecimals) {
		FoEvaluator evaluator = state.getEvaluator();
		FoVarText varText = state.getTemplate().getVarText();
		Object oValue;
		String sText = null;

		if (null == sVarType) {
			// A missing type means plain text; legacy expressions always take this path.
			sVarType = "t";
		}

		if (sVarName != null) {
			try {
				oValue = evaluator.eval(sVarName);
				logger.debug("VarName ---> " + sVarName + " VarType ---> "
						+ sVarType + " oValue ---> '" + oValue + "'");
				if (oValue != null) {
					// "c" still evaluates the expression but prints nothing: it sets "" and no
					// branch below matches it.
					if (sVarType.equals("c")) {
						// dummy varType
						sText = "";
					}
					if (sVarType.equals("e")) {
						// Euro value
						sText = PDFFormat.formatEuro(oValue, sDecimals);
					} else if (sVarType.equals("t")) {
						// standard text
						sText = PDFFormat.formatString(oValue.toString());
					} else if (sVarType.equals("s")) {
						// SearchText
						sText = PDFFormat.formatString(varText.getVarText(
								sVarName, oValue.toString()));
					} else if (sVarType.equals("i")) {
						// Integer value
						sText = PDFFormat.formatInteger(oValue);
					} else if (sVarType.equals("r")) {
						// Rational value
						sText = PDFFormat.formatDouble(oValue, sDecimals);
					} else if (sVarType.equals("d")) {
						// Date value
						sText = PDFFormat.formatDate(oValue);
					} else if (sVarType.equals("p")) {
						// Percentage value.
						sText = PDFFormat.formatPercentage(oValue, sDecimals);
					}
				}
			} catch (FoEvalError e) {
				// Only FoEvalError is caught here, and it yields empty text. Other runtime
				// exceptions propagate out of the build.
				logger.warn("Could not evaluate expression.", e);
				sText = "";
			}
		}

		// A null value or an unknown type letter also yields empty text.
		if (sText == null) {
			sText = "";
		}

		logger.debug("VarName ---> " + sVarName + " Value ---> '" + sText + "'");
		return sText;
	}

}
