package com.tridium.hx.fieldeditors;

import javax.baja.agent.AgentInfo;
import javax.baja.hx.BHxFieldEditor;
import javax.baja.hx.HxOp;
import javax.baja.io.HtmlWriter;
import javax.baja.sys.BObject;
import javax.baja.sys.BSimple;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.BIFormFactorMini;
import javax.baja.web.js.BIJavaScript;
import javax.baja.web.js.JsInfo;

/**
 * Hx field editor that embeds the value's bajaux field editor in the hx page: a container naming
 * the editor's script and build, holding the field the editor keeps the value's text in, which is
 * posted under the op's path and decoded back into the value on save.
 */
public class BHxBajauxFE
  extends BHxFieldEditor
{
  public static final BHxBajauxFE INSTANCE = new BHxBajauxFE();

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BHxBajauxFE.class);

  protected BHxBajauxFE() {}

  public void write(HxOp op) throws Exception
  {
    BObject value = op.get();
    JsInfo js = jsInfo(value, op);
    HtmlWriter out = op.getHtmlWriter();
    out.w("<div class='hx-bajaux'")
       .attr("data-js", js == null ? "" : js.getJs())
       .attr("data-build", js == null || js.getBuildType() == null ? "" : js.getBuildType())
       .w(">");
    // The input is named by the op's path, which is where save reads the posted text from.
    out.w("<input type='text'")
       .attr("name", op.getPath())
       .attr("value", value instanceof BSimple ? ((BSimple)value).encodeToString() : String.valueOf(value));
    // A read-only field may still be posted. save ignores its text.
    if (op.isReadonly()) out.w(" readonly='readonly'");
    out.println("/></div>");
  }

  /** The posted text decoded into the value's type; the value itself when read-only or not posted. */
  public BObject save(HxOp op) throws Exception
  {
    BObject value = op.get();
    String text = op.getFormValue();
    // The value stays as it is when the op is read-only, nothing was posted, or the value is not a
    // BSimple.
    if (op.isReadonly() || text == null || !(value instanceof BSimple)) return value;
    return ((BSimple)value).decodeFromString(text);
  }

  private static JsInfo jsInfo(BObject value, HxOp op)
  {
    // Takes the first agent that is both a JavaScript view and a mini form factor. With none, null
    // is returned and the container gets empty attributes.
    for (AgentInfo a : value.getAgents(op))
      if (a.getAgentType().is(BIJavaScript.TYPE) && a.getAgentType().is(BIFormFactorMini.TYPE))
        return ((BIJavaScript)a.getInstance()).getJsInfo(op);
    return null;
  }
}
