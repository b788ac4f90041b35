/*
 * Immutable and serializable pair. It orders by key alone, which lets RequestUtil.rewriteUrl sort
 * query parameters. Pairs with equal keys compare as equal.
 */
package br.com.obnelia.tools.communication.request;

import java.io.Serializable;

/**
 * A key and its value, used for request parameters and cookies. Pairs sort by key name.
 */
public class KeyValuePair implements Serializable, Comparable<KeyValuePair> {

    private static final long serialVersionUID = 1L;

    private final String mKey;
    private final String mValue;

    public KeyValuePair(String key, String value) {
        this.mKey = key;
        this.mValue = value;
    }

    public String getKey() {
        return mKey;
    }

    public String getValue() {
        return mValue;
    }

    @Override
    public int compareTo(KeyValuePair another) {
        // Case-sensitive String order, so "B" sorts before "a". Equal keys give 0, and
        // Collections.sort is stable, so they keep their list order.
        return mKey.compareTo(another.mKey);
    }
}
