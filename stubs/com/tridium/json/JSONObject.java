// Stand-in for the framework's JSON object (com.tridium.json): hands the work on to org.json.
// Parsing through this package's tokener keeps nested values in this package's types.
package com.tridium.json;

import java.util.Map;

public class JSONObject extends org.json.JSONObject
{
  public JSONObject() { }

  public JSONObject(JSONTokener x) { super(x); }

  public JSONObject(String source) { this(new JSONTokener(source)); }

  public JSONObject(Map<?, ?> map) { super(map); }

  @Override
  public JSONObject getJSONObject(String key)
  {
    Object o = get(key);
    if (o instanceof JSONObject) return (JSONObject)o;
    throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONObject.");
  }

  @Override
  public JSONArray getJSONArray(String key)
  {
    Object o = get(key);
    if (o instanceof JSONArray) return (JSONArray)o;
    throw new JSONException("JSONObject[" + quote(key) + "] is not a JSONArray.");
  }

  @Override
  public JSONObject optJSONObject(String key)
  {
    Object o = opt(key);
    return o instanceof JSONObject ? (JSONObject)o : null;
  }

  @Override
  public JSONArray optJSONArray(String key)
  {
    Object o = opt(key);
    return o instanceof JSONArray ? (JSONArray)o : null;
  }

  @Override
  public JSONObject put(String key, Object value) { super.put(key, value); return this; }

  @Override
  public JSONObject put(String key, boolean value) { super.put(key, value); return this; }

  @Override
  public JSONObject put(String key, int value) { super.put(key, value); return this; }

  @Override
  public JSONObject put(String key, long value) { super.put(key, value); return this; }

  @Override
  public JSONObject put(String key, double value) { super.put(key, value); return this; }
}
