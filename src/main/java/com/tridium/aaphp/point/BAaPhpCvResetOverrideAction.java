/*
 * Defines a parameterless action that clears the CV override on an AaPhp star proxy point. invoke
 * checks that the target is a control point whose proxy extension is a BAaPhpStarProxyExt, then
 * calls resetCvOverride with the action argument and a null context.
 */
package com.tridium.aaphp.point;

import javax.baja.control.BControlPoint;
import javax.baja.sys.BAction;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Provides baja action for reseting CV override 
 */
public class BAaPhpCvResetOverrideAction extends BAction
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAaPhpCvResetOverrideAction.class);



	@Override 
	public Type getParameterType() { return null; }

	@Override
  public BValue getParameterDefault() { return null;	 }

	/** Return no facets */
  @Override 
  public BFacets getFacets() { return BFacets.NULL; }

  @Override
  public BValue invoke(BComponent target, BValue arg) 
  {
    if (!(target instanceof BControlPoint))
      throw new IllegalArgumentException("Setpoint cannot be invoked on " + target.getType());
    
    /*
     * Ensure target and argument are valid.
     */
    BControlPoint pt = (BControlPoint)target;
    Type t = pt.getProxyExt().getType();
    if (!(t.is(BAaPhpStarProxyExt.TYPE)))
    {
      throw new IllegalArgumentException("Setpoint cannot be invoked on proxy point type "+t);
    }
      
    ((BAaPhpStarProxyExt)pt.getProxyExt()).resetCvOverride(arg, null);
         
    // The argument is passed to resetCvOverride unchecked, as getParameterType declares none, and
    // TRUE is returned though getReturnType declares no result.
    return BBoolean.TRUE;
  }

  @Override
  public Type getReturnType() { return null; }

}
