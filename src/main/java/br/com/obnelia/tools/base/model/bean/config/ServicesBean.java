/*
 * Keeps a map from service tag to URL, which putService and merge fill and getServiceUrl reads.
 * isValid checks the map against the tag constants from the service tags object held by
 * UOLSingleton, so that object has to be set before validation runs.
 */
package br.com.obnelia.tools.base.model.bean.config;

import android.util.Log;

import br.com.obnelia.tools.base.UOLSingleton;
import br.com.obnelia.tools.parser.gson.UOLBaseBean;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

public class ServicesBean extends UOLBaseBean {

	private static final String LOG_TAG = ServicesBean.class.getSimpleName();
	private static final long serialVersionUID = 1L;

	private final Map<String, String> mServices = new HashMap<String, String>();

	public String getServiceUrl(String serviceName) {
		return mServices.get(serviceName);
	}

	/**
	 * An entry from the other bean overwrites an entry with the same tag here, and tags found only
	 * here are kept.
	 */
	public void merge(ServicesBean servicesBean) {
		if (servicesBean != null && servicesBean.mServices != null) {
			for (String serviceTag : servicesBean.mServices.keySet()) {
				mServices.put(serviceTag, servicesBean.mServices.get(serviceTag));
			}
		}
	}

	@Override
	public boolean isValid() {
		boolean isValid = true;
		// Each Field is read as a static value with get(null), and its toString is the key looked
		// up. A missing key or a reflection error makes the result false, but the loop still goes
		// on through every tag.
		Field[] serviceTags = UOLSingleton.getInstance().getServiceTags().getServiceTags();
		for (int i = 0; i < serviceTags.length; i++) {
			try {
				if (!mServices.containsKey(serviceTags[i].get(null).toString())) {
					new StringBuilder("Tag de serviço faltando: ").append(serviceTags[i].get(null));
					isValid &= false;
				}
			} catch (IllegalAccessException e) {
				Log.e(LOG_TAG, "Erro validando tags de serviços", e);
				isValid &= false;
			} catch (IllegalArgumentException e) {
				Log.e(LOG_TAG, "Erro validando tags de serviços", e);
				isValid &= false;
			}
		}
		return isValid;
	}

	public void putService(String key, String url) {
		mServices.put(key, url);
	}
}
