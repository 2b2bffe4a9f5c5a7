/*
 * Defines an action that sends a caller-supplied value to an AaPhp star proxy point as a CV
 * override. The parameterTypeSpec property sets what kind of argument the action asks for, and the
 * parent control point's out facets shape how it is edited. invoke checks the target and argument,
 * then calls setCvOverride on the point's proxy extension with a null context.
 */
package com.tridium.aaphp.point;

import javax.baja.control.BControlPoint;
import javax.baja.sys.BAction;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.BTypeSpec;

/**
 * Provides baja action for override CV value.
 */
public class BAaPhpCvOverrideAction extends BAction
{
/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

////////////////////////////////////////////////////////////////
// Property "parameterTypeSpec"
////////////////////////////////////////////////////////////////

  public static final Property parameterTypeSpec = newProperty(5, BTypeSpec.NULL,null);

  public BTypeSpec getParameterTypeSpec() { return (BTypeSpec)get(parameterTypeSpec); }
  
  public void setParameterTypeSpec(BTypeSpec v) { set(parameterTypeSpec,v,null); }

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAaPhpCvOverrideAction.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  /** Return Facets to be applied to ParameterType */
  public BFacets getFacets()
  {
    try
    {
      BControlPoint pt = (BControlPoint)getParent();
      // Any failure, such as a parent that is not a control point, yields empty facets.
      return pt.getSlotFacets(pt.getOutProperty());
    }
    catch(Exception e)
    {
      return BFacets.NULL;
    }
  }

  @Override
  public Type getParameterType()
  {
    try
    {
      BTypeSpec typeSpec = getParameterTypeSpec();
      // An unset type spec means the action takes no parameter and offers no default.
      if (typeSpec.isNull()) return null;
      return (Type)getParameterTypeSpec().getResolvedType();
    }
    catch(Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  @Override
  public BValue getParameterDefault()
  {
    try
    {
      BTypeSpec typeSpec = getParameterTypeSpec();
      if (typeSpec.isNull()) return null;
      // The default is a fresh instance of the resolved type; Throwable is caught so that a type
      // failing to load or instantiate gives null instead of an error.
      return (BValue)getParameterTypeSpec().getResolvedType().getInstance();
    }
    catch(Throwable e)
    {
      e.printStackTrace();
    }
    return null;
  }

  /** 
   * Verify the target and argument object and invoke 
   * the code to override CV value.
   */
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
    // Type.is also accepts subtypes of BAaPhpStarProxyExt.
    if (!(t.is(BAaPhpStarProxyExt.TYPE)))
    {
      throw new IllegalArgumentException("Setpoint cannot be invoked on proxy point type " + t);
    }

    // The argument must be of the type held in the point's current status value, so a boolean
    // point only accepts a boolean argument.
    if (!arg.getType().is(pt.getStatusValue().getValueValue().getType()))
    {
      throw new IllegalArgumentException("Invalid Setpoint parameter type " + arg.getType() + " for " +pt);
    }
    ((BAaPhpStarProxyExt)pt.getProxyExt()).setCvOverride(arg, null);
         
    // TRUE is returned even though getReturnType declares no result.
    return BBoolean.TRUE;
  }
  
  @Override
  public Type getReturnType() { return null; }

  
}
