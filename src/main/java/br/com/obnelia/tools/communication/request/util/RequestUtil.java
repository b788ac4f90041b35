/*
 * Stateless helpers used when requests are built: pairs come from alternating strings, and GET
 * parameters are appended to the URL. The query string is built by appending each pair,
 * URL-encoded, after a ? or &.
 */
package br.com.obnelia.tools.communication.request.util;

import br.com.obnelia.tools.communication.request.KeyValuePair;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Helpers to build request parameters and URLs with a query string.
 */
public final class RequestUtil {

    private static final String URL_ENCODING = "UTF-8";

    private RequestUtil() {
    }

    /**
     * Builds a list of pairs from alternating keys and values, e.g. ("p", "android", "v", "1.0")
     * gives p=android and v=1.0.
     */
    public static List<KeyValuePair> buildKeyValuePairList(final String... keysAndValues) {
        final List<KeyValuePair> pairs = new ArrayList<KeyValuePair>();

        // Example: ("a", "1", "b") gives only a=1, because a trailing key with no value is
        // dropped.
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            pairs.add(new KeyValuePair(keysAndValues[i], keysAndValues[i + 1]));
        }

        return pairs;
    }

    public static void addKeyValuePair(final List<KeyValuePair> pairs, final String key, final String value) {
        pairs.add(new KeyValuePair(key, value));
    }

    /**
     * Appends the parameters, URL-encoded, to the query string of the URL.
     *
     * @param url the URL, with or without a query string
     * @param params the parameters to append, in order
     * @param sorted true to append them sorted by key
     * @return the URL with the parameters
     */
    public static String rewriteUrl(final String url, final List<KeyValuePair> params, final Boolean sorted) {
        // A null or empty list returns the URL unchanged, without even a "?".
        if (params == null || params.isEmpty()) {
            return url;
        }

        List<KeyValuePair> orderedParams = params;
        // Sorting works on a copy, so the caller's list keeps its order. A null flag counts as
        // unsorted.
        if (Boolean.TRUE.equals(sorted)) {
            orderedParams = new ArrayList<KeyValuePair>(params);
            Collections.sort(orderedParams);
        }

        final StringBuilder builder = new StringBuilder(url);
        // Example: "/news?x=1" with [b=2, a=3] sorted gives "/news?x=1&a=3&b=2".
        char separator = url.indexOf('?') < 0 ? '?' : '&';

        for (final KeyValuePair param : orderedParams) {
            builder.append(separator).append(encode(param.getKey())).append('=').append(encode(param.getValue()));
            separator = '&';
        }

        return builder.toString();
    }

    private static String encode(final String value) {
        try {
            // Form encoding: a space becomes "+" and "&" becomes "%26".
            return URLEncoder.encode(value, URL_ENCODING);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on Java, so this branch is not reached in practice.
            throw new IllegalStateException(e);
        }
    }
}
