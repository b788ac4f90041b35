package br.com.obnelia.tools.share.utils.constants;

import java.util.Locale;

/**
 * Constantes para o módulo de compartilhamento.
 */
public final class Constants {

    /** Tipo mime text. */
    public static final String TEXT_MIME_TYPE = "text/plain";

    /** Schema de URI de um email. */
    public static final String EMAIL_URI_SCHEMA = "mailto:";

    /** Categoria padrão de compartilhamento. */
    public static final String DEFAULT_SHARE_CATEGORY = "default";

    /** Chave para buscar o título do conteúdo da propriedade. */
    public static final String CONTENT_TITLE_KEY = "message.title";

    /** Chave para buscar o url do conteúdo da propriedade. */
    public static final String CONTENT_URL_KEY = "message.url";

    /** Chave para buscar o url curto do conteúdo da propriedade. */
    public static final String CONTENT_SHORT_URL_KEY = "message.short-url";

    /**
     * Used to read app labels in Portuguese whatever the device locale is.
     */
    public static final Locale LOCALE_PT_BR = new Locale("pt", "BR");

    /**
     * Construtor privado.
     */
    private Constants() {
        // The private constructor keeps this constants holder from being instantiated.
        super();
    }
}
