/*
 * Finds the rule for an ad tag in the configuration held by AdsSingleton, and parses frequency
 * fields out of a rule. getRuleForTag takes the first rule, in sequence order, whose ad ids
 * contain the tag. When screen parameters exist, it returns a copy with them merged into the
 * targeting. getFrequency parses one raw JSON field of the rule with a Gson built from the parser
 * option stored in AdsSingleton.
 */
package br.com.obnelia.tools.ads.model.business;

import android.util.Log;

import br.com.obnelia.tools.ads.AdsSingleton;
import br.com.obnelia.tools.ads.model.bean.AdsBean;
import br.com.obnelia.tools.ads.model.bean.CustomTargetingBean;
import br.com.obnelia.tools.ads.model.bean.FrequencyAdsBean;
import br.com.obnelia.tools.ads.model.bean.RulesSequenceItemBean;
import br.com.obnelia.tools.ads.model.bean.UOLAdsConfigBean;
import br.com.obnelia.tools.parser.gson.GsonBuilderFactory;
import br.com.obnelia.tools.parser.gson.UOLFieldDeserializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Procura as regras de publicidade da configuração atual (AdsSingleton).
 */
public class AdsBO {

    private static final String LOG_TAG = AdsBO.class.getSimpleName();

    private static final String PARAMS_SEPARATOR = ",";

    /**
     * Procura a regra de uma tag: a primeira da sequência cujos ad-ids contêm a tag.
     *
     * @param tag    tag do anúncio (ex.: "noticias-interna")
     * @param config dados da tela; seus parâmetros entram na segmentação da regra devolvida (podendo substituir
     *               uma chave da regra), pode ser null
     * @return a regra, ou null se não houver configuração, tag ou regra para ela
     */
    public RulesSequenceItemBean getRuleForTag(String tag, UOLAdsConfigBean config) {
        final AdsBean adsBean = AdsSingleton.getInstance().getAdsBean();
        // Also returns null before AdsSingleton.initAdsConfig has run, because no bean is stored
        // then.
        if (tag == null || adsBean == null) {
            return null;
        }

        RulesSequenceItemBean rule = null;
        for (RulesSequenceItemBean item : adsBean.getRulesSequence()) {
            // Null entries are skipped, and a tag listed by two rules resolves to the earlier one.
            // Example: rules A with ids x and y, then B with id y, give A for tag y.
            if (item != null && item.getAdsIds().contains(tag)) {
                rule = item;
                break;
            }
        }

        // Screen parameters apply only to a found rule. With a null config or an empty parameter
        // map, the shared rule object itself is returned, so changes to it would alter the
        // configuration.
        if (rule != null && config != null && !config.getParamsMap().isEmpty()) {
            rule = withScreenParams(rule, config.getParamsMap());
        }

        return rule;
    }

    /**
     * Lê um campo de frequência da regra (ex.: "frequency", "frequency-portrait").
     *
     * @param field nome do campo na regra
     * @param rule  a regra
     * @return a frequência lida, ou null se a regra não tem o campo ou ele não pôde ser lido; a validade fica a
     * cargo de quem chama (isValid)
     */
    public FrequencyAdsBean getFrequency(String field, RulesSequenceItemBean rule) {
        if (rule == null || rule.getXFields().get(field) == null) {
            return null;
        }

        FrequencyAdsBean frequency = null;
        try {
            // A new Gson is built on each call with the unescape option stored in AdsSingleton;
            // any parse failure is logged and the method returns null.
            frequency = GsonBuilderFactory.createGsonBuilder(UOLFieldDeserializer.InputFormat.INPUT_AS_DATE_TIME,
                    AdsSingleton.getInstance().unescapeHtml()).create().fromJson(rule.getXFields().get(field), FrequencyAdsBean.class);
        } catch (Exception e) {
            Log.e(LOG_TAG, "Erro lendo a frequência " + field, e);
        }
        return frequency;
    }

    /**
     * Copia a regra com os parâmetros da tela somados à segmentação; a regra da configuração não é alterada.
     */
    private RulesSequenceItemBean withScreenParams(RulesSequenceItemBean rule, Map<String, String> params) {
        final RulesSequenceItemBean copy = new RulesSequenceItemBean();
        copy.getAdsIds().addAll(rule.getAdsIds());
        copy.setAdUnit(rule.getAdUnit());
        copy.getXFields().putAll(rule.getXFields());

        final CustomTargetingBean targeting = new CustomTargetingBean();
        if (rule.getCustomTargeting() != null) {
            targeting.getCustomTargetingMap().putAll(rule.getCustomTargeting().getCustomTargetingMap());
        }
        for (Map.Entry<String, String> param : params.entrySet()) {
            // Splits the comma-joined string from UOLAdsConfigBean back into a list, so "a,b"
            // becomes [a, b]; a screen key equal to a rule key replaces the rule's values.
            final List<String> values = new ArrayList<>(Arrays.asList(param.getValue().split(PARAMS_SEPARATOR)));
            targeting.getCustomTargetingMap().put(param.getKey(), values);
        }
        copy.setCustomTargeting(targeting);

        return copy;
    }
}
