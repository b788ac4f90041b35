package br.com.obnelia.tools.nfvb.model.bean;

import br.com.obnelia.tools.nfvb.enums.ContentItemType;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Classe base para adicionar os items de conteúdo. Um tipo do {@link ContentItemType} é necessário como identificador da classe
 */
public abstract class ContentItemBaseBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    /**
     * Fixed when the object is built. NFVItemBaseBean checks the parsed "type" against it in
     * isValid.
     */
    private final ContentItemType mCurrentContentItemType;

    public ContentItemBaseBean(ContentItemType aContentItemType) {
        this.mCurrentContentItemType = aContentItemType;
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }

    /**
     * Retorna o tipo de conteudo atual
     *
     * @return
     */
    public ContentItemType getCurrentContentItemType() {
        return mCurrentContentItemType;
    }

}
