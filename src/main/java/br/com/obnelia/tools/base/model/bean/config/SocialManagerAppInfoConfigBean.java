/*
 * Checks a dictionary of app-info entries for the four keys listed in RequiredKey and logs the
 * first key whose value is blank.
 */
package br.com.obnelia.tools.base.model.bean.config;

import android.util.Log;

import br.com.obnelia.tools.base.model.bean.dictionaty.UOLDictionary;

import org.apache.commons.lang3.StringUtils;

public class SocialManagerAppInfoConfigBean extends UOLDictionary {

	private static final String LOG_TAG = SocialManagerAppInfoConfigBean.class.getSimpleName();
	private static final long serialVersionUID = 1L;

	/**
	 * Dotted keys looked up in the dictionary; adding a constant here makes isValid require that
	 * key too.
	 */
	enum RequiredKey {

		NAME("app-info.name"), UPPERCASE_NAME("app-info.uppercase-name"), HASH_TAG(
				"app-info.hashtag"), TWITTER_USER("app-info.twitter-user");
		private final String mKeyName;

		private RequiredKey(String keyName) {
			mKeyName = keyName;
		}

		public final String getKeyName() {
			return mKeyName;
		}
	}

	public SocialManagerAppInfoConfigBean() {
		super();
	}

	public boolean isValid() {
		boolean isValid = true;
		// Because isValid is part of the loop condition, the loop stops at the first blank value.
		// Only that key is logged, and the keys after it are not checked.
		for (int i = 0; i < RequiredKey.values().length && isValid; i++) {
			RequiredKey requiredKey = RequiredKey.values()[i];
			isValid = StringUtils.isNotBlank(getValue(requiredKey.getKeyName()));
			if (!isValid) {
				Log.e(LOG_TAG, new StringBuilder("Chave ").append(requiredKey.getKeyName())
						.append(" não está presente no bloco app-info.").toString());
			}
		}
		return isValid;
	}
}
