package com.fr.json;

/**
 * Stand-in for the designer's JSONObject, handing on to org.json.
 */
public class JSONObject {
    final org.json.JSONObject json;

    JSONObject(org.json.JSONObject json) {
        this.json = json;
    }

    public JSONObject() {
        this(new org.json.JSONObject());
    }

    public JSONObject(String text) {
        try {
            json = new org.json.JSONObject(text);
        } catch (RuntimeException e) {
            throw new JSONException(e);
        }
    }

    public static JSONObject create() {
        return new JSONObject();
    }

    public JSONObject put(String key, Object value) {
        try {
            json.put(key, value instanceof JSONObject ? ((JSONObject) value).json : value);
        } catch (RuntimeException e) {
            throw new JSONException(e);
        }
        return this;
    }

    /**
     * Adds the value to the array under the key, making the array when the key is new.
     */
    public JSONObject append(String key, Object value) {
        try {
            json.append(key, value);
        } catch (RuntimeException e) {
            throw new JSONException(e);
        }
        return this;
    }

    public JSONArray optJSONArray(String key) {
        org.json.JSONArray array = json.optJSONArray(key);
        return array == null ? null : new JSONArray(array);
    }

    public String optString(String key) {
        return json.optString(key);
    }

    public long optLong(String key) {
        return json.optLong(key);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
