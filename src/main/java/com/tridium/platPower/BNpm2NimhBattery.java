package com.tridium.platPower;

import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BNpm2NimhBattery Nimh battery on NPM2
 */
public class BNpm2NimhBattery
  extends BNimhBattery
{                        

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
  /** @generated */
  public Type getType() { return TYPE; }
  /** @generated */
  public static final Type TYPE = Sys.loadType(BNpm2NimhBattery.class);
//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

}
