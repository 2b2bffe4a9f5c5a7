package javax.baja.converters.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

@NiagaraType
public class BConvertersJsBuild extends BJsBuild
{

  /**
   * Private, so INSTANCE stays the only instance.
   */
  private BConvertersJsBuild(String id, BOrd[] files, Type[] deps)
  {
    // The id, files and dependencies pass to BJsBuild unchanged. INSTANCE passes one file and no
    // dependencies.
    super(id, files, deps);
  }

  /**
   * The one shared build: a single minified converters file holding the type extensions' scripts.
   */
  public static final BConvertersJsBuild INSTANCE = new BConvertersJsBuild("converters",
    new BOrd[]
    {
      BOrd.make("module://converters/rc/converters.built.min.js")
    },
    new Type[0]
  );

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BConvertersJsBuild.class);

}
