package com.tridium.bql;

import com.tridium.bql.function.BCount;

import javax.baja.sys.BSingleton;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * The library of BQL functions. An aggregate function is a static field of the function's name
 * holding the aggregator types to try, in order; a scalar function is a public static method.
 */
public final class BBqlLibrary
  extends BSingleton
{
  /** COUNT: the number of rows whose parameter is not null. */
  public static final Type[] count = { BCount.TYPE };

  /**
   * The only instance, as the constructor is private. Fields like count are found reflectively by
   * FunctionUtil.getAggregateDef.
   */
  public static final BBqlLibrary INSTANCE = new BBqlLibrary();
  private BBqlLibrary() {}

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBqlLibrary.class);
}
