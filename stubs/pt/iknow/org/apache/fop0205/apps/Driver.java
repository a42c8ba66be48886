/*
 * Stand-in for the maker's repackaged FOP 0.20.5 build pt.iknow.org.apache.fop0205 (not served): the
 * members the project calls, handing on to the served FOP 1.1 (the real FOP 0.20.5 cannot share a
 * JVM with it).
 */
package pt.iknow.org.apache.fop0205.apps;

import java.io.OutputStream;

import org.apache.avalon.framework.logger.Logger;
import org.apache.fop.apps.FOPException;
import org.apache.fop.apps.Fop;
import org.apache.fop.apps.FopFactory;
import org.xml.sax.ContentHandler;

/**
 * Renders the XSL-FO events given to its content handler into the output stream.
 */
public class Driver {
    /** The renderer number FOP 0.20.5 gives PDF, and the only one handed on. */
    public static final int RENDER_PDF = 1;

    private OutputStream out;
    private Fop fop;

    /**
     * FOP 1.1 logs through commons-logging, so the logger has nothing to take.
     */
    public void setLogger(Logger logger) {
    }

    public void setRenderer(int renderer) {
        if (RENDER_PDF != renderer)
            throw new IllegalArgumentException("Unsupported renderer: " + renderer);
    }

    public void setOutputStream(OutputStream out) {
        this.out = out;
    }

    public ContentHandler getContentHandler() throws FOPException {
        fop = FopFactory.newInstance().newFop("application/pdf", out);
        return fop.getDefaultHandler();
    }

    public FormattingResults getResults() {
        return new FormattingResults(fop.getResults());
    }
}
