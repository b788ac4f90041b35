/*
 * Holds the Comscore tracking settings mapped by Gson: an enabled flag and a publisher id, each
 * wrapped in a RequiredField. merge lets a second bean override them one field at a time.
 */
package br.com.obnelia.tools.comscore.bean;

import br.com.obnelia.tools.parser.gson.ParserValidator;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Configuração do Comscore (bloco tracking."comscore" do config).
 */
public class ComscoreBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("enabled")
    private RequiredField<Boolean> mEnabled;

    @Expose
    @SerializedName("publisher-id")
    private RequiredField<String> mPublisherId;

    public Boolean isEnabled() {
        return mEnabled.getValue();
    }

    public String getPublisherId() {
        return mPublisherId.getValue();
    }

    /**
     * Copies only the fields of the other bean that ParserValidator.isValid accepts, so an invalid
     * value there keeps this bean's own. A null bean changes nothing.
     */
    public void merge(ComscoreBean comscoreBean) {
        if (comscoreBean != null) {
            if (ParserValidator.isValid(comscoreBean.mEnabled)) {
                mEnabled = comscoreBean.mEnabled;
            }

            if (ParserValidator.isValid(comscoreBean.mPublisherId)) {
                mPublisherId = comscoreBean.mPublisherId;
            }
        }
    }
}
