/*
 * Stand-in for the maker's repackaged FOP build pt.iknow.org.apache.fop0940 (not served): the members
 * the project calls, handing on to the served FOP 1.1.
 */
package pt.iknow.org.apache.fop0940.apps;

import java.util.List;

public class FormattingResults {
    private final org.apache.fop.apps.FormattingResults results;

    FormattingResults(org.apache.fop.apps.FormattingResults results) {
        this.results = results;
    }

    public int getPageCount() {
        return results.getPageCount();
    }

    public List getPageSequences() {
        return results.getPageSequences();
    }
}
