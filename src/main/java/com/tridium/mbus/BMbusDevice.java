package com.tridium.mbus;

import com.tridium.basicdriver.BBasicDevice;
import com.tridium.mbus.actionArgSets.BLivePointSearchDiscoverOptions;
import com.tridium.mbus.comm.MBusTxTimings;
import com.tridium.mbus.db.BMbusNetworkDatabase;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.enums.BMbusAppReset;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.enums.BMbusDeviceTypeId;
import com.tridium.mbus.enums.BMbusHeaderTypes;
import com.tridium.mbus.enums.BMbusTestControl;
import com.tridium.mbus.history.BMbusHistoryDeviceExt;
import com.tridium.mbus.jobs.BMbusAssignAddressJob;
import com.tridium.mbus.jobs.BMbusLivePointSearchDiscoveryJob;
import com.tridium.mbus.messages.MbusLongFrameMessage;
import com.tridium.mbus.messages.MbusReceivedLongFrame;
import com.tridium.mbus.messages.MbusReqSkeMessage;
import com.tridium.mbus.messages.MbusReqUd1Message;
import com.tridium.mbus.messages.MbusReqUd2Message;
import com.tridium.mbus.messages.MbusResponseMessage;
import com.tridium.mbus.messages.MbusSndNkeMessage;
import com.tridium.mbus.messages.MbusSndUdMessage;
import com.tridium.mbus.point.BMbusPointDeviceExt;
import com.tridium.mbus.types.BMbusCommand;
import com.tridium.mbus.utils.MbusLogInputOutput;
import com.tridium.mbus.utils.MbusToolkit;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.naming.BOrd;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.Action;
import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BValue;
import javax.baja.sys.Context;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.IFuture;
import javax.baja.util.Invocation;

