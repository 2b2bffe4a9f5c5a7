// Stand-in for the framework's JavaScript reference (javax.baja.web.js): a script's module ord
// and the type of the JS build that serves it.
package javax.baja.web.js;

import javax.baja.naming.BOrd;
import javax.baja.sys.Type;

public final class JsInfo
{
  public static JsInfo make(BOrd js, Type build) { return new JsInfo(js, build); }

  private JsInfo(BOrd js, Type build)
  {
    this.js = js;
    this.build = build;
  }

  public BOrd getJs() { return js; }
  /** The script's module id: "module://m/rc/x.js" is "nmodule/m/rc/x". */
  public String getJsId() { String s = js.toString(); return s.replaceFirst("^module://", "nmodule/").replaceFirst("\\.js$", ""); }
  /** The module ids of the builds the script loads through, dependencies first. */
  public String[] getBuiltJsIds()
  {
    if (build == null) return new String[0];
    return getBuild().getDependencyChain().stream().flatMap(b -> java.util.Arrays.stream(b.getFiles()))
      .map(f -> JsInfo.make(f, null).getJsId()).toArray(String[]::new);
  }
  public Type getBuildType() { return build; }
  /** The build's shared instance, or null when the script names no build. */
  public BJsBuild getBuild() { return build == null ? null : (BJsBuild)build.getInstance(); }
  public String toString() { return js + (build == null ? "" : " in " + build); }

  private final BOrd js;
  private final Type build;
}
