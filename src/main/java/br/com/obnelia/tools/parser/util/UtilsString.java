package br.com.obnelia.tools.parser.util;

import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

/**
 * Classe utilitária para trabalhar com strings.
 */
public final class UtilsString {

    /**
     * URI padrão para validação de URLs.
     */
    private static final String HTTPS_PREFIX = "https://";

    /**
     * URI padrão para validação de URLs.
     */
    private static final String HTTP_PREFIX = "http://";

    /**
     * URI padrão para validação de URLs WebSockets.
     */
    private static final String WSS_PREFIX = "wss://";

    /**
     * URI padrão para validação de URLs WebSockets.
     */
    private static final String WS_PREFIX = "ws://";

    /**
     * Locale padrão utilizado.
     */
    private static final Locale LOCALE_VALUE = new Locale("pt", "BR");

    /**
     * Construtor
     */
    private UtilsString() {

    }

    /**
     * Método para validação do formato de URL. Este método valida somente o formato da URL,
     * ignorando a validade do conteúdo exibido na página.
     *
     * @param pUrl URL para validação
     *
     * @return retorna verdadeiro se o formato da url for válido, caso contrário devolve falso.
     */
    public static boolean isUrlValid(final String pUrl) {
        return !StringUtils.isBlank(pUrl)
                && !StringUtils.containsWhitespace(StringUtils.trim(pUrl))
                && (pUrl.startsWith(HTTP_PREFIX) || pUrl.startsWith(HTTPS_PREFIX));
    }

    /**
     * Método para validação do formato de URL Websocket. Este método valida somente o formato da
     * URL, ignorando a validade do conteúdo ou da conexão ativa com o websocket..
     *
     * @param pUrlViaSocket URL para validação
     *
     * @return <code>true</code> se o formato da url for válido, caso contrário devolve
     * <code>false</code>.
     */
    public static boolean isWebsocketValid(final String pUrlViaSocket) {
        return !StringUtils.isBlank(pUrlViaSocket)
                && !StringUtils.containsWhitespace(StringUtils.trim(pUrlViaSocket))
                && (pUrlViaSocket.startsWith(WS_PREFIX) || pUrlViaSocket.startsWith(WSS_PREFIX));
    }

    /**
     * Método utilizado para normalizar strings
     *
     * @param pStringToNormalize String para ser normalizada
     *
     * @return retorna a string normalizada
     */
    public static String normalize(final String pStringToNormalize) {
        if (pStringToNormalize == null) {
            return null;
        }
        // Lowercasing runs first, so uppercase accents and uppercase prefixes are also handled.
        // The fixed locale keeps the result independent of the device locale. Prefixes are removed
        // anywhere in the string, not only at the start. Hyphens become spaces before the final
        // filter, which keeps only letters, digits, ": ; , _ .", space and hyphen. For example
        // "Ação-Rápida!" becomes "acao rapida".
        return pStringToNormalize.toLowerCase(LOCALE_VALUE)
                .replaceAll(HTTP_PREFIX, "")
                .replaceAll(HTTPS_PREFIX, "")
                .replaceAll("[àáâãä]", "a")
                .replaceAll("[èéêë]", "e")
                .replaceAll("[ìíîï]", "i")
                .replaceAll("[òóôõö]", "o")
                .replaceAll("[ùúûü]", "u")
                .replaceAll("[ç]", "c")
                .replaceAll("[-]", " ")
                .replaceAll("[^a-zA-Z0-9:;,_\\. \\-]", "");
    }
}
