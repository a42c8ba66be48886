/*
 * Stand-in for the maker's repackaged FOP 0.20.5 build pt.iknow.org.apache.fop0205 (not served): the
 * members the project calls, handing on to the served FOP 1.1 (the real FOP 0.20.5 cannot share a
 * JVM with it).
 */
package pt.iknow.org.apache.fop0205.apps;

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
