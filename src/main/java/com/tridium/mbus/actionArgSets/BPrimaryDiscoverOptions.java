package com.tridium.mbus.actionArgSets;

import com.tridium.mbus.jobs.BMbusTxRxProfile;
import com.tridium.mbus.types.BMbusPrimaryAddressRange;

import javax.baja.sys.BComponent;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Options for discovering devices by primary address: which addresses, which bit rates and which
 * timing profile.
 */
public class BPrimaryDiscoverOptions
    extends BComponent
{

  /**
   * Slot for addrRange property
   */
  public static final Property addrRange = newProperty(0, new BMbusPrimaryAddressRange(), null);

  /**
   * Get the addrRange property.
   * The primary MBus address or range of addresses to include or exclude in the device discovery
   * phase.
   */
  public BMbusPrimaryAddressRange getAddrRange() {
    return (BMbusPrimaryAddressRange) get(addrRange);
  }

  /**
   * Set the addrRange property.
   */
  public void setAddrRange(BMbusPrimaryAddressRange v) {
    set(addrRange, v, null);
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
  public static final Type TYPE = Sys.loadType(BPrimaryDiscoverOptions.class);
  //endregion
}
