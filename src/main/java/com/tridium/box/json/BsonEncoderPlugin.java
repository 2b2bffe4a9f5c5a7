package com.tridium.box.json;

import com.tridium.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.baja.io.ValueDocEncoder;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;

/**
 * Writes a value document as the JSON the box transport carries to the browser (UTF-8): one object
 * a value with "t" (type), "n" (slot name), "f" (flags, when set), "v" (a simple's text), "d" (its
 * display text, with the DisplayEncoder) and "s" (a complex's property values, in slot order).
 * BsonDecoderPlugin reads it back.
 */
public class BsonEncoderPlugin
  implements ValueDocEncoder.IEncoderPlugin
{
  public BsonEncoderPlugin(OutputStream out)
  {
    // UTF-8 whatever the platform charset.
    this.out = new OutputStreamWriter(out, StandardCharsets.UTF_8);
  }

  @Override
  public void startDocument()
  {
  }

  @Override
  public void startValue(String name, String type, int flags, String text, String display)
    throws IOException
  {
    // Inside an open complex, so this value is one of its properties.
    if (!open.isEmpty())
    {
      // The first property of a complex opens its "s" list.
      out.write(open.peek()[0]++ == 0 ? ",\"s\":[" : ",");
    }
    out.write('{');
    if (name != null) out.write("\"n\":" + JSONObject.quote(name) + ",");
    // "t" is always written; a name comes before it with its own trailing comma.
    out.write("\"t\":" + JSONObject.quote(type));
    if (flags != 0) out.write(",\"f\":" + flags);
    if (text != null) out.write(",\"v\":" + JSONObject.quote(text));
    if (display != null) out.write(",\"d\":" + JSONObject.quote(display));
    // Every value, simple or not, gets a counter for its own properties. endValue must pair with
    // each startValue.
    open.push(new int[1]);
  }

  @Override
  public void endValue()
    throws IOException
  {
    // "s" is closed only when opened. A complex with no property ends as {"t":"x"}, and with two
    // as {"t":"x","s":[{..},{..}]}.
    if (open.pop()[0] > 0) out.write(']');
    out.write('}');
  }

  @Override
  public void endDocument()
    throws IOException
  {
    // Flushes the writer so the buffered text reaches the stream.
    out.flush();
  }

  @Override
  public void close()
    throws IOException
  {
    // Closing the writer closes the stream it wraps.
    out.close();
  }

  /**
   * Encodes each value with its display text for the context, so the browser can show values it
   * has no type extension for.
   */
  public static class DisplayEncoder
    extends ValueDocEncoder
  {
    public DisplayEncoder(BsonEncoderPlugin plugin, Context cx)
    {
      super(plugin, cx);
    }

    @Override
    protected String display(BValue v)
    {
      // The display text follows the encoder's context, such as its locale and units.
      return v.toString(getContext());
    }
  }

  private final Writer out;
  /** For each complex being written, the number of its properties written so far. */
  private final Deque<int[]> open = new ArrayDeque<>();
}
