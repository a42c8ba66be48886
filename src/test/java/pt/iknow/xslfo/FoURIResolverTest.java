/*
 * Checks the lookup order of FoURIResolver. Each URIResolver is asked first, then each search
 * location is tried as a folder holding the href, and the result is null when neither finds it.
 */
package pt.iknow.xslfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.transform.Source;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FoURIResolverTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void resolversFirstThenSearchLocationsThenNull() throws Exception {
        File folder = tmp.newFolder("images");
        // An empty file is enough, since only the file's existence and its URL are checked.
        new FileOutputStream(new File(folder, "logo.png")).close();
        final Source given = new StreamSource("given");
        URIResolver onlyA = new URIResolver() {
            public Source resolve(String href, String base) {
                return "a.png".equals(href) ? given : null;
            }
        };
        List resolvers = new ArrayList(Arrays.asList(new Object[] {onlyA}));
        List locations = new ArrayList(Arrays.asList(new Object[] {tmp.getRoot().getPath()}));
        FoURIResolver resolver = new FoURIResolver(resolvers, locations);
        // A null resolver is accepted and must not break the lookups that follow.
        resolver.addURIResolver(null);
        // A search location may be a file URI as well as a plain path such as the constructor's
        // entry.
        resolver.addSearchLocation(folder.toURI().toString());

        assertSame(given, resolver.resolve("a.png", null));
        Source found = resolver.resolve("logo.png", null);
        assertEquals(new File(folder, "logo.png").toURI().toURL().toExternalForm(), found.getSystemId());
        ((StreamSource) found).getInputStream().close();
        assertNull(resolver.resolve("missing.png", null));
        // the caller's lists are copied, never grown
        assertEquals(1, resolvers.size());
        assertEquals(1, locations.size());
    }
}
