package com.tridium.export;

import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIOwnerDetails provides the owner of a transformed (exported) object.
 */
@NiagaraType
public interface BIOwnerDetails<T>
  extends BInterface
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Interface 
////////////////////////////////////////////////////////////////
  
  /**
   * Type definition
   */
  public static final Type TYPE = Sys.loadType(BIOwnerDetails.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Return the owner of the object being transformed.
   */
  public T getOwner() ;

}
