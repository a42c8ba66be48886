package pt.iknow.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;

import org.apache.log4j.Logger;

/** 
 * Helper para ajudar à listagem de implementações de uma interface de acordo com o esquema de descoberta do 
 * Sun SPI
 * 
 */
public class FactoryHelper
{
    private static final Logger logger = Logger.getLogger(pt.iknow.util.FactoryHelper.class);

    /**
     *
     * @param c a classe para a qual obter as instâncias
     * @return um array de strings com o nome das classes que implementam a interface passada como parâmetro
     * @throws IllegalArgumentException caso a classe passada seja nula
     */
    public static String[] loadServiceContent(Class c)
    {
        // A null class is rejected here, before getName() is called, so callers get this message
        // and not a NullPointerException.
        if (c == null) throw new IllegalArgumentException("Service class cant be null");
        LinkedList lst = new LinkedList();
        final String name = c.getName();
        logger.info("Searching implementations for service " + name);
        // colocar na 1ª posição a propriedade de sistema caso tenha esse nome para controlar melhor a implementação a usar
        String sysProp = System.getProperty(name);
        // The system property named after the service class goes first, so a caller taking element
        // 0 gets the override ahead of any entry in the resource file. A blank value is ignored.
        if (Strings.isNotBlank(sysProp))
        {
            lst.add(sysProp);
        }
        InputStream is = null;
        BufferedReader rdr = null;
        try
        {
            is = c.getResourceAsStream("/META-INF/services/" + name);
            // The resource path starts with "/", so it is resolved from the classpath root. Null
            // means no such file, and the result then holds at most the system property.
            if (null != is)
            {
                rdr = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                String line = null;
                while ((line = rdr.readLine()) != null)
                {
                    // Only surrounding whitespace and empty lines are dropped. Every other line is
                    // returned as it stands.
                    line = line.trim();
                    if (line.length() > 0)
                    {
                        lst.add(line);
                    }
                }
                rdr.close();
            }
        }
        catch (IOException e)
        {
            // The error is logged and not rethrown, so names read before the failure are still
            // returned.
            logger.error("Error reading service resource: " + name);
        }
        finally
        {
            if (null != rdr)
            {
                try
                {
                    rdr.close();
                    is = null;
                }
                catch (IOException e)
                {
                    // neste caso não queremos fazer nada nem avisar...
                }
            }
            // This is reached when the reader was never created or closing it failed.
            if (null != is)
            {
                try
                {
                    is.close();
                    is = null;
                }
                catch (IOException e)
                {
                    // neste caso não queremos fazer nada nem avisar...
                }
            }
        }
        // Duplicates are kept. A name present both as the property and in the file appears twice.
        return (String[])lst.toArray(new String[lst.size()]);
    }
}
