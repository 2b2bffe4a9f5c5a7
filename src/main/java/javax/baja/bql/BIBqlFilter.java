package javax.baja.bql;

import javax.baja.agent.BIAgent;
import javax.baja.sys.BInterface;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIBqlFilter is a driver plugin to implement custom filtering logic combined
 * with the +filter() bql function
 *
 */
public interface BIBqlFilter
  extends BInterface, BIAgent
{

  /**
   * Called first before all evaluation.  This occurs in the container
   * of that object being evaluated.
   */
  public abstract void init(BObject owner);

  /**
   * Called to get a k=v predicates to allow as a pushdown
   * to the server
   */
  public abstract String getPredicate(String jsonArgs);

  /**
   * Return true to allow an object into the index.
   */
  public abstract boolean accept(BObject candidate);
  
  /////////////////////////////////////////////////////////////////////////
  // TYPE
  /////////////////////////////////////////////////////////////////////////

  public static final Type TYPE = Sys.loadType(BIBqlFilter.class);

}
