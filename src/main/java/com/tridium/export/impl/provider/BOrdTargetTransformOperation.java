/*
 * Pairs an OrdTarget with the transformer to apply to it and returns both through the
 * BITransformOperation accessors, so a destination type can run the transform without knowing
 * either part. Both values are fixed at construction.
 */
package com.tridium.export.impl.provider;

import javax.baja.export.BITransformOperation;
import javax.baja.naming.OrdTarget;
import javax.baja.nre.annotations.NiagaraType;
import javax.baja.sys.BObject;
import javax.baja.sys.Context;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.transform.BITransformer;

/**
 * BOrdTargetTransformOperation pairs an OrdTarget with the BITransformer that transforms it
 *
 */
@NiagaraType
public class BOrdTargetTransformOperation
  extends BObject
  implements BITransformOperation<OrdTarget, Context>
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Type 
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BOrdTargetTransformOperation.class);
  
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BOrdTargetTransformOperation(BITransformer<? super OrdTarget, ? super Context> transformer, OrdTarget ordTarget)
  {
    // Neither argument is checked for null; the values are stored as passed and returned by the
    // getters.
    this.transformer = transformer;
    this.target = ordTarget;
  }

  @Override
  public BITransformer<? super OrdTarget, ? super Context> getTransformer()
  {
    return transformer;
  }

  @Override
  public OrdTarget getTransformedObject()
  {
    return target;
  }

  /**
   * The wildcards allow a transformer declared for a supertype of OrdTarget or Context.
   */
  private final BITransformer<? super OrdTarget, ? super Context> transformer;
  private final OrdTarget target;
}
