/*
 * Holds one M-Bus device's settings, its identity and its data records as component properties.
 * The fixed properties cover addressing, identity, baud rate and frame-count-bit state, and each
 * data record is kept in its own dynamic BMbusPointData property. The detailed constructor copies
 * the identity fields and then adds each supplied record. It skips a record when one already
 * present matches on unit, description, orthogonal description, function, storage, cycle, device
 * mode and record number. getDynamicPointData gathers those dynamic records into an array, and the
 * constructor relies on it for the duplicate check.
 */
package com.tridium.mbus.db;

import com.tridium.mbus.BMbusConfig;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.enums.BMbusDeviceTypeId;
import com.tridium.mbus.enums.BMbusFunction;
import com.tridium.mbus.enums.BMbusOrthogonalDescription;
import com.tridium.mbus.enums.BMbusUnit;
import com.tridium.mbus.utils.MbusToolkit;

import javax.baja.nre.util.Array;
import javax.baja.sys.BComponent;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BMbusDeviceData is used for holding the configured
 * and discovered data from MBus Devices
 *
 */

public final class BMbusDeviceData
extends BComponent
{

	// /////////////////////////////////////////////////////////////////
	// Property "modelName"
	// /////////////////////////////////////////////////////////////////


	public static final Property modelName = newProperty(0, "",null);
	/**
	 * The detailed constructor does not set this, so it stays an empty string unless set
	 * elsewhere.
	 */
	public String getModelName() { return getString(modelName); }
	public void setModelName(String v) { setString(modelName, v, null); }
	// /////////////////////////////////////////////////////////////////
	// Property "primaryAddress"
	// /////////////////////////////////////////////////////////////////


	public static final Property primaryAddress = newProperty(0, 0,null);
	/**
	 * The default is 0, and the property has no flags, unlike the READONLY identity fields.
	 */
	public int getPrimaryAddress() { return getInt(primaryAddress); }
	public void setPrimaryAddress(int v) { setInt(primaryAddress, v, null); }
	// /////////////////////////////////////////////////////////////////
	// Property "secondaryAddress"
	// /////////////////////////////////////////////////////////////////


	public static final Property secondaryAddress = newProperty(Flags.READONLY, "",null);
	/**
	 * Flagged READONLY with an empty-string default; the detailed constructor fills it in.
	 */
	public String getSecondaryAddress() { return getString(secondaryAddress); }
	public void setSecondaryAddress(String v) { setString(secondaryAddress, v, null); }
	// /////////////////////////////////////////////////////////////////
	// Property "addressMode"
	// /////////////////////////////////////////////////////////////////


	public static final Property addressMode = newProperty(0, BMbusAddressing.primary,null);
	/**
	 * The default is BMbusAddressing.primary; the detailed constructor takes the mode as its last
	 * argument.
	 */
	public BMbusAddressing getAddressMode() { return (BMbusAddressing)get(addressMode); }
	public void setAddressMode(BMbusAddressing v) { set(addressMode, v, null); }
	// /////////////////////////////////////////////////////////////////
	// Property "identNumber"
	// /////////////////////////////////////////////////////////////////


	public static final Property identNumber = newProperty(Flags.READONLY, "", null);
	public String getIdentNumber() { return getString(identNumber); }
	public void setIdentNumber(String v) { setString(identNumber, v, null); }
	// /////////////////////////////////////////////////////////////////
	// Property "manufacturer"
	// /////////////////////////////////////////////////////////////////


	public static final Property manufacturer = newProperty(Flags.READONLY, "", null);
	public String getManufacturer() { return getString(manufacturer); }
	public void setManufacturer(String v) { setString(manufacturer, v, null); }
	// /////////////////////////////////////////////////////////////////
	// Property "versionNumber"
	// /////////////////////////////////////////////////////////////////


	public static final Property versionNumber = newProperty(Flags.READONLY, 0, null);
	/**
	 * Version number, device type and baud rate are also READONLY; the type defaults to other and
	 * the baud rate to baud300.
	 */
	public int getVersionNumber() { return getInt(versionNumber); }
	public void setVersionNumber(int v) { setInt(versionNumber, v, null); }
	// /////////////////////////////////////////////////////////////////
	// Property "deviceTypeId"
	// /////////////////////////////////////////////////////////////////


	public static final Property deviceTypeId = newProperty(Flags.READONLY, BMbusDeviceTypeId.other,null);
	public BMbusDeviceTypeId getDeviceTypeId() { return (BMbusDeviceTypeId)get(deviceTypeId); }
	public void setDeviceTypeId(BMbusDeviceTypeId v) { set(deviceTypeId, v, null); }
	// /////////////////////////////////////////////////////////////////
	// Property "baudRate"
	// /////////////////////////////////////////////////////////////////

	public static final Property baudRate = newProperty(Flags.READONLY, BMbusBaudRate.baud300,null);
	public BMbusBaudRate getBaudRate() { return (BMbusBaudRate)get(baudRate); }
	public void setBaudRate(BMbusBaudRate v) { set(baudRate, v, null); }
	// /////////////////////////////////////////////////////////////////
	// Property "pointData"
	// /////////////////////////////////////////////////////////////////
	public static final Property pointData = newProperty(0, new BMbusPointData(),null);
	/**
	 * This frozen slot holds a default BMbusPointData. Records passed to the constructor go into
	 * separate dynamic slots instead, and getDynamicPointData does not return this one.
	 */
	public BMbusPointData getPointData() { return (BMbusPointData)get(pointData); }
	public void setPointData(BMbusPointData v) { set(pointData,v,null); }
	// /////////////////////////////////////////////////////////////////
	// Property "pointDataInvalid"
	// /////////////////////////////////////////////////////////////////

	public static final Property pointDataInvalid = newProperty(Flags.HIDDEN,false,null);
	/**
	 * Hidden, with a default of false; the detailed constructor does not set it.
	 */
	public boolean getPointDataInvalid() { return getBoolean(pointDataInvalid); }
	public void setPointDataInvalid(boolean v) { setBoolean(pointDataInvalid,v,null); }
	// /////////////////////////////////////////////////////////////////
	// Property "fcBitState"
	// /////////////////////////////////////////////////////////////////

	public static final Property fcBitState = newProperty(Flags.HIDDEN,false,null);
	/**
	 * fcBitState is hidden and fcBitInUse is not; both are set from the constructor's arguments.
	 */
	public boolean getFcBitState() { return getBoolean(fcBitState); }
	public void setFcBitState(boolean v) { setBoolean(fcBitState,v,null); }
	// /////////////////////////////////////////////////////////////////
	// Property "fcBitInUse"
	// /////////////////////////////////////////////////////////////////

	public static final Property fcBitInUse = newProperty(0,false,null);
	public boolean getFcBitInUse() { return getBoolean(fcBitInUse); }
	public void setFcBitInUse(boolean v) { setBoolean(fcBitInUse,v,null); }
	// /////////////////////////////////////////////////////////////////
	// Property "justDetected"
	// /////////////////////////////////////////////////////////////////


	public static final Property justDetected = newProperty(0,false,null);
	/**
	 * The default is false, and the detailed constructor does not set it.
	 */
	public boolean getJustDetected() { return getBoolean(justDetected); }
	public void setJustDetected(boolean v) { setBoolean(justDetected,v,null); }

	// /////////////////////////////////////////////////////////////////
	// Property "txRxMbusConfig"
	// /////////////////////////////////////////////////////////////////

	public static final Property txRxMbusConfig = newProperty(0, new BMbusConfig(), null);
	/**
	 * The default is a newly built BMbusConfig.
	 */
	public BMbusConfig getTxRxMbusConfig() { return (BMbusConfig)get(txRxMbusConfig); }
	public void setTxRxMbusConfig(BMbusConfig v) { set(txRxMbusConfig, v, null); }
	// /////////////////////////////////////////////////////////////////
	// Type
	// /////////////////////////////////////////////////////////////////
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BMbusDeviceData.class);

	/**
	 * No arg constructor
	 */
	public BMbusDeviceData()
	{

	}


	/**
	 * inputPointData must not be null, and an empty array adds no records. Model name,
	 * pointDataInvalid and justDetected keep their defaults.
	 */
	public BMbusDeviceData(int inputPrimaryAddress,
			String inputSecondaryAddress,
			String inputIdentNumber,
			String inputManufacturer,
			int inputVersionNumber, 
			BMbusDeviceTypeId inputDeviceTypeId, 
			BMbusBaudRate inputBaudRate, 
			BMbusPointData[] inputPointData,
			boolean inputFcBitState, 
			boolean inputFcBitInUse,
			BMbusAddressing inputAddressMode)
	{
		// Put the passed in data into the slot usages      
		setPrimaryAddress(inputPrimaryAddress);
		setSecondaryAddress(inputSecondaryAddress);
		setIdentNumber(inputIdentNumber);
		setManufacturer(inputManufacturer);
		setVersionNumber(inputVersionNumber);
		setDeviceTypeId(inputDeviceTypeId);
		setBaudRate(inputBaudRate);          
		setFcBitState(inputFcBitState);
		setFcBitInUse(inputFcBitInUse); 
		setAddressMode(inputAddressMode);

		// Each record is checked against the dynamic records present at that moment, including
		// ones added earlier in this loop. A repeat within the same array is therefore dropped and
		// its first copy kept.
		for(int i=0; i< inputPointData.length; i++)
		{
			// get the point data..
			String inputDescriptionHold = inputPointData[i].getDescription();
			BMbusOrthogonalDescription inputOrthoDescriptionHold = inputPointData[i].getOrthogonalDescription();
			BMbusFunction inputFunction = inputPointData[i].getFunction();
			BMbusUnit inputUnitHold = inputPointData[i].getUnit();
			int inputRecordNumberHold = inputPointData[i].getRecordNumber();
			// Exponent and message slot number are read only for tracing and take no part in the
			// match, so two records that differ only in these count as duplicates.
			int inputExponent = inputPointData[i].getExponent();
			int inputCycleNumberHold = inputPointData[i].getCycleNumber();
			int inputStorageNumberHold = inputPointData[i].getStorageNumber();;
			int inputMessageSlotNumber = inputPointData[i].getMessageSlotNumber();
			int inputReadoutModeNumber = inputPointData[i].getDeviceMode();


			// This is read again on each pass because the add below changes the set of dynamic
			// properties.
			BMbusPointData[] currentPointData = getDynamicPointData();

			// For example, with volume records A at storage 0 and B at storage 1, both are added
			// because storage differs; a third record equal to A in all eight compared fields is
			// skipped.
			boolean match = false;
			// Check if an identical point is already held in the dynamic point data slots.
			for(int j=0;j<currentPointData.length;j++)
				if(currentPointData[j].getUnit().equals(inputUnitHold) && currentPointData[j].getDescription().equals(inputDescriptionHold)
						&& currentPointData[j].getOrthogonalDescription().equals(inputOrthoDescriptionHold) && currentPointData[j].getFunction().equals(inputFunction)
						&& currentPointData[j].getStorageNumber() == inputStorageNumberHold && currentPointData[j].getCycleNumber() == inputCycleNumberHold
						&& currentPointData[j].getDeviceMode() == inputReadoutModeNumber && currentPointData[j].getRecordNumber() == inputRecordNumberHold)
				{
					// A difference in any one of the eight fields rules out a match, and the first
					// full match ends the search.
					match = true;
					break;
				}

			if(!match)
			{
				// The long message string is built only when tracing is on.
				if (MbusToolkit.isTraceOn())
				{
					MbusToolkit.trace("BMbusDeviceData: adding in "+inputDescriptionHold+", unit= " + inputUnitHold+", ortho= " + inputOrthoDescriptionHold+", function= " + inputFunction+", exponent= " + inputExponent+", store= " + inputStorageNumberHold+", rec= " + inputRecordNumberHold+", cycle= " + inputCycleNumberHold+", slot= " + inputMessageSlotNumber+", mode= " + inputReadoutModeNumber);
				}
				// The trailing '?' lets the framework give each record its own unique slot name,
				// so repeated adds under the same base name do not clash.
				add(pointData.getName() + "?", inputPointData[i], Flags.READONLY);

			}

			else
				if (MbusToolkit.isTraceOn())
				{
					// A duplicate is only traced; nothing is added or replaced.
					MbusToolkit.trace("BMbusDeviceData: Duplicate records, Units = " + inputUnitHold + " ; Desc = " + inputDescriptionHold);
				}


		}
	}


	public BMbusPointData[] getDynamicPointData()
	{

		// Only dynamic properties are scanned, so the frozen pointData slot is left out.
		Property[] props = getDynamicPropertiesArray();
		Array dynamicPointData = new Array(BMbusPointData.class);
		for(int i=0; i< props.length; i++)
		{
			// The test uses exact type equality, so a value whose type is a subclass of
			// BMbusPointData would not be collected.
			if( props[i].getType().equals(BMbusPointData.TYPE))
			{
				dynamicPointData.add(get(props[i]));
			}
		}
		// The result is sized to the records found, in the order the properties were listed.
		return (BMbusPointData[])dynamicPointData.trim();

	}


}
