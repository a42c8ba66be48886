package pt.iknow.pdf;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.transform.URIResolver;

import org.apache.avalon.framework.configuration.Configuration;
import org.apache.avalon.framework.configuration.DefaultConfigurationBuilder;
import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.w3c.dom.Document;
import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

import pt.iknow.util.AbstractXMLReader;
import pt.iknow.util.Strings;
import pt.iknow.xslfo.FoEvalError;
import pt.iknow.xslfo.FoEvaluator;
import pt.iknow.xslfo.FoEvaluatorFactory;
import pt.iknow.xslfo.FoTemplate;
import pt.iknow.xslfo.FoTemplateException;
import pt.iknow.xslfo.FoURIResolver;

/**
 * PDFGenerator
 * The class receives an XML:FO template and using the data provided it generates the
 * corresponding PDF file.
 */
public class PDFGenerator {
    private static final Logger logger = Logger.getLogger(pt.iknow.pdf.PDFGenerator.class);

    /**
     * This System Id will cause an InputSource to be configured with a XMLReader
     * that will generate the FOP configuration.
     */
    public static final String PDFGENERATOR_SYSTEMID = "-//iKnow SA//PDFGenerator FOP Configurator//EN";

    private FoTemplate tpl = null;

    private String pdfImgUrl = null;
    private String extraFontPath;
    private List locations = new ArrayList();
    private List resolvers = new ArrayList();


    private static final IDom2PdfHandler dom2pdfFactory;

    static {
        // The adapter is looked up once, when the class loads. If none is found the class cannot
        // initialise, so every later use fails rather than quietly producing no PDF.
        IDom2PdfHandler factory = HandlerFactory.getDom2PdfFactory();
        if (null == factory)
            throw new RuntimeException("Could not load a FOP adapter");
        dom2pdfFactory = factory;
        logger.info("Loaded FOP factory for: " + dom2pdfFactory.getVersion());
    }

    /**
     * Shared by every element emitted without attributes. It is never modified.
     */
    private static final Attributes EMPTY_ATTRS = new AttributesImpl();

    protected PDFGenerator() {
    }

    /**
     * Constructor. Specify the input template.
     * @param doc Complete FO document ready to be processed.
     */
    public PDFGenerator(FoTemplate doc) {
        this();
        init(doc);
    }

    /**
     * Constructor. Specify the input template.
     * @param doc Complete FO document.
     */
    public PDFGenerator(Document doc) {
        this();
        // A template that fails to compile is only logged. tpl stays null, and every getContents
        // call then returns false or an empty array.
        try {
            init(FoTemplate.compile(doc));
        }
        catch (FoTemplateException e) {
            logger.error("Error building FO Template object.", e);
        }
    }

    /**
     * Constructor. Specify the input template.
     * @param foskeleton Complete FO document.
     */
    public PDFGenerator(byte[] foskeleton) {
        this();
        try {
            init(FoTemplate.compile(foskeleton));
        }
        catch (FoTemplateException e) {
            logger.error("Error building FO Template object.", e);
        }
    }

    /**
     * Constructor. Specify the input template.
     * @param foskeleton Complete FO document.
     */
    public PDFGenerator(char[] foskeleton) {
        this();
        try {
            init(FoTemplate.compile(foskeleton));
        }
        catch (FoTemplateException e) {
            logger.error("Error building FO Template object.", e);
        }
    }

    /**
     * Constructor. Specify the input template.
     * @param foskeleton Complete FO document.
     */
    public PDFGenerator(Reader foskeleton) {
        this();
        try {
            init(FoTemplate.compile(foskeleton));
        }
        catch (FoTemplateException e) {
            logger.error("Error building FO Template object.", e);
        }
    }

    /**
     * Constructor. Specify the input template.
     * @param foskeleton Complete FO document.
     */
    public PDFGenerator(InputStream foskeleton) {
        this();
        try {
            init(FoTemplate.compile(foskeleton));
        }
        catch (FoTemplateException e) {
            logger.error("Error building FO Template object.", e);
        }
    }

    /**
     * Constructor. Specify the input template.
     * @param foskeleton Complete FO document.
     */
    public PDFGenerator(InputSource foskeleton) {
        this();
        try {
            init(FoTemplate.compile(foskeleton));
        }
        catch (FoTemplateException e) {
            logger.error("Error building FO Template object.", e);
        }
    }

