package javax.baja.bql;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BIAggregator implements a marker interface to denote that the
 * an object implements support for self aggregation during the 
 * select process.
 *
 */
public interface BIAggregator
  extends BInterface
{

  /**
   * Registers this marker interface with the type system when the class loads.
   */
  public static final Type TYPE = Sys.loadType(BIAggregator.class);

}
