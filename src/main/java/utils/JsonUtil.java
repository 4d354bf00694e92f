/*
 * Appends JSON text to a caller-owned StringBuilder without building intermediate objects. Every
 * put method writes a quoted key and colon through putKey, then its value and a trailing comma.
 * The builder holds valid JSON only after endJson. putStringMap nests by reusing startJson,
 * putString and endJson inside the same builder.
 */
package utils;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Writes JSON by hand into a StringBuilder: startJson, any number of put calls, then endJson.
 * Each put appends "key":value followed by a comma; endJson drops the last comma and closes the
 * object. A null value is written as null, so every key passed in appears in the output.
 */
public class JsonUtil {

    public static void startJson(StringBuilder sb) {
        sb.append('{');
    }

    public static void endJson(StringBuilder sb) {
        // Only one trailing comma is removed. An object with no puts becomes {}, and a populated
        // one loses just its last separator, so {"a":"1", ends as {"a":"1"}.
        if (sb.length() > 0 && sb.charAt(sb.length() - 1) == ',') {
            sb.deleteCharAt(sb.length() - 1);
        }
        sb.append('}');
    }

    /**
     * Writes the value as a JSON string (numbers included, by their String.valueOf form).
     */
    public static void putString(StringBuilder sb, String key, Object value) {
        putKey(sb, key);
        // JSONObject.quote adds the quotes and escapes quotes, backslashes and control characters,
        // so the number 5 is written as the string "5".
        sb.append(value == null ? "null" : JSONObject.quote(String.valueOf(value)));
        sb.append(',');
    }

    public static void putStringList(StringBuilder sb, String key, List<String> values) {
        putKey(sb, key);
        if (values == null) {
            sb.append("null");
        } else {
            sb.append('[');
            // Commas between elements are written here; only the comma after the closing bracket
            // is left for endJson.
            for (int i = 0; i < values.size(); i++) {
                if (i > 0) {
                    sb.append(',');
                }
                String value = values.get(i);
                sb.append(value == null ? "null" : JSONObject.quote(value));
            }
            sb.append(']');
        }
        sb.append(',');
    }

    /**
     * Writes an already built JSON text as is, as a nested value.
     */
    public static void putObjectString(StringBuilder sb, String key, String json) {
        putKey(sb, key);
        // The text is not checked, so the caller must pass valid JSON or the output breaks.
        sb.append(json == null ? "null" : json);
        sb.append(',');
    }

    public static void putStringMap(StringBuilder sb, String key, Map<String, String> map) {
        putKey(sb, key);
        if (map == null) {
            sb.append("null");
        } else {
            // The nested object's last inner comma is removed by its own endJson before the outer
            // comma is appended.
            startJson(sb);
            for (Map.Entry<String, String> entry : map.entrySet()) {
                putString(sb, entry.getKey(), entry.getValue());
            }
            endJson(sb);
        }
        sb.append(',');
    }

    private static void putKey(StringBuilder sb, String key) {
        sb.append(JSONObject.quote(key)).append(':');
    }
}
