package com.fr.json;

/**
 * Stand-in for the designer's JSONArray, handing on to org.json; equal by content.
 */
public class JSONArray {
    private final org.json.JSONArray json;

    JSONArray(org.json.JSONArray json) {
        this.json = json;
    }

    public JSONArray(String text) {
        try {
            json = new org.json.JSONArray(text);
        } catch (RuntimeException e) {
            throw new JSONException(e);
        }
    }

    public int length() {
        return json.length();
    }

    public JSONObject optJSONObject(int index) {
        org.json.JSONObject object = json.optJSONObject(index);
        return object == null ? null : new JSONObject(object);
    }

    public Object opt(int index) {
        return json.opt(index);
    }

    public JSONArray put(Object value) {
        json.put(value instanceof JSONObject ? ((JSONObject) value).json : value);
        return this;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof JSONArray && json.similar(((JSONArray) other).json);
    }

    @Override
    public int hashCode() {
        return json.length();
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
