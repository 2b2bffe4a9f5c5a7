// Stand-in for the framework's JSON array (com.tridium.json): hands the work on to org.json.
package com.tridium.json;

public class JSONArray extends org.json.JSONArray
{
  public JSONArray() { }

  public JSONArray(JSONTokener x) { super(x); }

  public JSONArray(String source) { this(new JSONTokener(source)); }

  @Override
  public JSONObject getJSONObject(int index)
  {
    Object o = get(index);
    if (o instanceof JSONObject) return (JSONObject)o;
    throw new JSONException("JSONArray[" + index + "] is not a JSONObject.");
  }

  @Override
  public JSONArray getJSONArray(int index)
  {
    Object o = get(index);
    if (o instanceof JSONArray) return (JSONArray)o;
    throw new JSONException("JSONArray[" + index + "] is not a JSONArray.");
  }

  @Override
  public JSONObject optJSONObject(int index)
  {
    Object o = opt(index);
    return o instanceof JSONObject ? (JSONObject)o : null;
  }

  @Override
  public JSONArray put(Object value) { super.put(value); return this; }
}
