package com.tridium.gx.ux;

import javax.baja.naming.BOrd;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.web.js.BJsBuild;

@NiagaraType
public class BGxJsBuild extends BJsBuild
{

  /**
   * Private, so INSTANCE stays the only instance.
   */
  private BGxJsBuild(String id, BOrd[] files, Type[] deps)
  {
    // No dependencies are declared; the single built file carries the scripts.
    super(id, files, deps);
  }

  /**
   * The one shared build: a single minified gx file holding the type extensions' scripts.
   */
  public static final BGxJsBuild INSTANCE = new BGxJsBuild("gx",
    new BOrd[]
    {
      BOrd.make("module://gx/rc/gx.built.min.js")
    },
    new Type[0]
  );

  @Override
  public Type getType() { return TYPE; }
  /**
   * getType returns this one Type for every instance, including INSTANCE.
   */
  public static final Type TYPE = Sys.loadType(BGxJsBuild.class);

}
