package com.tridium.aaphp.point;

import java.util.StringTokenizer;

import javax.baja.control.BControlPoint;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BAction;
import javax.baja.sys.BBoolean;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BMonth;
import javax.baja.sys.BValue;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Action that sets a date attribute.
 */
public class BAaPhpSetDateAction extends BAction
{

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/
//@formatter:off
@Override
public Type getType() { return TYPE; }
public static final Type TYPE = Sys.loadType(BAaPhpSetDateAction.class);
//@formatter:on
/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/


  @Override
  public Type getParameterType() { return BAbsTime.TYPE; }

  /**
   * Default to the date in the point's "month/day/year" string value,
   * or to now if it cannot be parsed.
   */
  @Override
  public BValue getParameterDefault()
  {
    // The point's string is read as month/day/year; "3/15/2024" gives March 15, 2024, with the
    // month moved to 0-based for BMonth.
    BControlPoint pt = (BControlPoint)getParent();

    BStatusValue value = pt.getOutStatusValue();
    if (value instanceof BStatusString)
    {
      String ss = ((BStatusString)value).getValue();
      System.out.println("ss = "+ss);
      int day = 0, month = 0, year = 0;
      StringTokenizer st = new StringTokenizer(ss, "/");
      int count = st.countTokens();
      // Any count other than three parts, or any part that is not a number, falls back to the
      // current time.
      if (count == 3)
      {
        try
        {
          month = Integer.parseInt(st.nextToken());
          day = Integer.parseInt(st.nextToken());
          year = Integer.parseInt(st.nextToken());
        }
        catch(Exception e)
        {
          return BAbsTime.now();
        }
        // Out-of-range parts such as month 13 are passed on as they are and may throw from make.
        return BAbsTime.make(year, BMonth.make(month - 1), day);
      }
    }
    return BAbsTime.now();
  }

  /** Return Facets to be applied to ParameterType */
  @Override
  public BFacets getFacets()
  {
    try
    {
      BControlPoint pt = (BControlPoint)getParent();
      return pt.getSlotFacets(pt.getOutProperty());
    }
    catch(Exception e)
    {
      return BFacets.NULL;
    }
  }

  /**
   * Verify the target and argument object and invoke the code to write Setpoint
   * with new value.
   */
  @Override
  public BValue invoke(BComponent target, BValue arg)
  {
    if (!(target instanceof BControlPoint))
    {
      throw new IllegalArgumentException("Setpoint cannot be invoked on " + target.getType());
    }

    /*
     * Ensure target and argument are valid.
     */
    BControlPoint pt = (BControlPoint)target;
    Type t = pt.getProxyExt().getType();
    if (!(t.is(BAaPhpStarProxyExt.TYPE)))
    {
      throw new IllegalArgumentException("Setpoint cannot be invoked on proxy point type " + t);
    }

    // Only an absolute time is accepted; its date part is what gets written.
    if (!arg.getType().is(BAbsTime.TYPE))
    {
      throw new IllegalArgumentException("Invalid Setpoint parameter type " + arg.getType() + " for " + pt);
    }

    ((BAaPhpStarProxyExt)pt.getProxyExt()).setDateAttribute(arg, null);

    return BBoolean.TRUE;
  }

  @Override
  public Type getReturnType() { return null; }

}
