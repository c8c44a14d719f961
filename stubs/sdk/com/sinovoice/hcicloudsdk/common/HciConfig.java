/*
 * Stand-in for the Sinovoice HCI SDK (not served): the "key=value,key=value" config strings its
 * init params and session configs are built from.
 */
package com.sinovoice.hcicloudsdk.common;

import java.util.LinkedHashMap;
import java.util.Map;

public class HciConfig {

    protected final Map<String, String> mParams = new LinkedHashMap<String, String>();

    public void addParam(String key, String value) {
        if (value != null) {
            mParams.put(key, value);
        }
    }

    public String getStringConfig() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : mParams.entrySet()) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(e.getKey()).append('=').append(e.getValue());
        }
        return sb.toString();
    }

    public void parseStringConfig(String config) {
        mParams.clear();
        mParams.putAll(parse(config));
    }

    public static Map<String, String> parse(String config) {
        Map<String, String> map = new LinkedHashMap<String, String>();
        if (config != null) {
            for (String pair : config.split(",")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
        return map;
    }
}
