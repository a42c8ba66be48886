package pt.iknow.pdf;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.MessageFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Hashtable;

/**
 * Funcoes utilitarias para formatar os inputs e outputs da XSL Tranformation.
 */
public class PDFFormat {
    /** Mascara para definir o output da String para o formato Moeda. */
    private static final String CURRENCY_DECIMAL_FORMAT = "#,##0{0} \u00a4";
    /** Mascara para definir o output da String para o formato Percentagem. */
    private static final String PERCENT_DECIMAL_FORMAT = "#,##0{0} %";
    
    /**
     * Pattern with no suffix. {0} takes the decimal part built in getNumberFormat, so 2 decimals
     * give "#,##0.00".
     */
    private static final String NUMBER_DECIMAL_FORMAT = "#,##0{0}";
    
    /** Numero por defeito de Casas decimais para o output em Formato Moeda. */
    private static final Integer DEFAULT_CURRENCY_DECIMALS = new Integer(2); 
    /** Numero por defeito de Casas decimais para o output em Formato Percentagem. */
    private static final Integer DEFAULT_PERCENT_DECIMALS = new Integer(3);  
    /** Numero por defeito de Casas decimais para o output em Formato Numero. */
    private static final Integer DEFAULT_NUMBER_DECIMALS = new Integer(2);  
    
    //Caches de NumberFormat indexadas pelo numero de casas decimais.
    private static final Hashtable currencyFmt = new Hashtable();
    private static final Hashtable percentFmt = new Hashtable();
    private static final Hashtable numberFmt = new Hashtable();
    
    private static final DecimalFormatSymbols currencyFormatSymbols = new DecimalFormatSymbols();
    static  {
        // DecimalFormat prints the currency sign in the pattern as this symbol, so currency output
        // ends in a space and this symbol.
        currencyFormatSymbols.setCurrencySymbol("\u20AC");
        // Patterns containing the currency sign use the monetary separator, so currency output
        // uses ',' for decimals and '.' for grouping.
        currencyFormatSymbols.setMonetaryDecimalSeparator(',');
        currencyFormatSymbols.setGroupingSeparator('.');
        // From Java 15 on, currency patterns group with the monetary grouping separator instead.
        try {
            DecimalFormatSymbols.class.getMethod("setMonetaryGroupingSeparator", new Class[] {char.class})
                    .invoke(currencyFormatSymbols, new Object[] {new Character('.')});
        } catch (Exception e) {
            // Before Java 15 there is no such separator, and the grouping separator above applies.
        }
    }
    
    private final static DecimalFormatSymbols percentFormatSymbols;
    static {
        // Percent and number patterns contain no currency sign, so they take the plain decimal
        // separator: ',' for decimals and '.' for grouping, as in currency output.
        percentFormatSymbols = new DecimalFormatSymbols();
        // The % in the pattern is printed as this symbol, so the output shows '%' whatever the
        // default locale.
        percentFormatSymbols.setPercent('%');
        percentFormatSymbols.setDecimalSeparator(',');
        percentFormatSymbols.setGroupingSeparator('.');
    }
    private final static DecimalFormatSymbols numberFormatSymbols;
    static {
        numberFormatSymbols = new DecimalFormatSymbols();
        numberFormatSymbols.setDecimalSeparator(',');
        numberFormatSymbols.setGroupingSeparator('.');
    }

    static  {  //inicializar uma cache de objectos NumberFormat cada um para n casas decimais.
        // Must stay after the symbol and cache initializers. Static blocks run in source order,
        // and building a format before its symbols exist would fail on null symbols. Preloads 0 to
        // 7 decimals; other counts are built and cached on first use.
        for (int i=0; i < 8; i++) {
            String decimalPlaces = String.valueOf(i);
            getCurrencyFormat(decimalPlaces);
            getPercentFormat(decimalPlaces);
            getNumberFormat(decimalPlaces);
        }
    }
    

