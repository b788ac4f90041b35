package br.com.obnelia.tools.parser.gson;

/**
 * Interface utilizada em conjunto com a biblioteca de parsers do UOLTools. Classes que possuam um
 * método de verificação de conteúdo interno devem implementar essa interface
 */
public interface Validatable {

    /**
     * Verifica se o objeto possui todas as informações obrigatórias, ou se seus valores possuem o
     * formato esperado.
     *
     * @return <code>true</code> caso o objeto possua todas as informações ou <code>false</code>,
     * caso contrário
     */
    boolean isValid();
}
