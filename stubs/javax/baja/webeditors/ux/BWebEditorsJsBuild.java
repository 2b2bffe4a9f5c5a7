// Stand-in for the framework's web editors (bajaux field editors and views) JavaScript build (javax.baja.webeditors.ux): its bundle,
// served by the framework's webEditors module, which is not in this tree.
package javax.baja.webeditors.ux;

import javax.baja.naming.BOrd;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

public final class BWebEditorsJsBuild extends BJsBuild
{
  private BWebEditorsJsBuild()
  {
    super("webEditors", new BOrd[] { BOrd.make("module://webEditors/rc/webEditors.built.min.js") }, new Type[0]);
  }

  public static final BWebEditorsJsBuild INSTANCE = new BWebEditorsJsBuild();
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BWebEditorsJsBuild.class);
}
