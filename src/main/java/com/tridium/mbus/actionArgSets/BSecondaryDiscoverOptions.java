package com.tridium.mbus.actionArgSets;

import com.tridium.mbus.jobs.BMbusTxRxProfile;
import com.tridium.mbus.types.BMbusSecondaryAddressFilters;

import javax.baja.sys.BComponent;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Options for discovering devices by secondary address: filters, bit rates, timing profile, and
 * whether only identification is read.
 */
public class BSecondaryDiscoverOptions
    extends BComponent
{

  /**
   * Slot for identScanOnly property
   */
  public static final Property identScanOnly = newProperty(0, true, null);

  /**
   * Get the identScanOnly property.
   * When true only an identification response is collected during device discovery.
   */
  public boolean getIdentScanOnly() {
    return getBoolean(identScanOnly);
  }

  /**
   * Set the identScanOnly property.
   */
  public void setIdentScanOnly(boolean v) {
    setBoolean(identScanOnly, v, null);
  }

  /**
   * Slot for filters property
   */
  public static final Property filters = newProperty(0, new BMbusSecondaryAddressFilters(), null);

  /**
   * Get the filters property.
   * Define the secondary MBus addresses or ranges of addresses to include or exclude in the
   * device discovery phase.
   */
  public BMbusSecondaryAddressFilters getFilters() {
    return (BMbusSecondaryAddressFilters) get(filters);
  }

  /**
   * Set the filters property.
   */
  public void setFilters(BMbusSecondaryAddressFilters v) {
    set(filters, v, null);
  }

  /**
   * Slot for baudRates property
   */
  public static final Property baudRates = newProperty(0, new BVector(), null);

  /**
   * Get the baudRates property.
   * The bit rates to test each M-Bus device at during device discovery.
   */
  public BVector getBaudRates() {
    return (BVector) get(baudRates);
  }

  /**
   * Set the baudRates property.
   */
  public void setBaudRates(BVector v) {
    set(baudRates, v, null);
  }

  /**
   * Slot for txRxProfile property
   */
  public static final Property txRxProfile = newProperty(0, new BMbusTxRxProfile(), null);

  /**
   * Get the txRxProfile property.
   * Communication profile to use during discovery operation.
   */
  public BMbusTxRxProfile getTxRxProfile() {
    return (BMbusTxRxProfile) get(txRxProfile);
  }

  /**
   * Set the txRxProfile property.
   */
  public void setTxRxProfile(BMbusTxRxProfile v) {
    set(txRxProfile, v, null);
  }

  //region Type
  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BSecondaryDiscoverOptions.class);
  //endregion
}
