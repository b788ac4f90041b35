/*
 * Parses a fixed ads JSON with the rule and custom targeting parsers registered, loads it into
 * AdsSingleton before every test, then asks AdsBO for rules by tag and for the frequency blocks of
 * a rule. The first test ends by loading a null config, so each test depends on setUp loading the
 * JSON again.
 */
package br.com.obnelia.tools.ads.model.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsBOTest {

    /**
     * Rule order matters here: "noticias-interna" is in both the first and the second rule, and
     * the lookup must return the first one's unit, "/1/internas". The "paginas" rule has one
     * frequency block with start 3 and step 5, and a portrait block with start 0 and step 1.
     */
    private static final String ADS_JSON = "{\"enabled\":true,\"rules-sequence\":["
            + "{\"ad-ids\":[\"noticias-interna\",\"blogs-interna\"],\"ad-unit\":\"/1/internas\","
            + "\"custom-targeting\":{\"secao\":\"noticias\",\"tags\":[\"a\",\"b\"]}},"
            + "{\"ad-ids\":[\"noticias-interna\"],\"ad-unit\":\"/1/second\"},"
            + "{\"ad-ids\":[\"paginas\"],\"ad-unit\":\"/1/paginas\",\"frequency\":{\"start\":3,\"step\":5},"
            + "\"frequency-portrait\":{\"start\":0,\"step\":1}}]}";

    private final AdsBO mAdsBO = new AdsBO();

    @Before
    public void setUp() {
        // The rule and targeting parsers fill the ad unit and the custom targeting map that the
        // assertions read.
        final AdsBean adsBean = GsonBuilderFactory.createGsonBuilder(UOLFieldDeserializer.InputFormat.INPUT_AS_DATE_TIME, null)
                .registerTypeAdapter(RulesSequenceItemBean.class, new RulesSequenceItemParser())
                .registerTypeAdapter(CustomTargetingBean.class, new CustomTargetingParser()).create()
                .fromJson(ADS_JSON, AdsBean.class);
        // Reloads the parsed config before each test, replacing whatever an earlier test left in
        // the singleton.
        AdsSingleton.getInstance().initAdsConfig(RuntimeEnvironment.getApplication(), adsBean, false, null);
    }

    @Test
    public void findsTheFirstRuleForATagAndAddsTheScreenParamsToACopy() {
        final RulesSequenceItemBean rule = mAdsBO.getRuleForTag("noticias-interna", null);
        assertEquals("/1/internas", rule.getAdUnit());
        // A tag listed second in a rule's ad-ids matches that rule too.
        assertEquals("/1/internas", mAdsBO.getRuleForTag("blogs-interna", null).getAdUnit());
        assertNull(mAdsBO.getRuleForTag("grid", null));
        // A null tag yields null instead of throwing.
        assertNull(mAdsBO.getRuleForTag(null, null));

        final UOLAdsConfigBean config = new UOLAdsConfigBean();
        config.addParam("secao", new ArrayList<>(Arrays.asList("economia")));
        config.addParam("tema", new ArrayList<>(Arrays.asList("x", "y")));
        // The screen params are merged into the rule's targeting. "secao" becomes "economia"
        // instead of "noticias", "tema" is added, and the rule's own "tags" stay.
        final RulesSequenceItemBean screenRule = mAdsBO.getRuleForTag("noticias-interna", config);
        assertEquals("/1/internas", screenRule.getAdUnit());
        final Map<String, List<String>> targeting = screenRule.getCustomTargeting().getCustomTargetingMap();
        assertEquals(Arrays.asList("economia"), targeting.get("secao"));
        assertEquals(Arrays.asList("x", "y"), targeting.get("tema"));
        assertEquals(Arrays.asList("a", "b"), targeting.get("tags"));
        // The rule fetched earlier still holds "noticias", so the merge went into a copy and the
        // loaded rule is unchanged.
        assertEquals(Arrays.asList("noticias"), rule.getCustomTargeting().getCustomTargetingMap().get("secao"));

        // With no ads bean loaded, the same tag finds no rule.
        AdsSingleton.getInstance().initAdsConfig(RuntimeEnvironment.getApplication(), null, false, null);
        assertNull(mAdsBO.getRuleForTag("noticias-interna", null));
    }

    @Test
    public void readsTheFrequencyFieldsOfARule() {
        final RulesSequenceItemBean rule = mAdsBO.getRuleForTag("paginas", null);

        final FrequencyAdsBean frequency = mAdsBO.getFrequency("frequency", rule);
        assertTrue(frequency.isValid());
        assertEquals(3, frequency.getStart());
        assertEquals(5, frequency.getStep());

        // Start 0 with step 1 parses, but the block reports itself invalid.
        assertFalse(mAdsBO.getFrequency("frequency-portrait", rule).isValid());
        // A key the rule does not have gives null, and so does a null rule.
        assertNull(mAdsBO.getFrequency("frequency-landscape", rule));
        assertNull(mAdsBO.getFrequency("frequency", null));
    }
}
