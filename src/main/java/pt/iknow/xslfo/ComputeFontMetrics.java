/*
 * Walks the tree under a relative "fonts" directory and, for each file ending in .ttf in any
 * letter case, runs the main method of the first FOP TTFReader class that loads, writing a metrics
 * file with the same base name and an .xml extension beside it. The constructor picks the reader
 * class once, and the recursive walk reuses it. Logging is configured from a classpath properties
 * resource before the walk starts.
 */
package pt.iknow.xslfo;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Properties;

import org.apache.log4j.PropertyConfigurator;

/** Wrapper that makes the use of FOPs TTFReader easier, even if the FOP
 * version input changes (within some limits).
 */
public class ComputeFontMetrics {
    private Class c;

    private ComputeFontMetrics() {
        // Candidates are tried in this order, and the first one that loads wins.
        String names[] = {
            "org.apache.fop.fonts.apps.TTFReader",
            "pt.iknow.org.apache.fop0940.fonts.apps.TTFReader",
            "pt.iknow.org.apache.fop0930.fonts.apps.TTFReader",
            "pt.iknow.org.apache.fop0205.fonts.apps.TTFReader"
        };

        for (int i = 0; i < names.length; i++) {
            try {
                c = Class.forName(names[i]);
                break;
            }
            catch (Throwable ignore) {}
        }

        if (null == c) {
            throw new RuntimeException("Could not load FOPs TTFReader class");
        }
    }

    private void computeFontMetrics(File f) {
        if (f.getName().toLowerCase().endsWith(".ttf")) {
            // Drops the four-character suffix, so "Arial.TTF" yields "Arial.xml" in the same
            // folder.
            File x = new File(f.getParent(), f.getName().substring(0, f.getName().length()-4)+".xml");

            try {
                String args[] = new String[] { "-enc", "ansi", f.getPath(), x.getPath() };

                try {
                    Method m = c.getMethod("main", new Class[] {args.getClass()});
                    m.invoke(null, new Object[] {args});
                }
                catch (Throwable t) {
                    // A failure on one font is printed, and the walk goes on with the rest.
                    t.printStackTrace();
                }
            }
            catch (Throwable t) {
                t.printStackTrace();
            }
        }
        else if (f.isDirectory()) {
            File child[] = f.listFiles();

            for (int i = 0; i < child.length; i++) {
                computeFontMetrics(child[i]);
            }
        }
    }

    public static void main(String args[]) throws Throwable {
        Properties props = new Properties();
        props.load(ComputeFontMetrics.class.getResourceAsStream("/log4j.test.properties"));
        PropertyConfigurator.configure(props);

        new ComputeFontMetrics().computeFontMetrics(new File("fonts"));

    }
}