public final class BMbusDevice
  extends BBasicDevice
{

//region Properties

  /**
   * Slot for the {@code mbusConfig} property.
   * @see #getMbusConfig
   * @see #setMbusConfig
   */
  public static final Property mbusConfig = newProperty(264, new BMbusConfig(), null);

  /**
   * Get the {@code mbusConfig} property.
   * @see #mbusConfig
   */
  public BMbusConfig getMbusConfig() { return (BMbusConfig)get(mbusConfig); }

  /**
   * Set the {@code mbusConfig} property.
   * @see #mbusConfig
   */
  public void setMbusConfig(BMbusConfig v) { set(mbusConfig, v, null); }

  /**
   * Slot for the {@code modelName} property.
   * @see #getModelName
   * @see #setModelName
   */
  public static final Property modelName = newProperty(0, "", null);

  /**
   * Get the {@code modelName} property.
   * @see #modelName
   */
  public String getModelName() { return getString(modelName); }

  /**
   * Set the {@code modelName} property.
   * @see #modelName
   */
  public void setModelName(String v) { setString(modelName, v, null); }

  /**
   * Slot for the {@code pollFrequency} property.
   * @see #getPollFrequency
   * @see #setPollFrequency
   */
  public static final Property pollFrequency = newProperty(0, BPollFrequency.normal, null);

  /**
   * Get the {@code pollFrequency} property.
   * @see #pollFrequency
   */
  public BPollFrequency getPollFrequency() { return (BPollFrequency)get(pollFrequency); }

  /**
   * Set the {@code pollFrequency} property.
   * @see #pollFrequency
   */
  public void setPollFrequency(BPollFrequency v) { set(pollFrequency, v, null); }

  /**
   * Slot for the {@code baudRate} property.
   * @see #getBaudRate
   * @see #setBaudRate
   */
  public static final Property baudRate = newProperty(0, BMbusBaudRate.baud300, null);

  /**
   * Get the {@code baudRate} property.
   * @see #baudRate
   */
  public BMbusBaudRate getBaudRate() { return (BMbusBaudRate)get(baudRate); }

  /**
   * Set the {@code baudRate} property.
   * @see #baudRate
   */
  public void setBaudRate(BMbusBaudRate v) { set(baudRate, v, null); }

  /**
   * Slot for the {@code primaryAddress} property.
   * @see #getPrimaryAddress
   * @see #setPrimaryAddress
   */
  public static final Property primaryAddress = newProperty(0, 0, BFacets.make("min", BInteger.make(0), "max", BInteger.make(250), "fieldWidth", BInteger.make(3)));

  /**
   * Get the {@code primaryAddress} property.
   * @see #primaryAddress
   */
  public int getPrimaryAddress() { return getInt(primaryAddress); }

  /**
   * Set the {@code primaryAddress} property.
   * @see #primaryAddress
   */
  public void setPrimaryAddress(int v) { setInt(primaryAddress, v, null); }

  /**
   * Slot for the {@code secondaryAddress} property.
   * @see #getSecondaryAddress
   * @see #setSecondaryAddress
   */
  public static final Property secondaryAddress = newProperty(0, "", BFacets.make("fieldWidth", BInteger.make(16)));

  /**
   * Get the {@code secondaryAddress} property.
   * @see #secondaryAddress
   */
  public String getSecondaryAddress() { return getString(secondaryAddress); }

  /**
   * Set the {@code secondaryAddress} property.
   * @see #secondaryAddress
   */
  public void setSecondaryAddress(String v) { setString(secondaryAddress, v, null); }

  /**
   * Slot for the {@code addressMode} property.
   * @see #getAddressMode
   * @see #setAddressMode
   */
  public static final Property addressMode = newProperty(0, BMbusAddressing.primary, null);

  /**
   * Get the {@code addressMode} property.
   * @see #addressMode
   */
  public BMbusAddressing getAddressMode() { return (BMbusAddressing)get(addressMode); }

  /**
   * Set the {@code addressMode} property.
   * @see #addressMode
   */
  public void setAddressMode(BMbusAddressing v) { set(addressMode, v, null); }

  /**
   * Slot for the {@code cycleQuantity} property.
   * @see #getCycleQuantity
   * @see #setCycleQuantity
   */
  public static final Property cycleQuantity = newProperty(Flags.READONLY | Flags.HIDDEN, 1, null);

  /**
   * Get the {@code cycleQuantity} property.
   * @see #cycleQuantity
   */
  public int getCycleQuantity() { return getInt(cycleQuantity); }

  /**
   * Set the {@code cycleQuantity} property.
   * @see #cycleQuantity
   */
  public void setCycleQuantity(int v) { setInt(cycleQuantity, v, null); }

  /**
   * Slot for the {@code resetRequired} property.
   * @see #getResetRequired
   * @see #setResetRequired
   */
  public static final Property resetRequired = newProperty(Flags.HIDDEN, true, null);

  /**
   * Get the {@code resetRequired} property.
   * @see #resetRequired
   */
  public boolean getResetRequired() { return getBoolean(resetRequired); }

  /**
   * Set the {@code resetRequired} property.
   * @see #resetRequired
   */
  public void setResetRequired(boolean v) { setBoolean(resetRequired, v, null); }

  /**
   * Slot for the {@code resetRequiredForPing} property.
   * @see #getResetRequiredForPing
   * @see #setResetRequiredForPing
   */
  public static final Property resetRequiredForPing = newProperty(Flags.HIDDEN, true, null);

  /**
   * Get the {@code resetRequiredForPing} property.
   * @see #resetRequiredForPing
   */
  public boolean getResetRequiredForPing() { return getBoolean(resetRequiredForPing); }

  /**
   * Set the {@code resetRequiredForPing} property.
   * @see #resetRequiredForPing
   */
  public void setResetRequiredForPing(boolean v) { setBoolean(resetRequiredForPing, v, null); }

  /**
   * Slot for the {@code inhibitPing} property.
   * @see #getInhibitPing
   * @see #setInhibitPing
   */
  public static final Property inhibitPing = newProperty(Flags.HIDDEN, false, null);

  /**
   * Get the {@code inhibitPing} property.
   * @see #inhibitPing
   */
  public boolean getInhibitPing() { return getBoolean(inhibitPing); }

  /**
   * Set the {@code inhibitPing} property.
   * @see #inhibitPing
   */
  public void setInhibitPing(boolean v) { setBoolean(inhibitPing, v, null); }

  /**
   * Slot for the {@code fcBitState} property.
   * @see #getFcBitState
   * @see #setFcBitState
   */
  public static final Property fcBitState = newProperty(Flags.READONLY, false, null);

  /**
   * Get the {@code fcBitState} property.
   * @see #fcBitState
   */
  public boolean getFcBitState() { return getBoolean(fcBitState); }

  /**
   * Set the {@code fcBitState} property.
   * @see #fcBitState
   */
  public void setFcBitState(boolean v) { setBoolean(fcBitState, v, null); }

  /**
   * Slot for the {@code fcBitInUse} property.
   * @see #getFcBitInUse
   * @see #setFcBitInUse
   */
  public static final Property fcBitInUse = newProperty(0, true, null);

  /**
   * Get the {@code fcBitInUse} property.
   * @see #fcBitInUse
   */
  public boolean getFcBitInUse() { return getBoolean(fcBitInUse); }

  /**
   * Set the {@code fcBitInUse} property.
   * @see #fcBitInUse
   */
  public void setFcBitInUse(boolean v) { setBoolean(fcBitInUse, v, null); }

  /**
   * Slot for the {@code reqSkeCapable} property.
   * @see #getReqSkeCapable
   * @see #setReqSkeCapable
   */
  public static final Property reqSkeCapable = newProperty(0, false, null);

  /**
   * Get the {@code reqSkeCapable} property.
   * @see #reqSkeCapable
   */
  public boolean getReqSkeCapable() { return getBoolean(reqSkeCapable); }

  /**
   * Set the {@code reqSkeCapable} property.
   * @see #reqSkeCapable
   */
  public void setReqSkeCapable(boolean v) { setBoolean(reqSkeCapable, v, null); }

  /**
   * Slot for the {@code identNumber} property.
   * @see #getIdentNumber
   * @see #setIdentNumber
   */
  public static final Property identNumber = newProperty(Flags.READONLY, "", BFacets.make("fieldWidth", BInteger.make(8)));

  /**
   * Get the {@code identNumber} property.
   * @see #identNumber
   */
  public String getIdentNumber() { return getString(identNumber); }

  /**
   * Set the {@code identNumber} property.
   * @see #identNumber
   */
  public void setIdentNumber(String v) { setString(identNumber, v, null); }

  /**
   * Slot for the {@code manufacturer} property.
   * @see #getManufacturer
   * @see #setManufacturer
   */
  public static final Property manufacturer = newProperty(Flags.READONLY, "", BFacets.make("fieldWidth", BInteger.make(3)));

  /**
   * Get the {@code manufacturer} property.
   * @see #manufacturer
   */
  public String getManufacturer() { return getString(manufacturer); }

  /**
   * Set the {@code manufacturer} property.
   * @see #manufacturer
   */
  public void setManufacturer(String v) { setString(manufacturer, v, null); }

  /**
   * Slot for the {@code manufString} property.
   * @see #getManufString
   * @see #setManufString
   */
  public static final Property manufString = newProperty(Flags.HIDDEN, "", null);

  /**
   * Get the {@code manufString} property.
   * @see #manufString
   */
  public String getManufString() { return getString(manufString); }

  /**
   * Set the {@code manufString} property.
   * @see #manufString
   */
  public void setManufString(String v) { setString(manufString, v, null); }

  /**
   * Slot for the {@code versionNumber} property.
   * @see #getVersionNumber
   * @see #setVersionNumber
   */
  public static final Property versionNumber = newProperty(Flags.HIDDEN, 0, null);

  /**
   * Get the {@code versionNumber} property.
   * @see #versionNumber
   */
  public int getVersionNumber() { return getInt(versionNumber); }

  /**
   * Set the {@code versionNumber} property.
   * @see #versionNumber
   */
  public void setVersionNumber(int v) { setInt(versionNumber, v, null); }

  /**
   * Slot for the {@code deviceTypeId} property.
   * @see #getDeviceTypeId
   * @see #setDeviceTypeId
   */
  public static final Property deviceTypeId = newProperty(0, BMbusDeviceTypeId.other, null);

  /**
   * Get the {@code deviceTypeId} property.
   * @see #deviceTypeId
   */
  public BMbusDeviceTypeId getDeviceTypeId() { return (BMbusDeviceTypeId)get(deviceTypeId); }

  /**
   * Set the {@code deviceTypeId} property.
   * @see #deviceTypeId
   */
  public void setDeviceTypeId(BMbusDeviceTypeId v) { set(deviceTypeId, v, null); }

  /**
   * Slot for the {@code applicationResetType} property.
   * @see #getApplicationResetType
   * @see #setApplicationResetType
   */
  public static final Property applicationResetType = newProperty(Flags.HIDDEN, BMbusAppReset.all, null);

  /**
   * Get the {@code applicationResetType} property.
   * @see #applicationResetType
   */
  public BMbusAppReset getApplicationResetType() { return (BMbusAppReset)get(applicationResetType); }

  /**
   * Set the {@code applicationResetType} property.
   * @see #applicationResetType
   */
  public void setApplicationResetType(BMbusAppReset v) { set(applicationResetType, v, null); }

  /**
   * Slot for the {@code subTelegramNumber} property.
   * @see #getSubTelegramNumber
   * @see #setSubTelegramNumber
   */
  public static final Property subTelegramNumber = newProperty(Flags.HIDDEN, 0, null);

  /**
   * Get the {@code subTelegramNumber} property.
   * @see #subTelegramNumber
   */
  public int getSubTelegramNumber() { return getInt(subTelegramNumber); }

  /**
   * Set the {@code subTelegramNumber} property.
   * @see #subTelegramNumber
   */
  public void setSubTelegramNumber(int v) { setInt(subTelegramNumber, v, null); }

  /**
   * Slot for the {@code history} property.
   * @see #getHistory
   * @see #setHistory
   */
  public static final Property history = newProperty(0, new BMbusHistoryDeviceExt(), null);

  /**
   * Get the {@code history} property.
   * @see #history
   */
  public BMbusHistoryDeviceExt getHistory() { return (BMbusHistoryDeviceExt)get(history); }

  /**
   * Set the {@code history} property.
   * @see #history
   */
  public void setHistory(BMbusHistoryDeviceExt v) { set(history, v, null); }

  /**
   * Slot for the {@code points} property.
   * @see #getPoints
   * @see #setPoints
   */
  public static final Property points = newProperty(0, new BMbusPointDeviceExt(), null);

  /**
   * Get the {@code points} property.
   * @see #points
   */
  public BMbusPointDeviceExt getPoints() { return (BMbusPointDeviceExt)get(points); }

  /**
   * Set the {@code points} property.
   * @see #points
   */
  public void setPoints(BMbusPointDeviceExt v) { set(points, v, null); }

  /**
   * Slot for the {@code headerType} property.
   * @see #getHeaderType
   * @see #setHeaderType
   */
  public static final Property headerType = newProperty(0, BMbusHeaderTypes.asMessage, null);

  /**
   * Get the {@code headerType} property.
   * @see #headerType
   */
  public BMbusHeaderTypes getHeaderType() { return (BMbusHeaderTypes)get(headerType); }

  /**
   * Set the {@code headerType} property.
   * @see #headerType
   */
  public void setHeaderType(BMbusHeaderTypes v) { set(headerType, v, null); }

  /**
   * Slot for the {@code maxInputsPerCycleCount} property.
   * @see #getMaxInputsPerCycleCount
   * @see #setMaxInputsPerCycleCount
   */
  public static final Property maxInputsPerCycleCount = newProperty(Flags.HIDDEN, 0, null);

  /**
   * Get the {@code maxInputsPerCycleCount} property.
   * @see #maxInputsPerCycleCount
   */
  public int getMaxInputsPerCycleCount() { return getInt(maxInputsPerCycleCount); }

  /**
   * Set the {@code maxInputsPerCycleCount} property.
   * @see #maxInputsPerCycleCount
   */
  public void setMaxInputsPerCycleCount(int v) { setInt(maxInputsPerCycleCount, v, null); }

  /**
   * Slot for the {@code allowMultipleRecords} property.
   * @see #getAllowMultipleRecords
   * @see #setAllowMultipleRecords
   */
  public static final Property allowMultipleRecords = newProperty(Flags.READONLY | Flags.HIDDEN, true, null);

  /**
   * Get the {@code allowMultipleRecords} property.
   * @see #allowMultipleRecords
   */
  public boolean getAllowMultipleRecords() { return getBoolean(allowMultipleRecords); }

  /**
   * Set the {@code allowMultipleRecords} property.
   * @see #allowMultipleRecords
   */
  public void setAllowMultipleRecords(boolean v) { setBoolean(allowMultipleRecords, v, null); }

  /**
   * Slot for the {@code maxSpecialFunctionReads} property.
   * @see #getMaxSpecialFunctionReads
   * @see #setMaxSpecialFunctionReads
   */
  public static final Property maxSpecialFunctionReads = newProperty(Flags.READONLY | Flags.HIDDEN, 1000, null);

  /**
   * Get the {@code maxSpecialFunctionReads} property.
   * @see #maxSpecialFunctionReads
   */
  public int getMaxSpecialFunctionReads() { return getInt(maxSpecialFunctionReads); }

  /**
   * Set the {@code maxSpecialFunctionReads} property.
   * @see #maxSpecialFunctionReads
   */
  public void setMaxSpecialFunctionReads(int v) { setInt(maxSpecialFunctionReads, v, null); }

  /**
   * Slot for the {@code commandHidden} property.
   * @see #getCommandHidden
   * @see #setCommandHidden
   */
  public static final Property commandHidden = newProperty(Flags.HIDDEN, new BMbusCommand(), null);

  /**
   * Get the {@code commandHidden} property.
   * @see #commandHidden
   */
  public BMbusCommand getCommandHidden() { return (BMbusCommand)get(commandHidden); }

  /**
   * Set the {@code commandHidden} property.
   * @see #commandHidden
   */
  public void setCommandHidden(BMbusCommand v) { set(commandHidden, v, null); }

  /**
   * Slot for the {@code fabricationNumber} property.
   * @see #getFabricationNumber
   * @see #setFabricationNumber
   */
  public static final Property fabricationNumber = newProperty(Flags.READONLY, "", BFacets.make("fieldWidth", BInteger.make(8)));

  /**
   * Get the {@code fabricationNumber} property.
   * @see #fabricationNumber
   */
  public String getFabricationNumber() { return getString(fabricationNumber); }

  /**
   * Set the {@code fabricationNumber} property.
   * @see #fabricationNumber
   */
  public void setFabricationNumber(String v) { setString(fabricationNumber, v, null); }

  /**
   * Slot for the {@code readoutModeNumber} property.
   * @see #getReadoutModeNumber
   * @see #setReadoutModeNumber
   */
  public static final Property readoutModeNumber = newProperty(Flags.READONLY, 0, BFacets.make("fieldWidth", BInteger.make(2)));

  /**
   * Get the {@code readoutModeNumber} property.
   * @see #readoutModeNumber
   */
  public int getReadoutModeNumber() { return getInt(readoutModeNumber); }

  /**
   * Set the {@code readoutModeNumber} property.
   * @see #readoutModeNumber
   */
  public void setReadoutModeNumber(int v) { setInt(readoutModeNumber, v, null); }

  /**
   * Slot for the {@code mbusMeterStatusDescription} property.
   * @see #getMbusMeterStatusDescription
   * @see #setMbusMeterStatusDescription
   */
  public static final Property mbusMeterStatusDescription = newProperty(Flags.READONLY, "No status Input", null);

  /**
   * Get the {@code mbusMeterStatusDescription} property.
   * @see #mbusMeterStatusDescription
   */
  public String getMbusMeterStatusDescription() { return getString(mbusMeterStatusDescription); }

  /**
   * Set the {@code mbusMeterStatusDescription} property.
   * @see #mbusMeterStatusDescription
   */
  public void setMbusMeterStatusDescription(String v) { setString(mbusMeterStatusDescription, v, null); }

  /**
   * Slot for the {@code manufacturerStatusBit5} property.
   * @see #getManufacturerStatusBit5
   * @see #setManufacturerStatusBit5
   */
  public static final Property manufacturerStatusBit5 = newProperty(Flags.READONLY | Flags.HIDDEN, false, null);

  /**
   * Get the {@code manufacturerStatusBit5} property.
   * @see #manufacturerStatusBit5
   */
  public boolean getManufacturerStatusBit5() { return getBoolean(manufacturerStatusBit5); }

  /**
   * Set the {@code manufacturerStatusBit5} property.
   * @see #manufacturerStatusBit5
   */
  public void setManufacturerStatusBit5(boolean v) { setBoolean(manufacturerStatusBit5, v, null); }

  /**
   * Slot for the {@code manufacturerStatusBit6} property.
   * @see #getManufacturerStatusBit6
   * @see #setManufacturerStatusBit6
   */
  public static final Property manufacturerStatusBit6 = newProperty(Flags.READONLY | Flags.HIDDEN, false, null);

  /**
   * Get the {@code manufacturerStatusBit6} property.
   * @see #manufacturerStatusBit6
   */
  public boolean getManufacturerStatusBit6() { return getBoolean(manufacturerStatusBit6); }

  /**
   * Set the {@code manufacturerStatusBit6} property.
   * @see #manufacturerStatusBit6
   */
  public void setManufacturerStatusBit6(boolean v) { setBoolean(manufacturerStatusBit6, v, null); }

  /**
   * Slot for the {@code manufacturerStatusBit7} property.
   * @see #getManufacturerStatusBit7
   * @see #setManufacturerStatusBit7
   */
  public static final Property manufacturerStatusBit7 = newProperty(Flags.READONLY | Flags.HIDDEN, false, null);

  /**
   * Get the {@code manufacturerStatusBit7} property.
   * @see #manufacturerStatusBit7
   */
  public boolean getManufacturerStatusBit7() { return getBoolean(manufacturerStatusBit7); }

  /**
   * Set the {@code manufacturerStatusBit7} property.
   * @see #manufacturerStatusBit7
   */
  public void setManufacturerStatusBit7(boolean v) { setBoolean(manufacturerStatusBit7, v, null); }

//endregion Properties

//region Actions

  /**
   * Slot for the {@code resetDatalink} action.
   * @see #resetDatalink()
   */
  public static final Action resetDatalink = newAction(Flags.ASYNC, null);

  /**
   * Invoke the {@code resetDatalink} action.
   * @see #resetDatalink
   */
  public void resetDatalink() { invoke(resetDatalink, null, null); }

  /**
   * Slot for the {@code resetApplication} action.
   * @see #resetApplication()
   */
  public static final Action resetApplication = newAction(Flags.ASYNC, null);

  /**
   * Invoke the {@code resetApplication} action.
   * @see #resetApplication
   */
  public void resetApplication() { invoke(resetApplication, null, null); }

  /**
   * Slot for the {@code removeFromDatabase} action.
   * @see #removeFromDatabase()
   */
  public static final Action removeFromDatabase = newAction(Flags.ASYNC, null);

  /**
   * Invoke the {@code removeFromDatabase} action.
   * @see #removeFromDatabase
   */
  public void removeFromDatabase() { invoke(removeFromDatabase, null, null); }

  /**
   * Slot for the {@code alarmProtocol} action.
   * @see #alarmProtocol()
   */
  public static final Action alarmProtocol = newAction(Flags.ASYNC, null);

  /**
   * Invoke the {@code alarmProtocol} action.
   * @see #alarmProtocol
   */
  public void alarmProtocol() { invoke(alarmProtocol, null, null); }

  /**
   * Slot for the {@code assignAddress} action.
   * @see #assignAddress(BInteger address)
   */
  public static final Action assignAddress = newAction(128, BInteger.DEFAULT, BFacets.make("min", BInteger.make(0), "max", BInteger.make(250)));

  /**
   * Invoke the {@code assignAddress} action.
   * @see #assignAddress
   */
  public void assignAddress(BInteger address) { invoke(assignAddress, address, null); }

  /**
   * Slot for the {@code calculateTimeForConcurrentReads} action.
   * @see #calculateTimeForConcurrentReads(BInteger reads)
   */
  public static final Action calculateTimeForConcurrentReads = newAction(2052, BInteger.make(0), null);

  /**
   * Invoke the {@code calculateTimeForConcurrentReads} action.
   * @see #calculateTimeForConcurrentReads
   */
  public BRelTime calculateTimeForConcurrentReads(BInteger reads) { return (BRelTime)invoke(calculateTimeForConcurrentReads, reads, null); }

  /**
   * Slot for the {@code submitLivePointsDiscoveryJob} action.
   * @see #submitLivePointsDiscoveryJob(BLivePointSearchDiscoverOptions discoveryOpts)
   */
  public static final Action submitLivePointsDiscoveryJob = newAction(Flags.HIDDEN, new BLivePointSearchDiscoverOptions(), null);

  /**
   * Invoke the {@code submitLivePointsDiscoveryJob} action.
   * @see #submitLivePointsDiscoveryJob
   */
  public BOrd submitLivePointsDiscoveryJob(BLivePointSearchDiscoverOptions discoveryOpts) { return (BOrd)invoke(submitLivePointsDiscoveryJob, discoveryOpts, null); }

  /**
   * Slot for the {@code optimiseReads} action.
   * @see #optimiseReads()
   */
  public static final Action optimiseReads = newAction(280, null);

  /**
   * Invoke the {@code optimiseReads} action.
   * @see #optimiseReads
   */
  public void optimiseReads() { invoke(optimiseReads, null, null); }

//endregion Actions

//region Type

  @Override
  public Type getType() { return TYPE; }
  /** Instance of {@link com.tridium.mbus.BMbusDevice}. **/
  public static final Type TYPE = Sys.loadType(BMbusDevice.class);

//endregion Type

//region Constructor

  public BMbusDevice()
  {
  }
  
//endregion Constructor

//region dont override, use action method

  @Override
  public IFuture post(final Action action, final BValue argument, final Context cx)
  {
    // These actions run on the network worker rather than the device's own invocation path. post
    // returns null for them, so callers get no IFuture to wait on.
    if (action == BMbusDevice.ping || action == BMbusDevice.optimiseReads || action == BMbusDevice.resetDatalink || action == BMbusDevice.resetApplication 
     || action == BMbusDevice.removeFromDatabase || action == BMbusDevice.alarmProtocol)
    {
      // getMbusNetwork casts getNetwork, so a device that is not under an M-Bus network fails here
      // with a ClassCastException.
      this.getMbusNetwork().getWorker().post(new Invocation(this, action, argument, cx));
      return null;
    }

    // This branch handles assignAddress and returns null without handing the action to super.post.
    // The only effect of posting assignAddress is a change to the optimisesQueued counter.
    if (action == BMbusDevice.assignAddress)
    {
      synchronized (optimisedVarsSyncLock)
      {
        // The limit uses a count of queued optimise requests. Two increments are accepted and a
        // third request returns null without queuing. doOptimiseReads decrements the same counter
        // under the same lock.
        if (this.optimisesQueued > 1)
        {
          if (MbusToolkit.isTraceOn())
          {
            final String deviceSp = this.isRunning() ? this.getSlotPath().toString() : "UNKNOWN DEVICE";
            MbusToolkit.trace("Maximium optimises already queued for " + deviceSp + " cancelling additional request");
          }
          return null;
        }
        this.optimisesQueued++;
        return null;
      }
    }
    return super.post(action, argument, cx);
  }
//endregion

//region Object Overrides  
  
  @Override
  public boolean isParentLegal(final BComponent parent)
  {
    return parent instanceof BMbusCommand || parent instanceof BMbusDeviceFolder || parent instanceof BMbusDevice || parent instanceof BMbusTcpIpNetwork || parent instanceof BMbusNetwork;
  }

  public final BAbstractMbusNetwork getMbusNetwork()
  {
    return (BAbstractMbusNetwork) this.getNetwork();
  }
  
  @Override
  public Type getNetworkType()
  {
    return BAbstractMbusNetwork.TYPE;
  }

  @Override
  public void started() throws Exception
  {
    super.started();
    // The inherited upload and download actions are hidden on every start.
    this.setFlags(BBasicDevice.upload, Flags.HIDDEN);
    this.setFlags(BBasicDevice.download, Flags.HIDDEN);
    
    final BAbstractMbusNetwork network = this.getMbusNetwork();
    // The device is rationalised against the network database before reads are optimised.
    network.getNetworkDatabase().rationalise(this);
    // Each start queues one optimisation.
    this.optimiseReads();
  }
  
  @Override
  public void changed(final Property prop, final Context cx)
  {
    super.changed(prop, cx);
    if (!this.isRunning()) {return;}

    // Switching header type
    final BAbstractMbusNetwork network = this.getMbusNetwork();
    // Changing the header type discards the database's point information and the identification
    // fields. Those values depend on how the header was parsed.
    if (prop == BMbusDevice.headerType)
    {
      final BMbusNetworkDatabase database = network.getNetworkDatabase();
      // Removal uses the current addresses and model name, so it must run before any of them is
      // cleared.
      database.removeDevicePointInformation(this.getPrimaryAddress(), this.getSecondaryAddress(), this.getModelName());
      this.setIdentNumber("");
      this.setManufacturer("");
      this.setVersionNumber(0);
      this.setDeviceTypeId(BMbusDeviceTypeId.other);
      // The secondary address is kept when the primary address is 253, so a device addressed that
      // way stays selectable.
      if(this.getPrimaryAddress() != 253)
        this.setSecondaryAddress("");
    }
    // Changing the addressing mode triggers a ping so that the device status reflects the new
    // mode.
    if (prop == BMbusDevice.addressMode)
    {
      this.ping();
    }
    else if (prop == BMbusDevice.modelName)
    {
      // A model change rationalises the device against the network database again.
      this.getMbusNetwork().getNetworkDatabase().rationalise(this);
    }
  }
//endregion

//region posted actions

  public IFuture postPing()
  {
    this.doPing();
    return null;
  }

//endregion

//region doActions

  /**
   * This is called just to check if the connection to the physical device can still be achieved
   */
  public void doPing()
  {
    final BAbstractMbusNetwork network = this.getMbusNetwork();
    // The lock key is unique per device handle, so pings of different devices use different keys.
    final String pingCommsLock = "ping" + this.getHandle();
    try
    {
      this.doCommsLockedPing(network, pingCommsLock);
      // The lock is released on both the normal path and the failure path. doCommsLockedPing may
      // already have released it.
      network.unlockSends(pingCommsLock);
    }
    catch (Throwable e)
    {
      network.unlockSends(pingCommsLock);
      e.printStackTrace();
    }
  }

  public void doCommsLockedPing(final BAbstractMbusNetwork network, final Object pingCommsLock)
  {
    if(!this.isRunning()) {return;}
    
    // Validate test control mode
    if (network.getTestMode() != BMbusTestControl.inactive)
    {
      this.pingOk();
      return;
    }
    
    if(this.getInhibitPing())
    {
      this.pingOk();
      return;
    }
    
    //8.2.12 Poll operation
    //The data transmission timing requirements are diagrammed in Bild 5. In case of initialization of
    //node, the same timing requirements as in consecutive communications have to perfectly be
    //observed. No receive pauses are permitted in between the exchange communication steps.
    //The request frame has to be received by the slave within a waiting time of 11 to 330 bit periods.
    //The slave shall transmit its response within a maximum time interval of 33 bit periods measured
    //from end of bit of the stop bit of the request frame to the start bit of the 1st sent character.
    //If the slave should not be able to transmit its response within the prescribed time interval, it
    //may transmit up to two identical SND_NKE_Frames with an interval longer than 11 bit periods,
    //or if perceives, it is prepared for this. After they are repeatedly sent, the remote master should
    //have been foreseen for the transmission of such a report.
    //If the master does not receive a response within the prescribed time interval
    //- it has to create the expected report again
    //- it may repeat the same primary transmitter (e. g. the gas counter) again or switch over to
    //  an alternative transmitter (e. g. when there is a risk of a gas leak).
    //If the same primary transmitter is repeatedly interrogated in the repetition process, the master
    //has to ensure to realize a delay of at least 11 bit periods between the repeatedly sent frames in
    //order to ensure the receive periods between bursts of data packages required by the slave.
    //If the master does not receive a response from the repetition to the delayed alternative
    //transmitter, it has to forward corresponding information to the higher levels of protocol so that
    //corresponding actions are initiated.
    //NOTE:
    //The master has to observe a maximum response delay of 340 bit periods. This 340 bit periods
    //correspond to the sum of 90bit periods for the encoding of a telegram AND 250bit periods for
    //standing by the reaction for the transmitter.
    //Two repetition requests have an interval of 340 bit periods (reference level: stop bit).
    
    
    final MBusTxTimings txTimingsRef = this.getTxTimingsReference();
    MbusResponseMessage rsp = null;
    
    // Initial secondary address selection
    if(this.getAddressMode() != BMbusAddressing.primary)
    {
      final MbusSndUdMessage selectMessage = new MbusSndUdMessage(this, network);
      selectMessage.setMessageBaudRate(this.getBaudRate());
      long minRxTxTimes = MBusTxTimings.calculateTxRxTime(2L,this.getBaudRate());
      minRxTxTimes = minRxTxTimes + MBusTxTimings.calculateTxRxTime(selectMessage, this.getBaudRate());
      rsp = (MbusResponseMessage) network.sendMBusSync(txTimingsRef, pingCommsLock, selectMessage, minRxTxTimes);
      // A failed initial secondary selection is only logged. The ping continues, and it may still
      // succeed through the selection made after the reset.
      if ((rsp == null || (rsp != null && !rsp.getSuccessfulResponse()) || (rsp != null && rsp.getCollisionDetected())) && this.isMounted() && MbusLogInputOutput.log.isLoggable(2))
      {
        MbusLogInputOutput.log.trace(this.getDisplayName(null) + ": Failed to get response to initial secondary address selection " + ((rsp != null && rsp.getCollisionDetected()) ? "(COLLISION)" : ""));
      }
    }
    
    // A reset before the ping happens only while resetRequiredForPing is true. This method never
    // clears that flag.
    if (this.getResetRequiredForPing() == true)
    {
      if(MbusLogInputOutput.log.isTraceOn()) {MbusLogInputOutput.log.trace("Ping Reset to Meter:- " + this.getPrimaryAddress() + "Sec Add= " + this.getSecondaryAddress());}
      this.doSendNkeAndInitDelay(txTimingsRef, pingCommsLock);
      
      // Secondary address selection
      if(this.getAddressMode() != BMbusAddressing.primary)
      {
        final MbusSndUdMessage selectMessage = new MbusSndUdMessage(this, network);
        selectMessage.setMessageBaudRate(this.getBaudRate());
        long minRxTxTimes = MBusTxTimings.calculateTxRxTime(2L,this.getBaudRate());
        minRxTxTimes = minRxTxTimes + MBusTxTimings.calculateTxRxTime(selectMessage, this.getBaudRate());
        rsp = (MbusResponseMessage) network.sendMBusSync(txTimingsRef, pingCommsLock, selectMessage, minRxTxTimes);
        // Unlike the initial selection above, a failed selection after the reset aborts the ping
        // and marks it failed. A collision is reported separately from a timeout.
        if (rsp == null || (rsp != null && !rsp.getSuccessfulResponse()) || (rsp != null && rsp.getCollisionDetected()))
        {
          if (this.isMounted() && MbusLogInputOutput.log.isLoggable(2))
          {
            if (rsp != null && rsp.getCollisionDetected())
            {
              MbusLogInputOutput.log.trace(this.getDisplayName(null) + ": Secondary address selection collision detected");
            }
            else
            { // Usual failure
              MbusLogInputOutput.log.trace(this.getDisplayName(null) + ": Secondary address selection failure");
            }
          }
          final String pingFailText = ((rsp != null && rsp.getCollisionDetected()) ? "collision - secondary address selection" : "timeout - secondary address selection");
          this.pingFail(pingFailText);
          // The lock is released here and also by the caller doPing, so unlockSends must tolerate
          // being called when the lock is already released.
          network.unlockSends(pingCommsLock);
          return;
        }
        
        // After a reset and a successful reselection the FCB state is set to true.
        this.setFcBitState(true);
      }
    }
    
    try
    {
      
      if(MbusLogInputOutput.log.isTraceOn()) {MbusLogInputOutput.log.trace("Ping to Meter:- " + this.getPrimaryAddress() + "Sec Add= " + this.getSecondaryAddress());}
      if(this.getReqSkeCapable())
      {
        // Perform ping
        final MbusReqSkeMessage message = new MbusReqSkeMessage(this, this.getMbusNetwork());
        message.setMessageBaudRate(this.getBaudRate());
        long minRxTxTimes = MBusTxTimings.calculateTxRxTime(2L,this.getBaudRate());
        minRxTxTimes = minRxTxTimes + MBusTxTimings.calculateTxRxTime(message, this.getBaudRate());
        rsp = (MbusResponseMessage) network.sendMBusSync(txTimingsRef, pingCommsLock, message, minRxTxTimes);
      }
      else
      {
        // Perform ping
        final MbusReqUd2Message message = new MbusReqUd2Message(this, this.getMbusNetwork());
        message.setMessageBaudRate(this.getBaudRate());
        // The expected response budget is 261 bytes for REQ_UD2. REQ_SKE uses 2 bytes, as for an
        // acknowledge-sized reply.
        long minRxTxTimes = MBusTxTimings.calculateTxRxTime(261L,this.getBaudRate());
        minRxTxTimes = minRxTxTimes + MBusTxTimings.calculateTxRxTime(message, this.getBaudRate());
        rsp = (MbusResponseMessage) network.sendMBusSync(txTimingsRef, pingCommsLock, message, minRxTxTimes);
      }
      
      
      // The send lock is released before parsing, so other traffic may proceed while the reply is
      // decoded.
      network.unlockSends(pingCommsLock);

      if (rsp != null) // Parse response
      {
        if(MbusLogInputOutput.log.isTraceOn()) {MbusLogInputOutput.log.trace("Input(Ping):- " + rsp.toDebugString());}
        
        this.pingOk();
        // The status fields are refreshed only for replies longer than 8 bytes. A short
        // acknowledgement counts as a successful ping but leaves the previous status in place.
        if(rsp.getBytes().length > 8)
        {
          MbusReceivedLongFrame longFrameMessage = null;
          // The long frame is decoded only to read the status and manufacturer status bits 5 to 7.
          longFrameMessage = new MbusReceivedLongFrame(rsp, this.getMbusNetwork(), this, false, 0);  
          this.setMbusMeterStatusDescription(longFrameMessage.getStatus());
          this.setManufacturerStatusBit5(longFrameMessage.getStatusBit5());
          this.setManufacturerStatusBit6(longFrameMessage.getStatusBit6());
          this.setManufacturerStatusBit7(longFrameMessage.getStatusBit7());
        }
      }
      else // Timeout
        this.pingFail("timeout");
    }
    catch (Exception e) // Failure
    {
      this.pingFail("caught exception");
      if(MbusToolkit.isTraceOn()) {MbusToolkit.trace("Error pinging device", e);}
    }
  }

  /**
   * Estimates the bus time needed for a number of consecutive reads of this device,
   * including secondary address selection and reset where configured.
   * 
   * @param numberOfReadsInt number of reads, as a BInteger so the action can be bound
   * @return the estimated time
   */
  public BRelTime doCalculateTimeForConcurrentReads(final BInteger numberOfReadsInt)
  {
    // A zero or negative count gives only the selection and reset overhead, because the per-read
    // terms become zero or negative.
    final int numberOfReads = numberOfReadsInt.getInt();
    long millisecondsUsed = 0;
    final MBusTxTimings txTimings = this.getTxTimingsReference();
    
    if(this.getAddressMode().equals(BMbusAddressing.secondary))
    {
      // The secondary selection is budgeted as 17 bytes plus one inter-message delay. It is
      // counted once, not once per read.
      millisecondsUsed = millisecondsUsed + MBusTxTimings.calculateTxRxTime(17L,this.getBaudRate()) + txTimings.intermessageDelay;
    }
    
    if(this.getResetRequired())
    {
      // A reset, when required, is budgeted as 5 bytes plus one inter-message delay, also once per
      // batch.
      millisecondsUsed = millisecondsUsed + MBusTxTimings.calculateTxRxTime(5L,this.getBaudRate()) + txTimings.intermessageDelay;
    }
    
    // Request
    millisecondsUsed = millisecondsUsed + (MBusTxTimings.calculateTxRxTime(5L,this.getBaudRate()) * numberOfReads);
    // Response
    millisecondsUsed = millisecondsUsed + (MBusTxTimings.calculateTxRxTime(256L,this.getBaudRate()) * numberOfReads);
    // Inter-message timings
    if(numberOfReads > 1)
      millisecondsUsed = millisecondsUsed + (txTimings.intermessageDelay * (numberOfReads-1));
    
    return(BRelTime.make(millisecondsUsed));
  }
  
  public void doSendNkeAndInitDelay(MBusTxTimings txTimingsRef, Object commsLock)
  {
    final BAbstractMbusNetwork network = this.getMbusNetwork();
    if(network == null) {return;} // For stopped network
    // The SND_NKE is built with address 253 on both paths here. doResetDatalink builds its SND_NKE
    // with 0 instead.
    final MbusSndNkeMessage resetMessage = new MbusSndNkeMessage(this,network,253);
    resetMessage.setMessageBaudRate(this.getBaudRate());
    long resetMinRxTxTimes = MBusTxTimings.calculateTxRxTime(2L,this.getBaudRate());
    resetMinRxTxTimes = resetMinRxTxTimes + MBusTxTimings.calculateTxRxTime(resetMessage, this.getBaudRate());
    if (this.getAddressMode() != BMbusAddressing.primary)
    {
      MbusResponseMessage rsp = (MbusResponseMessage)network.sendMBusSync(txTimingsRef, commsLock, resetMessage, resetMinRxTxTimes);
      // In secondary mode a missing or failed acknowledgement is only logged. The flow goes on to
      // the initialisation delay regardless.
      if(rsp == null || (rsp != null && !rsp.getSuccessfulResponse())) 
      {
        if(this.isMounted() && MbusLogInputOutput.log.isLoggable(2))
        {
          MbusLogInputOutput.log.trace(this.getDisplayName(null) + ": SND_NKE unconfirmed - continuing assumming data loss");
        }
        this.setFcBitState(true);
      }
    }
    else
    {
      // Separate timings for the repeated primary SND_NKE
      resetMessage.setResponseExpected(false);
      final MBusTxTimings primarySendTimings = new MBusTxTimings();
      primarySendTimings.intermessageDelay = 300L;
      primarySendTimings.responseTimeout = BRelTime.make(100L);
      // For primary addressing the ternary always yields 2, because this branch is only reached
      // when the address mode is primary. At least two SND_NKE frames are sent, or more when
      // retryTransmission is larger. For example, with retryTransmission 1 two frames are sent,
      // and with 4 four are sent.
      int numberRequired = Math.max((this.getAddressMode() == BMbusAddressing.primary ? 2 : 3), txTimingsRef.retryTransmission);
      primarySendTimings.retryTransmission = numberRequired;
      MbusResponseMessage rsp = null;
      for(int i = 0; i < numberRequired; i++)
      {
        if(this.isMounted() && MbusLogInputOutput.log.isLoggable(2))
        {
         MbusLogInputOutput.log.trace(this.getDisplayName(null) + ": Sending SND_NKE");
        }
        
        // Only the last frame of the burst waits for an acknowledgement. Earlier frames are sent
        // without expecting a response, so only the final rsp is checked below.
        if(i == (numberRequired - 1))
          resetMessage.setResponseExpected(true);
        // This overwrites the 100 ms timeout set above with the reference timeout before every
        // send. The 100 ms value never reaches a send.
        primarySendTimings.responseTimeout = txTimingsRef.responseTimeout;
        rsp = (MbusResponseMessage)network.sendMBusSync(primarySendTimings, commsLock, resetMessage, resetMinRxTxTimes);
        if(this.isMounted() && MbusLogInputOutput.log.isLoggable(2))
        {
         MbusLogInputOutput.log.trace(this.getDisplayName(null) + ": Sent SND_NKE");
        }
      }
      if(rsp == null || (rsp != null && !rsp.getSuccessfulResponse())) 
      {
        if(this.isMounted() && MbusLogInputOutput.log.isLoggable(2))
        {
          MbusLogInputOutput.log.trace(this.getDisplayName(null) + ": SND_NKE unconfirmed - continuing assumming data loss");
        }
      }
    }
    
    try
    {
      if(MbusLogInputOutput.log.isTraceOn() && this.isMounted()) {MbusLogInputOutput.log.trace(this.getDisplayName(null) + " Initalisation delay");}
      txTimingsRef.applyInitialisationDelay();
      if(MbusLogInputOutput.log.isTraceOn() && this.isMounted()) {MbusLogInputOutput.log.trace(this.getDisplayName(null) + " Initalisation delay complete");}
    }
    catch (InterruptedException ex){}
    // The FCB state is set true after every reset, whether or not the reset was acknowledged.
    this.setFcBitState(true);
  }

  public void doResetDatalink()
  {
    final BAbstractMbusNetwork network = this.getMbusNetwork();
    String resetDlCommsLock = "resetDl" + this.getHandle();
    final MBusTxTimings txTimingsRef = this.getTxTimingsReference();
    try
    {
      // Initial secondary address selection
      if(this.getAddressMode() != BMbusAddressing.primary)
      {
        final MbusSndUdMessage selectMessage = new MbusSndUdMessage(this, network);
        selectMessage.setMessageBaudRate(this.getBaudRate());
        long minRxTxTimes = MBusTxTimings.calculateTxRxTime(2L,this.getBaudRate());
        minRxTxTimes = minRxTxTimes + MBusTxTimings.calculateTxRxTime(selectMessage, this.getBaudRate());
        final MbusResponseMessage resp = (MbusResponseMessage) network.sendMBusSync(txTimingsRef, resetDlCommsLock, selectMessage,minRxTxTimes);
        if (resp != null && resp.getCollisionDetected())
        {
          network.unlockSends(resetDlCommsLock);
          // After a selection collision the reset is not sent. The exception is caught and traced
          // below, and the FCB state is left unchanged.
          throw new Exception("Secondary address selection collision detected");
        }
      }
      
      // The datalink reset here is sent with 0 as its address argument, unlike the 253 used in
      // doSendNkeAndInitDelay.
      final MbusSndNkeMessage message = new MbusSndNkeMessage(this, network, 0);
      message.setMessageBaudRate(this.getBaudRate());
      long minRxTxTimes = MBusTxTimings.calculateTxRxTime(2L,this.getBaudRate());
      minRxTxTimes = minRxTxTimes + MBusTxTimings.calculateTxRxTime(message, this.getBaudRate());
      network.sendMBusSync(txTimingsRef, resetDlCommsLock, message, minRxTxTimes);
      this.setFcBitState(true);
      network.unlockSends(resetDlCommsLock);
      // The database is told to apply the active network initialisation delay in whole seconds.
      // This uses the network's active timings, not the device's timing reference.
      network.getNetworkDatabase().initialiseDelay(network.getActiveTxTimings().initalisationDelay.getSeconds());
    }
    catch (Exception handledException)
    {
      if(MbusToolkit.isTraceOn()) {MbusToolkit.trace("Error resetting data link", handledException);}
    }
    catch (Throwable ex)
    {
      if(MbusToolkit.isTraceOn()) {MbusToolkit.trace("Error resetting data link " + ex.getMessage());}
    }
    finally
    {
      network.unlockSends(resetDlCommsLock);
    }
  }
  
  /**
   * Requests class 1 (alarm) data from the device with a REQ_UD1.
   */
  public void doAlarmProtocol()
  {
    final String resetAlProtocolCommsLock = "alarmProtocol" + this.getHandle(); 
    final BAbstractMbusNetwork network = this.getMbusNetwork();
    final MBusTxTimings txTimingsRef = this.getTxTimingsReference();
    try
    {
      // Initial secondary address selection
      if(this.getAddressMode() != BMbusAddressing.primary)
      {
        final MbusSndUdMessage selectMessage = new MbusSndUdMessage(this, network);
        selectMessage.setMessageBaudRate(this.getBaudRate());
        long minRxTxTimes = MBusTxTimings.calculateTxRxTime(2L,this.getBaudRate());
        minRxTxTimes = minRxTxTimes + MBusTxTimings.calculateTxRxTime(selectMessage, this.getBaudRate());
        final MbusResponseMessage selectRsp = (MbusResponseMessage) network.sendMBusSync(txTimingsRef, resetAlProtocolCommsLock, selectMessage, minRxTxTimes);
        if (selectRsp != null && selectRsp.getCollisionDetected())
        {
          // As in the other actions, a collision stops the REQ_UD1 from being sent. The lock is
          // released again in finally.
          network.unlockSends(resetAlProtocolCommsLock);
          throw new Exception("Secondary address selection collision detected");
        }
      }
      
      final MbusReqUd1Message message = new MbusReqUd1Message(this, network);
      message.setMessageBaudRate(this.getBaudRate());
      long minRxTxTimes = MBusTxTimings.calculateTxRxTime(261L,this.getBaudRate());
      minRxTxTimes = minRxTxTimes + MBusTxTimings.calculateTxRxTime(message, this.getBaudRate());
      network.sendMBusSync(txTimingsRef, resetAlProtocolCommsLock, message, minRxTxTimes);
      network.unlockSends(resetAlProtocolCommsLock);
    }
    catch (Exception handledException)
    {
      if(MbusToolkit.isTraceOn()) {MbusToolkit.trace("Error alarm protocol", handledException);}
    }
    catch (Throwable ex)
    {
      if(MbusToolkit.isTraceOn()) {MbusToolkit.trace("Error alarm protocol " + ex.getMessage());}
    }
    finally
    {
      network.unlockSends(resetAlProtocolCommsLock);
    }    
  }

  public void doResetApplication()
  {
    final String resetApplCommsLock = "resetApp" + this.getHandle();
    final MBusTxTimings txTimingsRef = this.getTxTimingsReference();
    final BAbstractMbusNetwork network = this.getMbusNetwork();
    try
    {
      // Initial secondary address selection
      if(this.getAddressMode() != BMbusAddressing.primary)
      {
        final MbusSndUdMessage selectMessage = new MbusSndUdMessage(this, network);
        selectMessage.setMessageBaudRate(this.getBaudRate());
        // The selection here budgets for a 261-byte reply, whereas the other selections budget for
        // 2 bytes.
        long minRxTxTimes = MBusTxTimings.calculateTxRxTime(261L,this.getBaudRate());
        minRxTxTimes = minRxTxTimes + MBusTxTimings.calculateTxRxTime(selectMessage, this.getBaudRate());
        final MbusResponseMessage selectRsp = (MbusResponseMessage) network.sendMBusSync(txTimingsRef, resetApplCommsLock, selectMessage, minRxTxTimes);
        if (selectRsp != null && selectRsp.getCollisionDetected())
        {
          network.unlockSends(resetApplCommsLock);
          throw new Exception("Secondary address selection collision detected");
        }
      }

      // Build message
      final MbusLongFrameMessage message = new MbusLongFrameMessage();
      message.setMessageBaudRate(this.getBaudRate());
      // A primary-addressed device is addressed directly. Otherwise 253 is used, relying on the
      // secondary selection made above.
      if (this.getAddressMode() == BMbusAddressing.primary)
        message.setAField(this.getPrimaryAddress());
      else
        message.setAField(253);

      // The C field is set without the FCB, so fcBitState does not affect this frame.
      message.setCFieldNoFcb(67);
      // CI 0x50: application reset
      message.setCiField(80);

      final byte[] data = new byte[1];
      // The reset type's ordinal is OR-ed with the low nibble of subTelegramNumber, so only 0 to
      // 15 reach the wire. Higher bits of the sub-telegram number are dropped: 18 becomes 2. The
      // ordinal itself is not masked, so any of its bits that overlap the nibble merge with the
      // sub-telegram number.
      data[0] = (byte) (this.getApplicationResetType().getOrdinal() | ((this.getSubTelegramNumber() & 0xf)));
      message.setBytes(data);

      long minRxTxTimes = MBusTxTimings.calculateTxRxTime(2L, this.getBaudRate());
      minRxTxTimes = minRxTxTimes + MBusTxTimings.calculateTxRxTime(message, this.getBaudRate());
      network.sendMBusSync(txTimingsRef, resetApplCommsLock, message, minRxTxTimes);
      network.unlockSends(resetApplCommsLock);
    }
    catch (Exception handledException)
    {
      if(MbusToolkit.isTraceOn()) {MbusToolkit.trace("Error resetting appliance", handledException);}
    }
    catch (Throwable ex)
    {
      if(MbusToolkit.isTraceOn()) {MbusToolkit.trace("Error resetting appliance " + ex.getMessage());}
    }
    finally
    {
      network.unlockSends(resetApplCommsLock);
    } 
    
  }
  
  public BOrd doSubmitLivePointsDiscoveryJob(final BLivePointSearchDiscoverOptions ptDiscoveryOpts)
  {
    final BMbusLivePointSearchDiscoveryJob livePointDiscoveryJob = new BMbusLivePointSearchDiscoveryJob(this);
    livePointDiscoveryJob.setDiscoveryOptions(ptDiscoveryOpts);
    // The job is submitted with a null context, and its ord is returned to the caller.
    return(livePointDiscoveryJob.submit(null));
  }
  
  public void doRemoveFromDatabase()
  {
    final BAbstractMbusNetwork network = this.getMbusNetwork();
    final BMbusNetworkDatabase database = network.getNetworkDatabase();
    // Removal is keyed by both the primary and the secondary address of this device.
    database.removeDevice(this.getPrimaryAddress(), this.getSecondaryAddress());
  }
  
  public void doAssignAddress(final BInteger address)
  {
    final BAbstractMbusNetwork network = this.getMbusNetwork();
    // The assignment runs as a separate job against the network.
    new BMbusAssignAddressJob(network,address.getInt(), this).submit(null);
  }
  
//endregion
  
//region Helpers
  protected MBusTxTimings networkTxTimings = null;

  /**
   * Returns the device's own tx timings if set, otherwise those of the network.
   *
   * @return the tx timings reference used for communications
   */
  public MBusTxTimings getTxTimingsReference()
  {
    // A device with no timings of its own falls back to the network's timings. networkTxTimings is
    // never assigned in this class.
    if(this.networkTxTimings == null) {return(this.getMbusNetwork().getTxTimingsReference());}
    return(this.networkTxTimings);
  }
  
  @Override
  public void spy(SpyWriter out) throws Exception
  {
    super.spy(out);
    final MBusTxTimings timings = this.getTxTimingsReference();
    out.startProps("Expected TX Timings");
    out.prop("IMD", BRelTime.make(timings.intermessageDelay));
    out.prop("Retry TX", timings.retryTransmission);
    out.prop("Response Timeout", timings.responseTimeout);
    out.prop("Initalisation Delay", timings.initalisationDelay);
    out.endProps();
  }

  public void doOptimiseReads()
  {
    synchronized (this.optimisedVarsSyncLock)
    {
      // This balances the increment made in post for assignAddress. The counter can go negative
      // when this runs more times than it was incremented.
      this.optimisesQueued--;
    }
    final int additionalMessagesRequired = this.getPoints().getMaxMessageRequired();
    if (MbusToolkit.isTraceOn())
    {
      final String deviceSp = this.isRunning() ? this.getSlotPath().toString() : "UNKNOWN DEVICE";
      MbusToolkit.trace("Maximum messages under device " + deviceSp + " required for currently setup points: " + additionalMessagesRequired);
    }
    
    // allowMultipleRecords is true exactly when the points need additional messages. Each property
    // is written only when it changes, which avoids redundant change events.
    if(additionalMessagesRequired > 0)
    {
      if(this.getAllowMultipleRecords() == false)
        this.setAllowMultipleRecords(true);
    }
    else
    {
      if(this.getAllowMultipleRecords() != false)
        this.setAllowMultipleRecords(false);
    }
    
    if(this.getMaxSpecialFunctionReads() != additionalMessagesRequired)
      this.setMaxSpecialFunctionReads(additionalMessagesRequired);
    
    // cycleQuantity is forced back to 1 on every optimisation.
    if(this.getCycleQuantity() != 1)
      this.setCycleQuantity(1);
  }
//endregion

//region Field Declarations
  private int optimisesQueued = 0;
  /**
   * This lock guards only optimisesQueued, across post and doOptimiseReads.
   */
  private Object optimisedVarsSyncLock = new Object();
//endregion
}
