/*
 * Keeps a string-to-string map that fills placeholders in templates through Commons Lang
 * StrSubstitutor, so a stored key user with value abc turns "Hi ${user}" into "Hi abc". setValue
 * guards which keys get in, and merge and clone copy entries between instances.
 */
package br.com.obnelia.tools.base.model.bean.dictionaty;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.text.StrSubstitutor;


public class UOLDictionary implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    private static final char[] INVALID_CHARS_FOR_KEY = { '#', '{', '}' };
    private Map<String, String> mDictionary = new HashMap<String, String>();

    /**
     * Returns false and stores nothing when the key is blank, the value is null, or the key holds
     * '#', '{' or '}'; for example "a{b" is refused.
     */
    public boolean setValue(String key, String value) {
        boolean retValue = false;
        if (StringUtils.isNotBlank(key) && value != null) {
            boolean isValidKey = true;
            for (int i = 0; i < INVALID_CHARS_FOR_KEY.length && isValidKey; i++) {
                isValidKey = (key.indexOf(INVALID_CHARS_FOR_KEY[i]) == -1);
            }
            if (isValidKey) {
                retValue = true;
                mDictionary.put(key, value);
            }
        }
        return retValue;
    }

    public void merge(final UOLDictionary other) {
        if(other != null) {
            mDictionary.putAll(other.mDictionary);
        }
    }

    public String replaceWithDictionaryData(String template) {
        try {
            // Placeholders whose key is absent stay as written, and if the replacement throws, the
            // template comes back unchanged.
            template = StrSubstitutor.replace(template, mDictionary);
        } catch (Exception e) {
        }
        return template;
    }

    public String getValue(String key) {
        return StringUtils.isNotBlank(key) ? mDictionary.get(key) : null;
    }

    @Override
    public UOLDictionary clone() {
        UOLDictionary retValue = null;
        try {
            retValue = (UOLDictionary) super.clone();
            // Copies the map, so setValue on the clone leaves the original's entries untouched.
            retValue.mDictionary = new HashMap<String, String>(mDictionary);
        } catch (CloneNotSupportedException e) {
        }
        return retValue;
    }
}