    private void init(FoTemplate tpl) {
        this.tpl = tpl;
        logger.debug("New instance created");
    }

    /* Build the interpreter with the data provided in the dictionary */
    private static FoEvaluator createInterpreter(Map data) {
        // A null map yields an evaluator with no variables. Keys that are not strings are skipped.
        // A value the evaluator refuses is logged and skipped, so one bad entry does not stop the
        // rest.
        FoEvaluator bsh = FoEvaluatorFactory.getInstance().newFoEvaluator();
        if (null != data) {
            Iterator keys = data.keySet().iterator();
            Object key;
            while (keys.hasNext()) {
                key = keys.next();
                if (key instanceof String)
                    try {
                        bsh.set((String) key, data.get(key));
                    }
                    catch (FoEvalError e) {
                        logger.debug("Could not set data for " + key, e);
                    }
            }
        }
        return bsh;
    }

    /**
     * Builds the PDF document from the template using the specified data.
     * @param data The data to initialize the template.
     * @param outStream The PDF contents.
     * @return true if everything went as expected, false otherwise.
    */
    public boolean getContents(Map data, OutputStream outStream) {
        return getContents(createInterpreter(data), outStream);
    }

    /**
     * Builds the PDF document from the template using the specified data.
     * @param obj The scripting engine that will interpret the expressions in the template;
     *        it is wrapped by <code>FoEvaluatorFactory</code>.
     * @param outStream PDF contents.
     * @return PDF generated.
     */
    public boolean getContents(Object obj, OutputStream outStream) {
        return getContents(FoEvaluatorFactory.wrapScriptEngine(obj), outStream);
    }

    /**
     * Builds the PDF document from the template using the specified data.
     * @param bsh The evaluator that will interpret the expression in the template.
     * @param outStream PDF contents.
     * @return PDF generated.
     */
    public boolean getContents(FoEvaluator bsh, OutputStream outStream) {
        // Returns false rather than throwing when the template, evaluator or stream is missing,
        // and on any failure while building or converting. The stream is never closed here and may
        // hold partial output after a failure.
        boolean result = false;

        if (null == tpl) {
            logger.error("Invalid FO Template");
            return false;
        }
        if (null == bsh) {
            logger.error("Evaluator engine not provided");
            return false;
        }
        if (null == outStream) {
            logger.error("Invalid output stream");
            return false;
        }

        long start = System.currentTimeMillis();
        try {
            // The template is evaluated again on every call, so one generator can render many data
            // sets.
            Document doc = tpl.buildDocument(bsh);

            result = dom2pdf(doc, outStream);

            long end = System.currentTimeMillis();
            logger.info("PDF generated in " + (end-start) + "ms");
        }
        catch (Exception e) {
            logger.error("Error building PDF object", e);
        }
        return result;
    }

    /**
     * Builds the PDF document from the template using the specified data.
     * @param data The data to initialize the template.
     * @return PDF contents.
     */
    public byte[] getContents(Object data) {
        // Callers get an empty array, never null, when generation fails. A zero length is the
        // failure signal.
        byte[] baPdfContents = new byte[0];

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // This binds to the Object overload, so data is wrapped as a script engine.
        if (getContents(data, out))
            baPdfContents = out.toByteArray();

        return baPdfContents;
    }

    /**
     * Builds the PDF document from the template using the specified data.
     * @param data The data to initialize the template.
     * @return PDF contents.
     */
    public byte[] getContents(FoEvaluator data) {
        byte[] baPdfContents = new byte[0];

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (getContents(data, out))
            baPdfContents = out.toByteArray();

        return baPdfContents;
    }

    /**
     * Builds the PDF document from the template using the specified data.
     * @param data The data to initialize the template.
     * @return PDF contents.
     */
    public byte[] getContents(Map data) {
        return getContents(createInterpreter(data));
    }

