/*
 * Ad entry among the main-screen items, tagged ADS.
 */
package br.com.obnelia.tools.nfvb.model.bean;

import br.com.obnelia.tools.nfvb.enums.ContentItemType;

import org.apache.commons.lang3.builder.ToStringBuilder;

/**
 * Classe referente ao conteudo de base anuncio
 */
public class NFVAdsItemBean extends NFVItemBaseBean {

    private static final long serialVersionUID = 1L;

    public NFVAdsItemBean() {
        super(ContentItemType.ADS);
        // Sets the resolved type up front, because otherwise it is only filled when isValid reads
        // the parsed type string.
        setContentItemType(ContentItemType.ADS);
    }

    @Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
}
