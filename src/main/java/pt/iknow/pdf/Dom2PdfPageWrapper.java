package pt.iknow.pdf;

import java.lang.reflect.Method;

/**
 * This wrapper object will encapsulate a pageSequiences object and allow us to construct
 * results even if we don't have that object. 
 *
 * Dom2PdfPageWrapper
 * 
 * @description			<div>
 *							The objects of this class will contain the summary information regarding 
 *						pdf pages generated as the result of DOM to PDF conversion.
 *						</div>
 * 
 */
class Dom2PdfPageWrapper {
	
	/** The object that conforms to the interface */
	private Object pageSequenceResults;
	
	/**
	 * Construct the wrapper object.
	 * 
	 * @param pageSequenceResults PageSequiences object
	 */
	Dom2PdfPageWrapper (Object pageSequenceResults) {
		// Kept as a plain Object and queried by reflection, so this class is tied to no particular
		// FOP page-sequence type.
		this.pageSequenceResults = pageSequenceResults;
	}
	
	/**
	 * Get the number of generated PDF pages for the XSL:FO formatting object
	 * the details about which this object contains.
	 *  
	 * @return number of generated PDF pages as a result of call to 
	 * pageSequences.getPageCoint()
	 */
	int getPageCount() {
		// -1 means unknown: no wrapped object, no public getPageCount, a failed call, or a result
		// that is not an Integer.
		int pageCount = -1;
		if (null != pageSequenceResults) {
			Class 	c = pageSequenceResults.getClass();
			try {
				 Method m = c.getMethod ("getPageCount");
				 pageCount = ((Integer) m.invoke(pageSequenceResults)).intValue();
			} catch (Throwable t) {
				// Ignore and keep default value.
			}
		}
		return pageCount;
	}

	/**
	 * @return The XSLF:FO object identifier as returned by calliong pageSequences.getID();
	 */
	String getID() {
		// Null when the object is absent, lacks a public getID, or the call fails or returns a
		// non-String.
		String id = null;
		if (null != pageSequenceResults) {
			Class 	c = pageSequenceResults.getClass();
			try {
				 Method m = c.getMethod ("getID");
				 id = (String) m.invoke(pageSequenceResults);
			} catch (Throwable t) {
				// Ignore and keep default value.
			}
		}
		return id;
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		String id = getID();
		int pageCount = getPageCount();
		// Null or empty ids print as "<no id>", e.g. "PageSequence <no id> generated -1 pages."
		if (null == id || id.length() == 0)  {
			id = "<no id>";
		}
		sb.append ("PageSequence ").append (id).append (" generated ").append(pageCount).append (" pages.");
		return sb.toString();
	}
	
}
