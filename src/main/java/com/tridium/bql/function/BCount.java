/*
 * Aggregator that tallies the objects fed to aggregate and reports the running tally as a BInteger
 * from commit.
 */
package com.tridium.bql.function;

import javax.baja.bql.BIAggregator;
import javax.baja.sys.BInteger;
import javax.baja.sys.BObject;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

public final class BCount
    extends BObject
    implements BIAggregator
{

  public void aggregate(BObject object)
  {
    // Null rows are skipped, so they never raise the count.
    if (object != null)
      count++;
  }

  public BInteger commit()
  {
    return BInteger.make(count);
  }

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BCount.class);

  public int count = 0;

}
