/*
 * Holds the parsed ads block and can absorb a later block through merge, keeping the current
 * values wherever the incoming block lacks a valid field. AdsBO walks getRulesSequence to find the
 * rule for a tag.
 */
package br.com.obnelia.tools.ads.model.bean;

import br.com.obnelia.tools.parser.gson.ParserValidator;
import br.com.obnelia.tools.parser.gson.RequiredField;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Configuração de publicidade (bloco "ads" do config): liga/desliga, tags dos interstitials e a sequência de regras
 * procurada pelo AdsBO.
 */
public class AdsBean extends UOLBaseBean {

    private static final long serialVersionUID = 1L;

    @Expose
    @SerializedName("enabled")
    private RequiredField<Boolean> mEnabled;

    @Expose
    @SerializedName("interstitials")
    @UOLOptionalObject
    private InterstitialsBean mInterstitials;

    /**
     * A primeira regra cuja lista de ad-ids contém a tag é a usada.
     */
    @Expose
    @SerializedName("rules-sequence")
    @UOLValidation(canBeEmpty = true)
    private List<RulesSequenceItemBean> mRulesSequence = new ArrayList<>();

    /**
     * Relies on the parser having filled the required field; with mEnabled null, this call throws
     * a NullPointerException.
     */
    public boolean isEnabled() {
        return mEnabled.getValue();
    }

    public InterstitialsBean getInterstitialsBean() {
        return mInterstitials;
    }

    public List<RulesSequenceItemBean> getRulesSequence() {
        return mRulesSequence;
    }

    /**
     * Campos válidos do bean recebido substituem os atuais; uma sequência de regras não vazia substitui a atual
     * inteira.
     */
    public void merge(AdsBean adsBean) {
        if (adsBean != null) {
            if (ParserValidator.isValid(adsBean.mEnabled)) {
                mEnabled = adsBean.mEnabled;
            }

            // An incoming interstitials block is merged field by field into the current one, which
            // is first created empty when absent, so tags missing from the new block survive.
            if (adsBean.mInterstitials != null) {
                if (mInterstitials == null) {
                    mInterstitials = new InterstitialsBean();
                }
                mInterstitials.merge(adsBean.mInterstitials);
            }

            // A null or empty incoming sequence keeps the current rules; otherwise the incoming
            // list object is adopted as it is, with no merge per rule.
            if (adsBean.mRulesSequence != null && !adsBean.mRulesSequence.isEmpty()) {
                mRulesSequence = adsBean.mRulesSequence;
            }
        }
    }
}
