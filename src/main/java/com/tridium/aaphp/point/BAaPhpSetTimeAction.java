package com.tridium.aaphp.point;

import java.util.StringTokenizer;

import javax.baja.control.BControlPoint;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAction;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAaPhpSetTimeAction is an Action, which can open the Time
 * Editor.  This is placed on read-only controlPoints.
 */
public class BAaPhpSetTimeAction extends BAction
{
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BAaPhpSetTimeAction.class);

  /**
   * @return a BTime type.
   */
  public Type getParameterType() { return BTime.TYPE; }

  /**
   * Builds the editor's starting value from the point's current output. Only a string output in
   * "h:m" or "h:m:s" form is parsed; any other token count leaves all fields at zero, so the
   * default is midnight.
   */
  public BValue getParameterDefault()
  {
    // Assumes this action is a child of a control point; any other parent fails the cast.
    BControlPoint pt = (BControlPoint)this.getParent();
    BStatusValue value = (BStatusValue)pt.getOutStatusValue();

    if (value instanceof BStatusString)
    {
      String ss = ((BStatusString)value).getValue();
      System.out.println("ss = " + ss);
      int hour = 0;
      int minute = 0;
      int second = 0;
      //Parse the string value of the point to figure out the default time
      StringTokenizer st = new StringTokenizer(ss, ":");
      int count = st.countTokens();
      if (count == 2)
      {
        try
        {
          hour = Integer.parseInt(st.nextToken());
          minute = Integer.parseInt(st.nextToken());
        }
        catch(Exception e)
        {
          // A non-numeric field gives midnight rather than a partly parsed time.
          return BTime.make(0,0,0);
        }
      }
      else if (count == 3)
      {
        try
        {
          hour = Integer.parseInt(st.nextToken());
          minute = Integer.parseInt(st.nextToken());
          second = Integer.parseInt(st.nextToken());
        }
        catch(Exception e)
        {
          return BTime.make(0,0,0);
        }
      }
      // Parsed values go to BTime.make unchecked, so a string like "25:00" reaches it as hour 25.
      return BTime.make(hour, minute, second);
    }
    else
    {
      //Not a string value, default to midnight
      return BTime.make(0,0,0);
    }
  }

  /**
   * Use the facets of the parent point's out property.
   */
  public BFacets getFacets()
  {
    // Any failure here, including a parent that is not a control point, yields empty facets
    // instead of an exception.
    try
    {
      BControlPoint pt = (BControlPoint)getParent();
      return pt.getSlotFacets(pt.getOutProperty());
    }
    catch(Exception e) {return BFacets.NULL;}
  }



  /**
   * invoke this action against a target component with given actionArg.
   */
  public BValue invoke(BComponent target, BValue arg)
  {
    // The checks run in this order so that each message names the first mismatch: point, then
    // proxy type, then argument type.
    if (!(target instanceof BControlPoint))
      throw new IllegalArgumentException("Setpoint cannot be invoked on " + target.getType());

    BControlPoint pt = (BControlPoint)target;
    Type t = pt.getProxyExt().getType();

    if (!t.is(BAaPhpStarProxyExt.TYPE))
      throw new IllegalArgumentException("Setpoint cannot be invoked on proxy point type " + t);

    if (!arg.getType().is(BTime.TYPE))
      throw new IllegalArgumentException("Invalid Setpoint parameter type " + arg.getType() +
        " for " + pt);

    ((BAaPhpStarProxyExt)pt.getProxyExt()).setTimeAttribute(arg, null);
    // The write is only queued by the proxy ext, so TRUE means the request was accepted, not that
    // the device took it.
    return BBoolean.TRUE;
  }

  /**
   * There is no return type.
   *
   * @return null
   */
  public Type getReturnType() { return null; }

}