    /**
     * Responsavel por criar uma instancia de um NumberFormat que aceite n casas decimais.
     * Recebe um parametro que indica o numero de casas decimais, recebe ainda um hashtable que serve de Cache 
     * de instancias ja criadas de modo a prevenir criar sempre o mesmo objecto.
     * 
     * Tipicamente esta funcao nao deve ser utilizada directamente, mas atraves de uma das funcoes de alto nivel
     * para obter um NumberFormat. 
     * 
     * Exemplo: getCurrencyFormat(String) que obtem um numberFormat para o respectivo numero de casas decimais.
     * @param    sDecimals      numero de decimais em String.
     * @param    defSize        representa o valor por defeito para casas decimais se o argumento anterior não
     * for possivel representar por um numero nao negativo.
     * @param    table          representa a Cache já criada de instancias de NumberFormat para certo tipo de formato.
     * @param    fmtStr         String representativa do formato para o NumberFormat.
     * @param    symbols        novos simbolos a utilizar pelo NumberFormat.
     * @return   NumberFormat.
     */
    private static NumberFormat getNumberFormat(String sDecimals, Integer defSize, Hashtable table, String fmtStr, DecimalFormatSymbols symbols) {
        // Falls back to defSize when sDecimals is null, empty, not an integer or negative. For
        // currency, "abc" and "-1" both give 2 decimals.
        Integer decimals = defSize;
        try {
            decimals = new Integer(sDecimals);
            if (decimals.intValue() < 0) decimals = defSize;
        } catch(Throwable t) {
        }
        
        // The key is the parsed count, so "2", "02" and any fallback to a default of 2 share one
        // cached instance. Every caller gets its own copy, since a DecimalFormat must not be used
        // by two threads at once.
        DecimalFormat fmt = (DecimalFormat) table.get(decimals);
        if (null == fmt)  {
            String rpt = "";
            // Zero decimals leave out the point: 0 gives "#,##0", and 3 gives "#,##0.000" before
            // any suffix.
            if (decimals.intValue() != 0) rpt = "." + repeat(decimals.intValue(), '0');
            // Patterns used here must contain no single quotes or other braces, because
            // MessageFormat interprets them.
            fmt = new DecimalFormat(MessageFormat.format(fmtStr, new String[] {rpt}), symbols);
            // os valores nao sao multiplicados (percentagens sao apresentadas tal como recebidas).
            fmt.setMultiplier(1);
            table.put(decimals,fmt);
        }
        return (NumberFormat) fmt.clone();
    }
    
    /**
     * Funcao de alto nivel para obter NumberFormat para formato de Output do tipo Moeda (Euros).
     * Obtem um numberFormat correspondente a sDecimals, se este valor não poder ser representado por um numero
     * devolve o equivalente do seu respectivo valor por defeito.
     * 
     * @param    sDecimals    numero de casas decimais 
     * @return   NumberFormat correspondente ao formato Moeda.
     */
    protected static NumberFormat getCurrencyFormat(String sDecimals) {
        return getNumberFormat(sDecimals, DEFAULT_CURRENCY_DECIMALS, currencyFmt, CURRENCY_DECIMAL_FORMAT, currencyFormatSymbols);
    }
    
    /**
     * Funcao de alto nivel para obter NumberFormat para formato de Output do tipo Percentagem.
     * Obtem um numberFormat correspondente a sDecimals, se este valor não poder ser representado por um numero
     * devolve o equivalente do seu respectivo valor por defeito.
     * 
     * @param    sDecimals    numero de casas decimais 
     * @return   NumberFormat correspondente ao formato Percentagem.
     */
    protected static NumberFormat getPercentFormat(String sDecimals) {
        // The value is printed as given, so 12 shows as 12, then three zero decimals, then " %",
        // not as 1200.
        return getNumberFormat(sDecimals, DEFAULT_PERCENT_DECIMALS, percentFmt, PERCENT_DECIMAL_FORMAT, percentFormatSymbols);
    }
    
    /**
     * Funcao de alto nivel para obter NumberFormat para formato de Output do tipo numérico.
     * Obtem um numberFormat correspondente a sDecimals, se este valor não poder ser representado por um numero
     * devolve o equivalente do seu respectivo valor por defeito.
     * 
     * @param    sDecimals    numero de casas decimais 
     * @return   NumberFormat correspondente ao formato numerico.
     */
    protected static NumberFormat getNumberFormat(String sDecimals) {
        return getNumberFormat(sDecimals, DEFAULT_NUMBER_DECIMALS, numberFmt, NUMBER_DECIMAL_FORMAT, numberFormatSymbols);
    }
    
