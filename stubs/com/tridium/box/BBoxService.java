// Stand-in for the framework's box service, the browser's transport into the station (com.tridium.box).
// A frame carries messages "m": [{"r": request id, "c": channel, "b": body}]; the "rpc" channel's body
// {"typeSpec", "method", "args": [strings, or objects for map parameters]} calls that type's static @NiagaraRpc method offered on
// the box transport, in the op's context with the facet transportType=box; a body with "ord" calls
// the method on the component the ord resolves to (a non-static one too). The reply frame holds,
// per message, "b" the result as JSON or "e" the error's message.
package com.tridium.box;

import com.tridium.json.JSONArray;
import com.tridium.json.JSONObject;

import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Arrays;

import javax.baja.rpc.NiagaraRpc;
import javax.baja.rpc.TransportType;
import javax.baja.sys.BFacets;
import javax.baja.sys.BString;
import javax.baja.sys.BasicContext;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public class BBoxService extends javax.baja.sys.BAbstractService
{
  public void handleBoxFrame(JSONObject frame, Writer writer, BoxOp op) throws Exception
  {
    JSONArray in = frame.optJSONArray("m");
    JSONArray out = new JSONArray();
    for (int i = 0; in != null && i < in.length(); i++)
    {
      JSONObject m = in.getJSONObject(i);
      JSONObject reply = new JSONObject().put("r", m.opt("r")).put("c", m.optString("c"));
      try
      {
        if (!"rpc".equals(m.optString("c"))) throw new IllegalArgumentException("Unknown channel: " + m.optString("c"));
        reply.put("b", JSONObject.wrap(rpc(m.getJSONObject("b"), op == null ? null : op.getContext())));
      }
      catch (InvocationTargetException e) { reply.put("e", String.valueOf(e.getCause().getMessage())); }
      catch (Exception e) { reply.put("e", String.valueOf(e.getMessage())); }
      out.put(reply);
    }
    JSONObject response = new JSONObject().put("p", frame.opt("p")).put("v", frame.opt("v")).put("id", frame.opt("id")).put("m", out);
    writer.write(response.toString());
  }

  private static Object rpc(JSONObject body, Context cx) throws Exception
  {
    Object target = body.has("ord") ? javax.baja.naming.BOrd.make(body.getString("ord")).get() : null;
    Type type = Sys.getType(body.getString("typeSpec"));
    JSONArray args = body.optJSONArray("args");
    int n = args == null ? 0 : args.length();
    for (Method m : type.getTypeClass().getMethods())
    {
      NiagaraRpc rpc = m.getAnnotation(NiagaraRpc.class);
      Class<?>[] params = m.getParameterTypes();
      if (rpc == null || !m.getName().equals(body.getString("method")) || (target == null && !Modifier.isStatic(m.getModifiers()))
        || params.length != n + 1 || params[n] != Context.class
        || Arrays.stream(rpc.transports()).noneMatch(t -> t.type() == TransportType.box)) continue;
      Object[] values = new Object[n + 1];
      for (int i = 0; i < n; i++) values[i] = params[i] == java.util.Map.class ? args.getJSONObject(i).toMap() : String.valueOf(args.get(i));
      values[n] = new BasicContext(cx, BFacets.make("transportType", BString.make(TransportType.box.name())));
      return m.invoke(target, values);
    }
    throw new NoSuchMethodException(body.getString("typeSpec") + "." + body.getString("method") + " for box with " + n + " argument(s)");
  }

  public Type[] getServiceTypes() { return new Type[] { TYPE }; }

  public static final Type TYPE = Sys.loadType(BBoxService.class);
  public Type getType() { return TYPE; }
}
