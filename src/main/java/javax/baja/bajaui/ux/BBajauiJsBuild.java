/*
 * Declares the bajaui JavaScript build as a single static instance that lists one minified bundle
 * and names three other builds it depends on, by their types.
 */
package javax.baja.bajaui.ux;

import com.tridium.gx.ux.BGxJsBuild;

import javax.baja.converters.ux.BConvertersJsBuild;
import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;
import javax.baja.webeditors.ux.BWebEditorsJsBuild;

@NiagaraType
public class BBajauiJsBuild extends BJsBuild
{

  /**
   * Private, so INSTANCE is the only instance this class creates.
   */
  private BBajauiJsBuild(String id, BOrd[] files, Type[] deps)
  {
    super(id, files, deps);
  }

  /**
   * The dependency builds are given by their Type constants, not by their file ords.
   */
  public static final BBajauiJsBuild INSTANCE = new BBajauiJsBuild("bajaui",
    new BOrd[]
    {
      BOrd.make("module://bajaui/rc/bajaui.built.min.js")
    },
    new Type[]
    {
      BConvertersJsBuild.TYPE,
      BGxJsBuild.TYPE,
      BWebEditorsJsBuild.TYPE
    }
  );

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBajauiJsBuild.class);

}
