package pt.iknow.xslfo;

/**
 * A template could not be compiled.
 */
public class FoTemplateException extends Exception {

    public FoTemplateException(String message, Throwable cause) {
        super(message, cause);
    }
}
