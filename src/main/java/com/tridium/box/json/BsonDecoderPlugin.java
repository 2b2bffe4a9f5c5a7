package com.tridium.box.json;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import javax.baja.io.ValueDocDecoder;
import javax.baja.sys.BValue;

/**
 * Reads a value from the JSON the box transport carries from the browser, as BsonEncoderPlugin
 * writes it.
 */
public class BsonDecoderPlugin
  implements ValueDocDecoder.IDecoderPlugin
{
  public BsonDecoderPlugin(String json)
  {
    this.json = json;
  }

  /**
   * Decodes the value of a JSON document.
   */
  public static BValue unmarshal(String json)
    throws Exception
  {
    return new ValueDocDecoder(new BsonDecoderPlugin(json)).decodeDocument();
  }

  @Override
  public ValueDocDecoder.ValueNode read()
  {
    // The whole text is one JSON object, the root value.
    return node(new JSONObject(json));
  }

  private static ValueDocDecoder.ValueNode node(JSONObject o)
  {
    // "t" is required and a missing one throws. A missing name or text becomes null, missing flags
    // 0; "d" is not read.
    ValueDocDecoder.ValueNode n = new ValueDocDecoder.ValueNode(o.optString("n", null),
      o.getString("t"), o.optInt("f", 0), o.optString("v", null));
    // Children are added in array order, which is slot order.
    JSONArray slots = o.optJSONArray("s");
    if (slots != null)
    {
      for (int i = 0; i < slots.length(); i++)
      {
        n.children.add(node(slots.getJSONObject(i)));
      }
    }
    return n;
  }

  private final String json;
}
