package pt.iknow.util;

/**
 * Propriedades de um matcher de expressões regulares. <p>
 * <b>E.g.:</b>
 * <pre>
 * <code>
 * Pattern pattern = ...;
 * String input = ...;
 * StringBuffer sbResult = new StringBuffer();
 * Matcher matcher = pattern.matcher(input);
 * while (matcher.find())
 * {
 *     // getting groups (not necessary)
 *     String group0 = matcher.group(); 	// Same as matcher.group(0)
 *     String group1 = matcher.group(1);
 *     String group2 = matcher.group(2);
 *     String group3 = matcher.group(3);
 *     String group4 = matcher.group(4);
 *
 *     // copy all parts up to this match to out string buffer
 *     matcher.appendReplacement(sbResult, "");
 *     // do transformations
 *     ...
 *     // and append to output string buffer
 *     sbResult.append(resultToAppend);
 * }
 * matcher.appendTail(sbResult); // copies the remaining input after the last match
 * ...
 * </code>
 * </pre>
 */
public interface Matcher {

    /**
     * Tenta ver se a sequência de entrada está contida neste padrão.
     *
     * @return <code>boolean</code> <code>true</code> se a sequência de entrada
     *          estiver contida neste padrão. Caso contrário,
     *         <code>false</code>.
     */
    boolean matches();

    /**
     * Devolve o número de grupos tratados por este <code>Matcher</code>.
     *
     * @return número de grupos.
     */
    int groupCount();

    /**
     * Obtem o grupo especificado do padrão procurado.
     *
     * @param sub número de grupo, 0 para o grupo geral.
     * @return <code>String</code> com grupo correspondente à variável de entrada.
     */
    String group(int sub);

    /**
     * Obtem o grupo geral do padrão procurado.
     *
     * @return <code>String</code> com o texto do grupo que corresponde.
     */
    String group();

    /**
     * Tenta encontrar a próxima subsequência da entrada que corresponde ao padrão.
     *
     * @return <code>boolean</code> com o resultado.
     */
    boolean find();

    /**
     * Coloca toda entrada até ao último match e  a <code>String</code>
     * indicada no argumento numa <code>StringBuffer</code>.
     *
     * @param sb StringBuffer onde vai ser feito o append.
     * @param replacement <code>String</code> a fazer o append.
     */
    void appendReplacement(StringBuffer sb, String replacement);

    /**
     * Acrescenta ao <code>StringBuffer</code> o resto da entrada após o último match.
     *
     * @param sb StringBuffer onde vai ser feito o append.
     */
    void appendTail(StringBuffer sb);
}
