// Stand-in for the framework's JSON tokener (com.tridium.json): hands the work on to org.json,
// creating nested objects and arrays as this package's types.
package com.tridium.json;

import java.io.InputStream;
import java.io.Reader;

public class JSONTokener extends org.json.JSONTokener
{
  public JSONTokener(Reader reader) { super(reader); }

  public JSONTokener(InputStream in) { super(in); }

  public JSONTokener(String s) { super(s); }

  @Override
  public Object nextValue()
  {
    char c = nextClean();
    back();
    if (c == '{') return new JSONObject(this);
    if (c == '[') return new JSONArray(this);
    return super.nextValue();
  }
}