    /**
     * A new converter, resolver and configuration are built on each call. Search locations,
     * resolvers, the image URL or the font path changed between calls therefore apply to the next
     * document. Any Throwable, including errors, is logged and reported as false.
     */
    protected boolean dom2pdf(Document doc, OutputStream out) {
        boolean results = false;

        try {
            IDom2PdfHandler generator = dom2pdfFactory.newInstance();

            Dom2PdfResult d2pResult = null;

            FoURIResolver resolver = new FoURIResolver(resolvers, locations);
            // The image base URL is added as one more search location for this conversion.
            if (null != pdfImgUrl)
                resolver.addSearchLocation(pdfImgUrl);

            ConfigXMLReader configGenerator = new ConfigXMLReader();
            DefaultConfigurationBuilder cfgBuilder = new DefaultConfigurationBuilder(configGenerator);
            // This system id is the only input ConfigXMLReader accepts. No file is read; the
            // configuration is generated as SAX events.
            Configuration cfg = cfgBuilder.build(new InputSource(PDFGENERATOR_SYSTEMID));

            d2pResult = generator.dom2pdf(doc, out, resolver, cfg);

            d2pResult.toLog(logger);

            results = d2pResult.isSuccess();
        }
        catch (Throwable t) {
            logger.error("Error converting FO to PDF", t);
        }
        return results;
    }

    /**
     * Get the base URL used to search for images inside PDFs documents files.
     * @return The base url.
     */
    public String getPdfImgUrl() {
        return pdfImgUrl;
    }

    /**
     * Set the base URL used to search for images inside PDFs documents files.
     * @param pdfImgUrl The base url.
     */
    public void setPdfImgUrl(String pdfImgUrl) {
        // A trailing slash makes relative names resolve inside the directory. For example, "doc"
        // becomes "doc/", so "logo.png" resolves to "doc/logo.png" rather than replacing the last
        // path segment.
        if (null != pdfImgUrl && !pdfImgUrl.endsWith("/"))
            pdfImgUrl += "/";

        this.pdfImgUrl = pdfImgUrl;
    }

    public URL getWatermarkURL() throws MalformedURLException {
        // Requires a compiled template. The stored watermark must be a full URL, or
        // MalformedURLException is thrown.
        return new URL(tpl.getWatermark());
    }

    public void setWatermarkURL(URL watermarkURL) {
        // Requires a compiled template. The URL is stored in its string form.
        tpl.setWatermark(watermarkURL.toString());
    }

    public void setWatermarkURL(String watermarkURL) throws MalformedURLException {
        this.setWatermarkURL(new URL(watermarkURL));
    }

    public void setWatermark(String watermark) {
        tpl.setWatermark(watermark);
    }

    /**
     * Get the watermark assigned to the PDFs that will be created.
     * @return The watermark.
     */
    public String getWatermark() {
        return tpl.getWatermark();
    }

    /**
     * Use legacy expressions.
     * @param use true to enable legacy mode, false otherwise.
    */
    public void useLegacyExpressions(boolean use) {
        // Silently ignored when no template was compiled.
        if (null != tpl)
            tpl.setUseLegacyExpressions(use);
    }

    /**
     * Adds a parent location used when resolving an unique identifier (i.e. a file or id)
     * referenced by the template.
     * @param parent The parent location where the file specified will be found. May be an URL or filesystem path.
    */
    public void addSearchLocation(String parent) {
        // Takes effect on the next PDF built. Entries are not checked, and duplicates are kept.
        locations.add(parent);
    }

    /**
     * Add an URIResolver to the resolvers used when resolving a location. For example when resolving images
     * to be incorporated in the generated PDF.
     * @param resolver A custom URIResolver.
    */
    public void addURIResolver(URIResolver resolver) {
        resolvers.add(resolver);
    }

