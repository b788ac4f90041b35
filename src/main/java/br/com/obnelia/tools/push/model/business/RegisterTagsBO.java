/*
 * Registers the device's push tags on the server. It fills a URL template with the token, app id,
 * platform id and comma-joined tags. It then sends a GET through RequestBO under a fixed tag,
 * which is also the tag cancelTagsRegistration uses to cancel it.
 */
package br.com.obnelia.tools.push.model.business;

import br.com.obnelia.tools.base.model.business.RequestBO;
import br.com.obnelia.tools.base.model.business.UIRequestListener;
import br.com.obnelia.tools.communication.request.KeyValuePair;
import br.com.obnelia.tools.communication.request.RequestMethod;
import br.com.obnelia.tools.push.model.bean.RegisterTagsResponseBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class RegisterTagsBO {

	private static final String EMPTY_TAG = "EMPTY_TAG";

	private static final String PARAM_APP = "[APP]";

	private static final String PARAM_PLATFORM = "[PLATFORM]";

	private static final String PARAM_TAGS = "[TAGS]";

	private static final String PARAM_TOKEN = "[TOKEN]";

	private static final String REQUEST_TAG = "REQUEST_REGISTER_PUSH_TAGS";

	private final RequestBO mBO;

	public RegisterTagsBO() {
		mBO = new RequestBO();
	}

	/**
	 * Passes null extra parameters, so the request takes the overload without additional params.
	 */
	public void registerTags(String urlTemplate, String token, String appId, String platformId, List<String> tags, UIRequestListener<RegisterTagsResponseBean> uiRequestListener) {
		registerTags(urlTemplate, token, appId, platformId, tags, null, uiRequestListener);
	}

	public void registerTags(String urlTemplate, String token, String appId, String platformId, List<String> tags, List<KeyValuePair> additionalParams, UIRequestListener<RegisterTagsResponseBean> uiRequestListener) {

		// Returns without a request or callback when any of these is null. platformId is not
		// checked, and String.replace throws NullPointerException if it is null.
		if (urlTemplate == null || token == null || appId == null) {
			return;
		}

		// Works on a copy, so the caller's list is never modified. A null or empty list becomes
		// the single placeholder EMPTY_TAG, so [TAGS] is never filled with an empty string.
		List<String> tagsList = new ArrayList<>();
		if (tags == null || tags.isEmpty()) {
			tagsList.add(EMPTY_TAG);
		} else {
			tagsList.addAll(tags);
		}

		// For example, ["a", "b"] becomes "a,b".
		String tagList = StringUtils.join(tagsList, ",");
		// The replacements run in sequence: token, app, platform, then tags. A substituted value
		// that contains a later placeholder is therefore replaced as well.
		String externalUrl = urlTemplate.replace(PARAM_TOKEN, token).replace(PARAM_APP, appId).replace(PARAM_PLATFORM, platformId).replace(PARAM_TAGS, tagList);

		// Uses the overload without params when the list is null or empty.
		if (additionalParams == null || additionalParams.isEmpty()) {
			mBO.executeJSONRequest(externalUrl, RequestMethod.GET, REQUEST_TAG, RegisterTagsResponseBean.class, uiRequestListener, false);
		} else {
			mBO.executeJSONRequest(externalUrl, RequestMethod.GET, REQUEST_TAG, additionalParams, RegisterTagsResponseBean.class, uiRequestListener, false);
		}

	}

	/**
	 * Cancels any in-flight registration sent under REQUEST_TAG.
	 */
	public void cancelTagsRegistration() {
		mBO.cancelRequest(REQUEST_TAG);
	}

}
