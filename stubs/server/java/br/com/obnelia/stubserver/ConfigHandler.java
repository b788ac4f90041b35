/*
 * Answers GET /config with config.json after merging in the platform variant named by query "p",
 * the versions mode and override a test set, then replacing "{base}" and "{next-version}"; other
 * paths or methods get no answer here.
 */
package br.com.obnelia.stubserver;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Route {@code /config}: the remote config (the shape of the config assets, "error": false), built
 * from data file config.json, the variant of the platform in query "p" (config-variants.json
 * "platforms"), the versions mode a test selected ({@link StubServer#setConfigMode}; "{next-version}"
 * becomes a version above the one in query "v") and the test's override. "{base}" becomes this
 * server's URL.
 */
final class ConfigHandler extends Area {

    @Override
    void answer(final Call call) throws IOException {
        if (!"/config".equals(call.path()) || !"GET".equals(call.method())) {
            return;
        }
        call.json(200, build(call.param("p"), call.param("v"), call.base(), true));
    }

    static JsonObject build(final String platform, final String version, final String base, final boolean withTestChanges) {
        final JsonObject config = StubServer.data("config");
        final JsonObject variants = StubServer.data("config-variants");
        final JsonObject platforms = variants.getAsJsonObject("platforms");
        if (platform != null && platforms.has(platform)) {
            Call.merge(config, platforms.getAsJsonObject(platform));
        }
        if (withTestChanges) {
            final String mode = StubServer.configMode();
            if (mode != null) {
                final JsonObject versions = variants.getAsJsonObject("versions-modes").getAsJsonObject(mode);
                if (versions == null) {
                    throw new IllegalArgumentException("Unknown config mode " + mode);
                }
                Call.merge(config.getAsJsonObject("versions"), versions);
            }
            final JsonObject override = StubServer.configOverride();
            if (override != null) {
                Call.merge(config, override);
            }
        }
        final Map<String, String> values = new HashMap<String, String>();
        values.put("{base}", base);
        values.put("{next-version}", nextVersion(version));
        return Call.fill(config, values).getAsJsonObject();
    }

    /** A version above the given one: its first number plus one, e.g. "1.4.2" gives "2.0". */
    static String nextVersion(final String version) {
        int major = 0;
        if (version != null) {
            try {
                major = Integer.parseInt(version.split("\\.")[0].trim());
            } catch (NumberFormatException e) {
                major = 0;
            }
        }
        return (major + 1) + ".0";
    }
}