    /**
     * This is just for testing
    */
    public static void main(String[] argv) {
        InputStream in = null;
        OutputStream out = null;

        try {
            Properties props = new Properties();
            props.load(PDFGenerator.class.getResourceAsStream("/log4j.test.properties"));
            PropertyConfigurator.configure(props);

            FoEvaluator bsh = FoEvaluatorFactory.getInstance().newFoEvaluator();
            bsh.set("carro", "volvo");
            bsh.set("nome", "Skeletor");
            bsh.set("morada", "Infinita");
            bsh.set("numero", new Integer(1));
            bsh.set("preco", new Double(100000));
            bsh.set("var", 6);
            bsh.set("array", new int[] {33,45,5,7,0,0,0,0,0,0,0,0,0,0,0,0,0});
            bsh.set("stock", Arrays.asList(new Object[] {"faróis", "piscas", "espelhos", "isqueiros"}));
            bsh.set("k", new Integer(0));


            in = new BufferedInputStream(new FileInputStream("ss.fo"));
            PDFGenerator generator = new PDFGenerator(in);
            generator.useLegacyExpressions(true);
            generator.setWatermarkURL(new File("doc/skeletor.jpg").toURL());
            generator.setPdfImgUrl("doc");
            out = new BufferedOutputStream(new FileOutputStream("ss.pdf"));

            generator.getContents(bsh, out);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        finally {
            if (null != in) {
                try { in.close(); } catch (IOException io) {}
            }
            if (null != out) {
                try { out.close(); } catch (IOException io) {}
            }
        }
    }

    /**
     * Extra font directory to use during the PDF generation.
     * @return Path to the extra font directory.
    */
    public String getExtraFontPath() {
        return extraFontPath;
    }

    /**
     * Specify an extra directory from which to load fonts during the PDF generation.
     * @param extraFontPath The path to search for extra fonts.
    */
    public void setExtraFontPath(String extraFontPath) {
        this.extraFontPath = extraFontPath;
    }

    /**
     * This is an inner class rather than a static one so that parse can read the enclosing
     * generator's extra font path. It emits a fop element, version "1.0", containing
     * strict-validation false and base ".". It then emits one PDF renderer whose fonts list the
     * recursive "fonts" directory, the optional extra directory, and auto-detect.
     */
    private class ConfigXMLReader extends AbstractXMLReader {
        private void start() throws SAXException {
            getContentHandler().startDocument();
        }

        private void end() throws SAXException {
            getContentHandler().endDocument();
        }

        private void startElem(String name) throws SAXException {
            // A null namespace URI is passed; elements are identified by their local and qualified
            // names only.
            getContentHandler().startElement(null, name, name, EMPTY_ATTRS);
        }

        private void startElem(String name, Attributes attrs) throws SAXException {
            getContentHandler().startElement(null, name, name, attrs);
        }

        private void endElem(String name) throws SAXException {
            getContentHandler().endElement(null, name, name);
        }

        private void setString(String str) throws SAXException {
            // A null value yields an empty element, as used for auto-detect.
            if (null == str)
                return;

            getContentHandler().characters(str.toCharArray(), 0, str.length());
        }

        private void addElem(String name, String value) throws SAXException {
            startElem(name);
            setString(value);
            endElem(name);
        }

        private void addElem(String name, Attributes attrs, String value) throws SAXException {
            startElem(name, attrs);
            setString(value);
            endElem(name);
        }

        public void parse(InputSource input) throws IOException, SAXException {
            // Any other system id, including null, is refused.
            if (!Strings.equals(PDFGENERATOR_SYSTEMID, input.getSystemId()))
                throw new SAXException("I can only read SYSTEM " + PDFGENERATOR_SYSTEMID);

            ContentHandler handler = getContentHandler();
            if (null == handler)
                throw new SAXException("ContentHandler not defined");

            // Events must stay balanced: every startElem below has a matching endElem before
            // endDocument.
            start();

            {
                // One attribute list is reused throughout. Each clear below stops an attribute
                // from leaking onto the next element that takes attrs.
                AttributesImpl attrs = new AttributesImpl();
                attrs.addAttribute(null, "version", "version", "string", "1.0");
                startElem("fop", attrs);

                {
                    // Clearing drops version before renderer receives the list; the plain elements
                    // here use EMPTY_ATTRS anyway.
                    attrs.clear();
                    addElem("strict-validation", "false");
                    addElem("base", ".");

                    startElem("renderers");
                    {
                        attrs.addAttribute(null, "mime", "mime", "string", "application/pdf");
                        startElem("renderer", attrs);
                        {
                            attrs.clear();
                            startElem("fonts");

                            // This applies to both directory elements, so the extra font path is
                            // also searched recursively.
                            attrs.addAttribute(null, "recursive", "recursive", "string", "true");
                            addElem("directory", attrs, "fonts");

                            // The directory element is added only when a path was set; an empty
                            // string still produces one.
                            if (null != getExtraFontPath())
                                addElem("directory", attrs, getExtraFontPath());

                            attrs.clear();
                            addElem("auto-detect", null);
                            endElem("fonts");
                        }
                        endElem("renderer");
                    }
                    endElem("renderers");
                }
                endElem("fop");
            }
            end();
        }
    }
}