    /**
     * Construir String representativa de certo caractere repetido n vezes
     * 
     * @param size Numero de vezes que o caractere representado por "character" se repete
     * @param character caractere a repetir.
     * @return String constituída pelo caractere repetido n-vezes.
     */
    public static String repeat(int size, char character) {
        // A size of zero or less yields an empty string.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < size; i++) {
            sb.append(character);
        }
        return sb.toString();
    }
    
    /**
     * Replica uma String size vezes numa unica String. Se o parametro size for menor ou igual a zero devolve uma String 
     * vazia. Se o parametro str for null devolve null.
     * @param size numero de repeticoes.
     * @param str String a replicar.
     * @return String replicada size vezes. 
     */
    public static String repeat(int size, String str) {
        if (null == str) {
            return null;
        }
        
        // An empty str returns before the loop. A size of zero or less also yields "".
        if ("".equals(str)) {
            return "";
        }
        
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < size; i++) {
            sb.append(str);
        }
        return sb.toString();
    }
    
    /**
    * Esta função recebe um Objecto como argumento. Se o valor for do tipo Number, chama a função formatInteger(Number),
    * caso contrario devolve "".
    * @param   val            Objecto a converter para o formato Integer do PDF.
    */
    public static String formatInteger(Object val)
    {
        // null and any non-Number give "". The Number overload itself throws NullPointerException
        // on null.
        if (val instanceof Number) {
            return  formatInteger((Number)val);            
        }
        return ("");
    }
    
    /**
    * Esta função recebe um Number como argumento e devolve o valor arredondado para um inteiro (long).
    * @param   val            Valor a converter para o formato Integer do PDF.
    */
    public static String formatInteger(Number val)
    {
        return formatInteger(val.doubleValue());
     }  
    
    /**
    * Esta função recebe um double como argumento e devolve o valor arredondado para um inteiro (long).
    * Se o valor for NaN devolve "".
    * @param   val            Valor a converter para o formato Integer do PDF.
    */
    public static String formatInteger(double val)
    {
        if (Double.isNaN(val)) return "";
        // The value is rounded down, and a remaining fraction of 0.5 or more rounds up: 2.5 gives
        // "3", 2.49 gives "2", -2.7 gives "-3".
        long i = (long)Math.floor(val);
        if ((val - i) >= 0.5) i++;
        
        return String.valueOf(i);
    }  
    
    /**
    * Esta função recebe um Objecto como argumento. Se o valor for do tipo Number, chama a função formatDouble(Number, String), 
    * com o numero de casas decimais por defeito, caso contrario devolve "".
    * @param     val            Objecto a converter para o formato Double do PDF.
    */
    public static String formatDouble(Object val)
    {
        // "" does not parse as an integer, so the number default of 2 decimals applies.
        return formatDouble(val,"");     
    }
    
    /**
    * Esta função recebe um Objecto como argumento. Se o valor for do tipo Number, chama a função formatDouble(Number, String),
    * indicando o número de casas decimais, caso contrario devolve "".
    * @param  val            Objecto a converter para o formato Real do PDF.
    * @param  sDecimals      Numero de casas decimais a considerar no valor de saida.
    */
    public static String formatDouble(Object val, String sDecimals)
    {
        if (val instanceof Number) {
            return  formatDouble((Number) val, sDecimals);              
        }
        return ("");
    }
    
    /**
    * Esta função recebe um Number como argumento.
    * Função Default para doubles 
    * @param   val              Valor Real a converter para o formato Real do PDF.
    */
    public static String formatDouble(Number val)
    {
        return formatDouble(val,"");
    }
        
    /**
    * Esta função recebe um Number como argumento e o numero de casas decimais a apresentar.
    * @param   val              Valor Real a converter para o formato Real do PDF.
    * @param   sDecimals        Numero de casas decimais
    */
    public static String formatDouble(Number val, String sDecimals)
    {
        return formatDouble(val.doubleValue(), sDecimals);
    }   
    
    /**
    * Esta função recebe um double como argumento.
    * Funçao default para double value.
    * 
    * @param   d        Double a converter para o formato Real do PDF.
    */
    public static String formatDouble(double d)
    {
        return formatDouble(d,"");
    }          
    
    /**
    * Esta função recebe um double como argumento. 
    * Funçao a utlizar para se converter um double para o formato Real do PDF.
    * Se o valor for NaN devolve "".
    */
    public static String formatDouble(double d, String sDecimals) {
        if (Double.isNaN(d)) return "";
        // DecimalFormat rounds half-even by default, so 0.125 with 2 decimals gives 0.12, and 2.5
        // with "0" gives 2. formatInteger(2.5) gives 3.
        NumberFormat nf = getNumberFormat(sDecimals);
        return nf.format(d);
    }
    
    /**
    * Esta função formata um número como Percentagem do formato PDF.
    * 
    * @param val valor object.
    */
    public static String formatPercentage(Object val) {
        // "" selects the percent default of 3 decimals.
        return formatPercentage(val, "");
    }  
    
    /**
    * Converte Object do tipo Number para String no formato Percentagem do PDF
    * 
    * @param val object a converter.
    * @param sDecimals numero de casas decimais.
    * @return String correspondente do formato PDF, ou "" se val nao for um Number.
    */
    public static String formatPercentage(Object val, String sDecimals) {
        if (val instanceof Number) {
            return formatPercentage((Number)val, sDecimals); 
        }
        return ("");
    }
    
    /**
     * Responsavel por converter um objecto Number para String no formato PDF Percentagem.
     * 
     * @param val Number a converter.
     * @return String correspondete do formato PDF.
     */
    public static String formatPercentage(Number val) {
        return formatPercentage(val, "");
    }
    
    /**
     * Converte val para o formato PDF. 
     * 
     * @param val Number a converter
     * @param sDecimals numero de casas decimais.
     * @return String correspondete do formato PDF.
     */
    public static String formatPercentage(Number val, String sDecimals) {
        return formatPercentage(val.doubleValue(), sDecimals);
    }

    /**
     * Converte um valor double para o formato PDF Percentagem
     * @param d valor a converter.
     * @return String correspondente ao formato PDF.
     */
    public static String formatPercentage(double d) {
        return formatPercentage(d, "");
    }
    
    /**
     * Converte um valor double para o formato PDF Percentagem, operando sdecimals casas decimais.
     * @param d valor a converter.
     * @param sDecimals numero de casas decimais.
     * @return String correspondente ao formato PDF.
     */
    public static String formatPercentage(double d, String sDecimals) {
        if (Double.isNaN(d)) return "";
        NumberFormat nf = getPercentFormat(sDecimals);  
        return nf.format(d);
    }
    
    /**
    * Esta função formata um número em Euros do formato PDF.
    * 
    * @param val valor object.
    */
    public static String formatEuro(Object val) {
        // "" selects the currency default of 2 decimals.
        return formatEuro(val, "");
    }  
    
    /**
     * Converte Object do tipo Number para String no formato Euro do PDF
     * 
     * @param val object a converter.
     * @param sDecimals numero de casas decimais.
     * @return String correspondente do formato PDF, ou "" se val nao for um Number.
     */
    public static String formatEuro(Object val, String sDecimals) {
        if (val instanceof Number) {
            return formatEuro((Number)val, sDecimals); 
        }
        return ("");
    }
    
    /**
     * Responsavel por converter um objecto Number para String no formato PDF Euro.
     * 
     * @param val Number a converter.
     * @return String correspondete do formato PDF.
     */
    public static String formatEuro(Number val) {
        return formatEuro(val, "");
    }
    
    /**
     * Converte val para o formato PDF. 
     * 
     * @param val Number a converter
     * @param sDecimals numero de casas decimais.
     * @return String correspondete do formato PDF.
     */
    public static String formatEuro(Number val, String sDecimals) {
        return formatEuro(val.doubleValue(), sDecimals);
    }
    
    /**
     * Converte um valor double para o formato PDF Euro
     * @param d valor a converter.
     * @return String correspondente ao formato PDF.
     */
    public static String formatEuro(double d) {
        return formatEuro(d, "");
    }
    
    /**
     * Converte um valor double para o formato PDF Euro, operando sdecimals casas decimais.
     * @param d valor a converter.
     * @param sDecimals numero de casas decimais.
     * @return String correspondente ao formato PDF.
     */
    public static String formatEuro(double d, String sDecimals) {
        if (Double.isNaN(d)) return "";
        NumberFormat nf = getCurrencyFormat(sDecimals); 
        // Example: 1234.5 with default decimals gives "1.234,50 €".
        return nf.format(d);
    }
    
    /**
     * Converte o objecto para String e chama formatString(String).
     * @param sVal Object a converter.
     * @return String correspondente ao formato PDF.
     */
    public static String formatString(Object sVal)
    {
        // A null Object throws NullPointerException here, while the String overload returns "" for
        // null.
        return formatString(sVal.toString());
    }
    
    /**
     * Trata os caracteres "<", ">" e "&" da String.
     * 
     * @param sVal String a converter
     * @return String correspondente ao formato PDF, ou "" se sVal for null.
     */
    public static String formatString(String sVal)
    {
        String result = "";

		if (sVal != null) {
            result = sVal;

            if (result.indexOf("&") > -1) {
                result = replaceString(sVal, "&amp;", "###;amp;###");
            }
            if (result.indexOf(">") > -1) {
                result = replaceString(sVal, "&gt;", "###;gt;###");
            }
            if (result.indexOf("<") > -1) {
                result = replaceString(sVal, "&lt;", "###;lt;###");
            }

            if (result.indexOf("&") > -1) {					
                result = replaceString(sVal,"&", "&amp;");
                result = replaceString(sVal,"###;amp;###","&amp;");
            }
            if (result.indexOf(">") > -1) {
                result = replaceString(sVal, ">", "&gt;");
                result = replaceString(sVal,"###;gt;###","&gt;");
            }
            if (result.indexOf("<") > -1) {
                result = replaceString(sVal, "<","&lt;");
                result = replaceString(sVal,"###;lt;###","&lt;");
            }
        }

        return result;
    }
    
    /**
     * Esta funçao recebe como argumento um Date ou um Calendar e chama a função
     * formatDate correspondente, devolvendo uma String no formato dd/MM/yyyy.
     * @param val            Valor a converter visto que "val" é um Objecto polimorfico.
     * @return String correspondente ao formato data do PDF, ou "" para outros tipos.
     */
    public static String formatDate(Object val)  {
        if (val instanceof java.util.Date) {
            return formatDate((Date)val);
        } else if (val instanceof java.util.Calendar) {  
            return formatDate((Calendar)val);
        }
        return "";
    }
    
    /**
     * Esta função recebe como argumento um valor calendario "Calendar",
     * devolvendo uma String no formato PDF.
     * 
     * @param val valor a converter.
     * @return String formatada no formato data do PDF.
     */
    public static String formatDate(Calendar val) {
       // Only the instant is kept. The Calendar's own time zone is dropped, and the day is taken
       // in the default time zone.
       return formatDate(val.getTime());
    }
    
    /**
     * Converte um java.util.Date para o formato dd/MM/yyyy.
     * 
     * @param val java Date a converter
     * @return String no formato data do PDF.
     */
    public static String formatDate(Date val) {
        // A new instance per call, since SimpleDateFormat instances must not be shared between
        // threads and these methods are static.
        DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        return format.format(val);
    }

    /**
     * replaceString
     * substitui num determinado texto uma parte especifica do mesmo, por um texto "novo".
     *
     * @param  asString Texto sobre o qual a substituição é feita
     * @param  asOldString Texto a ser procurado
     * @param  asNewString Texto a por no lugar do texto "velho"
     * @return String com o texto transformado
     */
    public static String replaceString(String asString, String asOldString, String asNewString){

        int idx = -1;
        try {
            // A null asString or asOldString makes indexOf throw, and the input is returned as it
            // is.
            idx = asString.indexOf(asOldString);
            if (idx == -1) {
                return asString;
            }
        } catch (Exception e) {
            return asString;
        }
        StringBuffer retObj = new StringBuffer(asString);
        try {
            int nOldSize = asOldString.length();
            // A null asNewString throws here, and asString is returned unchanged.
            int nNewSize = asNewString.length();
            while (idx > -1) {
                try {
                    retObj = retObj.replace(idx, idx + nOldSize, asNewString);
                    // The search resumes after the inserted text, so a replacement that contains
                    // the old text is not replaced again. Replacing "&" with "&amp;" in "a&b"
                    // resumes at index 6 and ends with "a&amp;b".
                    idx = retObj.toString().indexOf(asOldString, idx + nNewSize);
                } catch (Exception ei) {
                    break;
                }
            }
        } catch(Exception ei) {
            return asString;
        }
        return retObj.toString();
    }
}
