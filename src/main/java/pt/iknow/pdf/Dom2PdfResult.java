package pt.iknow.pdf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * This class summarizes the data on the pdf that we created from the xslfo input.
 *
 * Dom2PdfResult
 * 
 * @description			<div>
 *							The objects of this class will contain the summary information regarding 
 *						pdf pages generated as the result of DOM to PDF conversion.
 *						</div>
 * 
 */
class Dom2PdfResult {

    /** An empty list used in failed results. */
    private static final List EMPTY_LIST = Collections.unmodifiableList (new ArrayList(0));
    
    /**
     * Platform line separator, placed after each page-sequence line in toString.
     */
    private static final String NEW_LINE = System.getProperty("line.separator");
	
	/** Was the conversion successfull */
	private boolean success;

	/** Total number of pages generated */
	private int pageCount;
	
	/** List of objects that wrap for each page sequence */
	private List pageSequences;
	
	
	/**
	 * Construct the failure object
	 */
	Dom2PdfResult() {
		// Failure state has no pages and the shared read-only empty list, so getPageSequences
		// never returns null.
		success = false;
		pageCount = 0;
		pageSequences = EMPTY_LIST;
	}

	/**
	 * Construct the sucess object.
	 * 
	 * @param pagesGenerated The total number of pages generated
	 * @param pages The list of page sequence result objects
	 */
	Dom2PdfResult (int pagesGenerated, List pages) {
		success = true;
		// The total is taken as given; it is not summed from the page sequences.
		pageCount = pagesGenerated;
		// A null list still counts as success, just with no page sequences.
		if (pages == null) {
			pageSequences = EMPTY_LIST;
		} else {
			pageSequences = new ArrayList(pages.size());
			Iterator i = pages.iterator();
			while (i.hasNext()) {
				// Each element is wrapped as is; a null element gives a wrapper reporting -1 pages
				// and no id.
				pageSequences.add (new Dom2PdfPageWrapper(i.next()));
			}
			// Read-only view of a new list, so neither callers nor later changes to pages can
			// alter it.
			pageSequences = Collections.unmodifiableList (pageSequences);
		}
	}
	
	/**
	 * @return Returns the success.
	 */
	boolean isSuccess() {
		return success;
	}
	
	/**
	 * @return Returns the pageCount.
	 */
	int getPageCount() {
		return pageCount;
	}
	
	/**
	 * The list of page sequence wrappers.
	 * 
	 * @return The pageSequences.
	 */
	List  getPageSequences() {
		return pageSequences;
	}
	
	/**
	 * Allow the dom2pdf to place details about the results onto the log. 
	 * @param log Log for the details of the PDF generated from XSL:FO.
	 */
	public void toLog (Logger log) {
		Iterator i = getPageSequences().iterator();
		while (i.hasNext()) {
			// Each wrapper is logged through its toString, one info line per page sequence.
			log.info (i.next());
		}
		log.info ("Generated " + getPageCount() + " pages in total.");
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		Iterator i = getPageSequences().iterator();
		while (i.hasNext()) {
			sb.append (i.next()).append(NEW_LINE);
		}
		sb.append ("Generated ").append(getPageCount()).append(" pages in total.");
		return sb.toString();
	}
	
}
