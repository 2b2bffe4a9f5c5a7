// Stand-in for the framework's JSON exception (com.tridium.json).
package com.tridium.json;

public class JSONException extends org.json.JSONException
{
  public JSONException(String message) { super(message); }

  public JSONException(Throwable cause) { super(cause); }
}
