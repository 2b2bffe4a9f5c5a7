package com.tridium.export;

import java.util.List;

import javax.baja.export.BITransformOperation;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BInterface;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BITransformOperationProvider interface provides the
 * transform (export) operations available for a target object.
 *
 * @see BITransformOperation
 */
@NiagaraType
public interface BITransformOperationProvider<T, C extends Context>
  extends BInterface
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Interface 
////////////////////////////////////////////////////////////////
  
  /**
   * Type definition
   */
  public static final Type TYPE = Sys.loadType(BITransformOperationProvider.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /**
   * Return a list of the transforms this provider can export from applied to
   * a target object
   */
  public List<BITransformOperation<? super T, ? super C>> getTransformOperations(T target, C cx);

}
