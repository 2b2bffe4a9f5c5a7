package com.tridium.search.ux;

import javax.baja.sys.BInterface;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Interface for implementations of search results widgets
 */
public interface BISearchResultsWidget
  extends BInterface
{
  /**
   * Interface constant, so every implementing class shares this one Type, which lets code look up
   * results widgets by interface.
   */
  Type TYPE = Sys.loadType(BISearchResultsWidget.class);
}
