package br.com.obnelia.tools.parser.util;

import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.commons.lang3.StringUtils;

/**
 * Classe utilitária para trabalhar com parsers.
 */
@SuppressWarnings("ALL")
public class UtilsParser {

    /**
     * Método responsável pelo parse do json, utilizando todas as configurações da current release
     *
     * @param pJSON      json que será parseado para T
     * @param pBuilder   builder contendo todas as special Configurations
     * @param pClassType classType para o modelo de retorno
     *
     * @return instância do resultado do parse
     */
    public static <T> T parseJson(final String pJSON, final Gson pBuilder, final Class<T> pClassType) {
        // Null when pBuilder or pClassType is null, or when pJSON is null, empty or only
        // whitespace, so callers must handle a null result.
        T result = null;
        if (pBuilder != null && pClassType != null && StringUtils.isNotBlank(pJSON)) {
            result = pBuilder.fromJson(pJSON, pClassType);
        }
        return result;
    }

    /**
     * Método para carregar o conteúdo de um asset e devolver em forma de String.
     *
     * @param pFileName nome do arquivo que está nos assets (deve incluir a extensão)
     * @param pClazz    classe que será usada como referência para o caminho completo no package
     *
     * @return conteúdo do arquivo em forma de String.
     */
    public static String getAssetFileContent(final String pFileName, final Class pClazz) throws IOException {
        // The resource must exist on the class loader of pClazz. getResourceAsStream returns null
        // otherwise, and the reader constructor throws before the try block is reached.
        final InputStream lInputStream = pClazz.getClassLoader().getResourceAsStream(pFileName);
        final BufferedReader lBufferedReader = new BufferedReader(new InputStreamReader(lInputStream, "UTF-8"));
        final StringBuilder lBuilder = new StringBuilder();
        String lLine;
        try {
            while ((lLine = lBufferedReader.readLine()) != null) {
                // Every line gets a '\n', including the last one, and CRLF endings become '\n'.
                // For example "a\r\nb" returns "a\nb\n".
                lBuilder.append(lLine).append('\n');
            }
        } finally {
            lInputStream.close();
            lBufferedReader.close();
        }
        return lBuilder.toString();
    }

}
