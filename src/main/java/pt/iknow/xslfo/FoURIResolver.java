package pt.iknow.xslfo;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerException;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;

/**
 * Resolves the resources a template refers to, such as images: first through the resolvers it was
 * given, in order, then by looking for the href under each search location.
 */
public class FoURIResolver implements URIResolver {
    private static final Logger logger = Logger.getLogger(FoURIResolver.class);

    private final List resolvers;
    private final List locations;

    public FoURIResolver() {
        this(new ArrayList(), new ArrayList());
    }

    /**
     * Both lists are copied, so what is added here never reaches the caller's lists.
     */
    public FoURIResolver(List resolvers, List locations) {
        this.resolvers = new ArrayList(resolvers);
        this.locations = new ArrayList(locations);
    }

    /**
     * A null resolver is ignored.
     */
    public void addURIResolver(URIResolver resolver) {
        if (null != resolver)
            resolvers.add(resolver);
    }

    /**
     * @param location an URL or a file system path of a folder.
     */
    public void addSearchLocation(String location) {
        locations.add(location);
    }

    /**
     * @return the first resolver's answer, else the href found under a search location, else null
     *         so the caller resolves it its own way.
     */
    public Source resolve(String href, String base) throws TransformerException {
        for (Iterator i = resolvers.iterator(); i.hasNext();) {
            Source src = ((URIResolver) i.next()).resolve(href, base);
            if (null != src)
                return src;
        }
        for (Iterator i = locations.iterator(); i.hasNext();) {
            try {
                URL url = new URL(toURL((String) i.next()), href);
                InputStream in = url.openStream();
                return new StreamSource(in, url.toExternalForm());
            }
            catch (IOException e) {
                logger.debug("Not found: " + href, e);
            }
        }
        return null;
    }

    /**
     * A location that is not an URL is a file path. It is taken as a folder, so names resolve
     * inside it.
     */
    private static URL toURL(String location) throws MalformedURLException {
        URL url;
        try {
            url = new URL(location);
        }
        catch (MalformedURLException e) {
            url = new File(location).getAbsoluteFile().toURI().toURL();
        }
        String s = url.toExternalForm();
        return s.endsWith("/") ? url : new URL(s + "/");
    }
}
