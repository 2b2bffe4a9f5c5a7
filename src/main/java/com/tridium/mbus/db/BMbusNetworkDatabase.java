/*
 * Holds the M-Bus devices found on the parent network, one dynamic BMbusDeviceData child per
 * device, each carrying its point records as children. Scan code feeds each received long frame to
 * addDeviceData, which either merges new records into the matching entry or creates a new entry;
 * addDevice then mounts it under an address-derived name and copies identity fields into matching
 * BMbusDevice components. Entries added while the network reports saves active are flagged
 * transient, and startRestoration later clears that flag on a background thread. The network
 * inhibit flag, which a registered discovery job can override, decides whether frames update the
 * store at all.
 */
package com.tridium.mbus.db;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusConfig;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.enums.BMbusBaudRate;
import com.tridium.mbus.enums.BMbusDeviceTypeId;
import com.tridium.mbus.enums.BMbusFunction;
import com.tridium.mbus.enums.BMbusOrthogonalDescription;
import com.tridium.mbus.enums.BMbusUnit;
import com.tridium.mbus.messages.MbusReceivedLongFrame;
import com.tridium.mbus.utils.MbusToolkit;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;

import javax.baja.collection.BITable;
import javax.baja.collection.TableCursor;
import javax.baja.collection.Tables;
import javax.baja.job.BJob;
import javax.baja.naming.BOrd;
import javax.baja.nre.util.Array;
import javax.baja.spy.SpyWriter;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BIcon;
import javax.baja.sys.BObject;
import javax.baja.sys.Flags;
import javax.baja.sys.Property;
import javax.baja.sys.SlotCursor;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

/**
 * BMbusNetworkDatabase object is a container to store all the scanned devices
 * and their data.
 */

public final class BMbusNetworkDatabase extends BComponent {
	
	/*-
	 class BMbusNetworkDatabase
	 {
		properties
		{			
			statusMessage: String
			{
				flags = {readonly}
			}
			detectedDevices: BMbusDeviceData
			{
				flags = {hidden}
			}
			filterStorageNumbers: boolean
			{
				flags = {hidden}
				default = { true }
			}
		}
	 }
	 +*/

//+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------
//@formatter:off

	//-------------------------------------------------------------------------
	// Property "statusMessage"
	//-------------------------------------------------------------------------

	/**
	 * Slot for the {@code statusMessage} property.
	 * @see #getStatusMessage
	 * @see #setStatusMessage
	 */
	public static final Property statusMessage = newProperty(Flags.READONLY, "", null);

	/**
	 * Get the {@code statusMessage} property.
	 * @see #statusMessage
	 */
	public String getStatusMessage() { return getString(statusMessage); }

	/**
	 * Set the {@code statusMessage} property.
	 * @see #statusMessage
	 */
	public void setStatusMessage(String v) { setString(statusMessage, v, null); }

	//-------------------------------------------------------------------------
	// Property "detectedDevices"
	//-------------------------------------------------------------------------

	/**
	 * Slot for the {@code detectedDevices} property.
	 * @see #getDetectedDevices
	 * @see #setDetectedDevices
	 */
	public static final Property detectedDevices = newProperty(Flags.HIDDEN, new BMbusDeviceData(), null);

	/**
	 * Get the {@code detectedDevices} property.
	 * @see #detectedDevices
	 */
	public BMbusDeviceData getDetectedDevices() { return (BMbusDeviceData)get(detectedDevices); }

	/**
	 * Set the {@code detectedDevices} property.
	 * @see #detectedDevices
	 */
	public void setDetectedDevices(BMbusDeviceData v) { set(detectedDevices, v, null); }

	//-------------------------------------------------------------------------
	// Property "filterStorageNumbers"
	//-------------------------------------------------------------------------

	/**
	 * Slot for the {@code filterStorageNumbers} property.
	 * @see #getFilterStorageNumbers
	 * @see #setFilterStorageNumbers
	 */
	public static final Property filterStorageNumbers = newProperty(Flags.HIDDEN, true, null);

	/**
	 * Get the {@code filterStorageNumbers} property.
	 * @see #filterStorageNumbers
	 */
	public boolean getFilterStorageNumbers() { return getBoolean(filterStorageNumbers); }

	/**
	 * Set the {@code filterStorageNumbers} property.
	 * @see #filterStorageNumbers
	 */
	public void setFilterStorageNumbers(boolean v) { setBoolean(filterStorageNumbers, v, null); }

	//-------------------------------------------------------------------------
	// Type
	//-------------------------------------------------------------------------
	
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BMbusNetworkDatabase.class);

//@formatter:on
//+ ------------ END BAJA AUTO GENERATED CODE -------------

	public void started() throws Exception {
		// The parent is cached here, so every method that dereferences network needs started to
		// have run first; isParentLegal makes the cast hold.
		network = (BAbstractMbusNetwork)this.getParent();
		setStatusMessage(lex.getText("MbusNetworkManager.statusAwaitingStart"));
	}
	
	/**
	 * Only a BAbstractMbusNetwork may host this component, which is what lets started cast its
	 * parent without checking.
	 */
	public boolean isParentLegal(BComponent component) {
		if (component instanceof BAbstractMbusNetwork) {
			return true;
		} else {
			return false;
		}
	}
	
	public BIcon getIcon() { 
		return icon;
	}
	
	/**
	 * Collects only dynamic properties whose type is exactly BMbusDeviceData, so the frozen
	 * detectedDevices slot is never included; trim returns an array sized to the number of
	 * matches, which is empty when no devices are stored.
	 */
	public BMbusDeviceData[] getDynamicDeviceData() {
		Property[] props = getDynamicPropertiesArray();
		Array<BMbusDeviceData> devices = new Array<BMbusDeviceData>(BMbusDeviceData.class); 
		for (int i = 0; i < props.length; i++) {
			if (props[i].getType().equals(BMbusDeviceData.TYPE)) {
				devices.add((BMbusDeviceData) get(props[i]));
			}
		}
		return  (BMbusDeviceData[])devices.trim();
	}
	
	/**
	 * Builds the slot name from the property name "detectedDevices": a primary address in 0..250
	 * gives, for address 5, "detectedDevices5P?"; any other value, such as -1, uses the secondary
	 * address string with the suffix "S?".
	 */
	private String constructDeviceName (int newPrimaryAddress, String newSecondaryAddress) {
		String outputName = "";
		if (newPrimaryAddress >= 0 && newPrimaryAddress <= 250) {
			// primary addressing
			outputName = detectedDevices.getName() + new Integer(newPrimaryAddress).toString() + "P?"; 
		} else {
			// secondary addressing
			outputName = detectedDevices.getName() + newSecondaryAddress + "S?"; 
		}	
		return outputName;
	}
	
	/**
	 * Drops the trailing "?" from the built name and removes the slot of that exact name, so it
	 * only finds a device stored under the bare name.
	 */
	public void removeDevice (int primaryAddress, String secondaryAddress) {
		String name = constructDeviceName(primaryAddress, secondaryAddress);	
		name = name.substring(0, name.length() - 1);
		remove(name);
	}
	
	/**
	 * Marks the entry as just detected, mounts it if it is not yet a child, then returns its
	 * handle ord, which is read after mounting so that new entries have a valid handle.
	 */
	public BOrd addDevice (BMbusDeviceData inputData) {
		BOrd newDeviceHandle = BOrd.NULL;
		
		String name = constructDeviceName(inputData.getPrimaryAddress(), inputData.getSecondaryAddress());
		inputData.setJustDetected(true);

		// Update, create, or just store
		if (inputData.isMounted()) {
			// we are updated
			if (!inputData.getName().equals(inputData.getName())) {
				Property idProp = getProperty(inputData.getName());
				rename(idProp, name);
			}
		} else {
			// we are new
			if (network.savesActive()) {
				// Entries added while saves are active are flagged transient, and the flag is
				// recorded so that startRestoration knows there is something to make persistent.
				add(name, inputData, Flags.READONLY | Flags.TRANSIENT);
				setTransientDataStored();
			} else {
				add(name, inputData, Flags.READONLY);	
			}
		}

		// ensure that the network's device table is up to date too
		newDeviceHandle = inputData.getHandleOrd();
		// The query text has the form "<network slot path>|bql:select from mbus:MbusDevice where
		// primaryAddress=5 and secondaryAddress='…'", resolved against the network.
		StringBuffer buff = new StringBuffer();
		buff.append(network.getSlotPathOrd().toString());
		buff.append("|bql:select from mbus:MbusDevice where primaryAddress=");
		buff.append(String.valueOf(inputData.getPrimaryAddress()));
		buff.append(" and secondaryAddress='");
		buff.append(String.valueOf(inputData.getSecondaryAddress()));
		buff.append("'");
		BITable<?> result = (BITable<?>)BOrd.make(buff.toString()).get(network);
		// The whole result is loaded before the cursor walks it; every matching BMbusDevice gets
		// the ident number, manufacturer, version and device type from the stored entry.
		Tables.slurp(result);
		TableCursor<?> cursor = result.cursor();
		while (cursor.next()) {
			BMbusDevice d = (BMbusDevice)cursor.row().rowObject();
			d.setIdentNumber(inputData.getIdentNumber());
			d.setManufacturer(inputData.getManufacturer());
			d.setVersionNumber(inputData.getVersionNumber());
			d.setDeviceTypeId(inputData.getDeviceTypeId());
		}

		return newDeviceHandle;
	}
	
	/**
	 * Removes the dynamic device entries; the frozen detectedDevices property stays.
	 */
	public void clearAllDetectedDevices() {
		removeAll();
	}
	
	/**
	 * Returns true on the first stored entry that matches by non-empty model name, by primary
	 * address, or by secondary address. Only the two address matches set the entry's just-detected
	 * flag. Nothing stored means false.
	 */
	public boolean doesDeviceExistAlready(int newPrimaryAddress, String newSecondaryAddress, String inputModelName) {
		BMbusDeviceData[] currentDevices = getDynamicDeviceData();
		if (currentDevices.length > 0) {
			for (int i = 0; i < currentDevices.length; i++) {
				// A model name match wins before any address is compared, so devices that share a
				// model name count as one.
				if ((inputModelName != null) && (!inputModelName.equals("")) && (inputModelName.equals(currentDevices[i].getModelName()))) {
					return true;
				} else {
					int primaryAddress = currentDevices[i].getPrimaryAddress();
					// The primary address is compared only when the stored entry uses primary
					// addressing and the new address is in 0..250; every other case falls back to
					// an exact secondary address string comparison.
					if ((currentDevices[i].getAddressMode() == BMbusAddressing.primary) && (newPrimaryAddress >= 0 && newPrimaryAddress <= 250)) {
						if (primaryAddress == newPrimaryAddress) {
							currentDevices[i].setJustDetected(true);
							return true;
						}
					} else {
						if (currentDevices[i].getSecondaryAddress().equals(newSecondaryAddress)) {
							currentDevices[i].setJustDetected(true);
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Blocks the calling thread in a loop until the elapsed whole seconds exceed the argument.
	 */
	public void initialiseDelay(int seconds) {
		Date entryDate = new Date();
		long entryTime = entryDate.getTime() / 1000;
		boolean delay = true;
		
		while (delay) {
			Date currentDate = new Date();
			long currentTime = currentDate.getTime() / 1000;
			
			// Both times are truncated to whole seconds, so for seconds = 2 the loop ends once the
			// difference reaches 3, which takes between 2 and 3 real seconds.
			if ((currentTime - entryTime) > seconds) {
				delay = false;
			}	
		}	
	}
	
	/**
	 * Returns the number of records added to the database: on a merge, the number of new points;
	 * on a new device, the number of records in the frame, counting filtered ones. Returns 0 when
	 * updates are inhibited without an active discovery, or when message is null. The caller's set
	 * collects the handle ord of every entry touched.
	 */
	public int addDeviceData (	HashSet<String> handleOrdsOfDeviceEntries,
								MbusReceivedLongFrame message, 
								int cycleNumber, 
								BMbusBaudRate baudRate, 
								BMbusDevice device, 
								BMbusAddressing addressMode, 
								BMbusConfig txRxMbusConfig) {

		// Skip the database update if the network inhibits it, unless an active discovery permits it
		if (network != null && network.getInhibitDatabaseUpdate() && activeDiscovery == null)
			return 0;
		int recordQty = 0;
		int recordsAdded = 0;
		// After the null check, the frame's data list is read without a check, so getData must
		// return a list.
		if (message == null) return 0;

		// Pull information from the message
		int address =  message.getPrimaryAddress();
		String identNumber = message.getIdentNumber();
		String manufacturer =  message.getManufacturer();
		int versionNumber =  message.getVersionNumber();
		BMbusDeviceTypeId deviceTypeId =  message.getDeviceTypeId();
		ArrayList<BMbusPointData> data =  message.getData();
		String secondary = message.getSecondaryAddress();
		String modelName = "";
		int readoutModeNumber = 0;
		
		if (device != null) {
			modelName = device.getModelName();
			readoutModeNumber = device.getReadoutModeNumber();
		}
				
		// Each record is stamped with the scan cycle number before it is matched or stored.
		recordQty = data.size();
		BMbusPointData[] pointData = new BMbusPointData[recordQty];
		int index = 0;
		for (index = 0; index < data.size(); index++) {
			
			pointData[index] = data.get(index);
			pointData[index].setCycleNumber(cycleNumber);
			
			if (MbusToolkit.isTraceOn()){
				MbusToolkit.trace("Units= " + pointData[index].getUnit() + "  Description= " + pointData[index].getDescription());
				MbusToolkit.trace("Ortho= " + pointData[index].getOrthogonalDescription());
				MbusToolkit.trace("Rec= " + pointData[index].getRecordNumber());
				MbusToolkit.trace("Cycle= "+ pointData[index].getCycleNumber());
				MbusToolkit.trace("Exp= "+ pointData[index].getExponent());
				MbusToolkit.trace("NumberType= "+ pointData[index].getNumberType());
				MbusToolkit.trace("StNum= "+ pointData[index].getStorageNumber());
				MbusToolkit.trace("Funct= "+ pointData[index].getFunction());
				MbusToolkit.trace("Slot= " +pointData[index].getMessageSlotNumber());
				MbusToolkit.trace("Mode= " + readoutModeNumber);
				MbusToolkit.trace("Model Name= " + modelName);
			}
		} 
		
		// An existing entry gets fresh identity fields and only records it lacks; an unknown
		// device gets a new entry holding the frame's records.
		if (doesDeviceExistAlready(address, secondary, modelName)){
			// find the device data that matches
			BMbusDeviceData existingDeviceData = getSpecificDeviceInformation(address, secondary, modelName);
			boolean readData = false;
						
			if (existingDeviceData != null) {
				// update identnumber, version, manufacturer, device type
				existingDeviceData.setManufacturer(manufacturer);
				existingDeviceData.setVersionNumber(versionNumber);
				existingDeviceData.setIdentNumber(identNumber);
				existingDeviceData.setDeviceTypeId(deviceTypeId);
				existingDeviceData.setJustDetected(true);

				// A record is kept only when filtering is off or its storage number is 0 or 1, so
				// with filtering on, storage number 3 is skipped.
				for (int i = 0; i < pointData.length; i++ ) {
					String inputDescriptionHold = pointData[i].getDescription().toString();
					BMbusOrthogonalDescription inputOrthoDescriptionHold = pointData[i].getOrthogonalDescription();
					BMbusUnit inputUnitHold = pointData[i].getUnit();
					int inputMessageSlotNumber = pointData[i].getMessageSlotNumber();
					int inputRecordNumberHold = pointData[i].getRecordNumber();
					long inputStorageNumber = pointData[i].getStorageNumber();
					BMbusFunction inputFunction = pointData[i].getFunction();
					int inputExponent = pointData[i].getExponent();
					
					boolean filter = getFilterStorageNumbers();
   					final boolean legalStorage = inputStorageNumber >= 0 && inputStorageNumber < 2;
   					if (!filter || legalStorage) {
						BMbusPointData [] existingPointData = new BMbusPointData[0]; 
						// After removeDevicePointInformation has marked the entry's point data
						// invalid, the existing list stays empty, so every incoming record counts
						// as new and is added again.
						if (!existingDeviceData.getPointDataInvalid()) {
							existingPointData = existingDeviceData.getDynamicPointData();	
						}
						
						boolean match = false;
						// A record counts as already present only when unit, description, record
						// number, function, slot number, storage number, readout mode and
						// orthogonal description all match; the exponent and cycle number are not
						// compared.
						for (int j = 0; j < existingPointData.length; j++) {
							if (	(existingPointData[j].getUnit().equals(inputUnitHold)) &&
									(existingPointData[j].getDescription().equals(inputDescriptionHold)) &&
									(existingPointData[j].getRecordNumber() == inputRecordNumberHold) &&
									(existingPointData[j].getFunction() == inputFunction) &&
									(existingPointData[j].getMessageSlotNumber() == inputMessageSlotNumber) &&
									(existingPointData[j].getStorageNumber() == inputStorageNumber) &&
									(existingPointData[j].getDeviceMode() == readoutModeNumber) &&
									(existingPointData[j].getOrthogonalDescription().equals(inputOrthoDescriptionHold))){
								if (MbusToolkit.isTraceOn()){
									MbusToolkit.trace("Matching Units= " + inputUnitHold + "  Description= " + inputDescriptionHold);
									MbusToolkit.trace("Matching Ortho= " + inputOrthoDescriptionHold);
									MbusToolkit.trace("Matching Rec= " + inputRecordNumberHold);
									MbusToolkit.trace("Matching Cycle= "+ cycleNumber);
									MbusToolkit.trace("Matching Exp= "+ existingPointData[j].getExponent());
									MbusToolkit.trace("Matching NumberType= "+ existingPointData[j].getNumberType());
									MbusToolkit.trace("Matching StNum= "+ existingPointData[j].getStorageNumber());
									MbusToolkit.trace("Matching Funct= "+ existingPointData[j].getFunction());
									MbusToolkit.trace("Matching Slot= "+ inputMessageSlotNumber);
									MbusToolkit.trace("Matching Mode= " + existingPointData[j].getDeviceMode());
								}
								
								match = true;
								break;
							}
						}
						if (!match) {
							if (MbusToolkit.isTraceOn()){
								MbusToolkit.trace("BMbusDeviceData: adding in " + inputDescriptionHold + ", units= " +  inputUnitHold +
										", orth= " + inputOrthoDescriptionHold + ", function= " + inputFunction + ", exponent= " +  inputExponent +
										", store= " + inputStorageNumber + ", rec= " + inputRecordNumberHold + ", cycle= "+ cycleNumber
										+ ", slot= " + inputMessageSlotNumber  + ", mode= " + readoutModeNumber);						
							}
							
							pointData[i].setRecordNumber(inputRecordNumberHold);
							recordsAdded++;
							pointData[i].setDeviceMode(readoutModeNumber);
							
							// Merged points follow the same transient rule as new entries in
							// addDevice.
							if (network.savesActive()) {
								// store the point data as a transient entry
								existingDeviceData.add("pointData?", pointData[i], Flags.READONLY | Flags.TRANSIENT);
								setTransientDataStored();
							} else {
								existingDeviceData.add("pointData?", pointData[i], Flags.READONLY);	
							}
						}
   					}
					// This is set for every record in the frame, filtered or not, so any frame
					// with at least one record stores a copy of the tx/rx configuration.
					readData = true;
				}
				
				if (readData && txRxMbusConfig != null) {
					existingDeviceData.setTxRxMbusConfig((BMbusConfig)txRxMbusConfig.newCopy());
				}
				
				if (recordsAdded > 0) {
					// The stored baud rate is replaced only when new points were added, the stored
					// ordinal is 300, and the scan's ordinal is greater.
					if ((existingDeviceData.getBaudRate().getOrdinal() == 300) && baudRate.getOrdinal() > existingDeviceData.getBaudRate().getOrdinal()) {
						existingDeviceData.setBaudRate((BMbusBaudRate)baudRate.newCopy());
					}
				}
								
				// Passing the already mounted entry through addDevice refreshes its just-detected
				// flag and pushes its identity fields to the matching network devices.
				String newDeviceHandleOrd = addDevice(existingDeviceData).toString(); 
				if ((handleOrdsOfDeviceEntries != null) && (!handleOrdsOfDeviceEntries.contains(newDeviceHandleOrd))) {
					handleOrdsOfDeviceEntries.add(newDeviceHandleOrd);
				}
			}
		} else {
			// A frame with no records stores baud300 as the entry's baud rate; otherwise it stores
			// the scan's baud rate, together with the network's current FCB search state.
			boolean fcBitState = network.getSearchFcBitState();
			boolean fcBitInUse =  network.getSearchFcBitInUse();		
			// add record to database with name of primary address and secondary address
			BMbusDeviceData dataHold = new BMbusDeviceData(	address, 
															secondary, 
															identNumber, 
															manufacturer, 
															versionNumber, 
															deviceTypeId, (recordQty < 1) ? BMbusBaudRate.baud300 : baudRate, new BMbusPointData [0], fcBitState, fcBitInUse, addressMode);
						
			// Records are attached before the entry is mounted, always without the transient flag;
			// only the entry itself may become transient in addDevice.
			for(int pd = 0; pd < pointData.length; pd++ ) {
				int currentStorageNumber = pointData[pd].getStorageNumber();
				if ((!getFilterStorageNumbers())||((currentStorageNumber >= 0) && (currentStorageNumber < 2))) {
					dataHold.add("pointData?", pointData[pd], Flags.READONLY);
				}
			}
			
			if (txRxMbusConfig != null) {
				dataHold.setTxRxMbusConfig((BMbusConfig)txRxMbusConfig.newCopy(true));
			}
			
			dataHold.setJustDetected(true);
			
			String newDeviceHandleOrd = addDevice(dataHold).toString(); 
			if ((handleOrdsOfDeviceEntries != null) && (!handleOrdsOfDeviceEntries.contains(newDeviceHandleOrd))) {
				handleOrdsOfDeviceEntries.add(newDeviceHandleOrd);
			}
			
			// Now that we've recorded an initial set of data, lock down existing fc bit
			recordsAdded = recordQty;
			// Once a new device is stored, the network's FCB search state is set to false.
			network.setSearchFcBitState(false);
		}
		return recordsAdded;
	} // addDeviceData(...)
	
	public BMbusDeviceData getSpecificDeviceInformation (BMbusDevice device) {
		return getSpecificDeviceInformation(device.getPrimaryAddress(), device.getSecondaryAddress(), device.getModelName());
	}
	
	/**
	 * Same matching order as doesDeviceExistAlready, without the 0..250 check on the input
	 * address; modelName must not be null. Returns null when nothing matches.
	 */
	public BMbusDeviceData getSpecificDeviceInformation (int inputAddress, String inputSecondary, String modelName) {
		BMbusDeviceData[] currentDevices = getDynamicDeviceData();
		if (currentDevices.length > 0) {
			for (int i = 0; i < currentDevices.length; i++) {
				if ((!modelName.equals("")) && (currentDevices[i].getModelName().equals(modelName))) {
					return currentDevices[i];
				}
				if (currentDevices[i].getAddressMode() == BMbusAddressing.primary) {
					if (currentDevices[i].getPrimaryAddress() == inputAddress) {
						return currentDevices[i];
					}
				} else if (currentDevices[i].getSecondaryAddress().equals(inputSecondary)) {
					return currentDevices[i];
				}
			}
		}
		return null;
	}
	
	/**
	 * Matches the first entry with the same non-empty model name, or with both the same primary
	 * and secondary address, then marks its point data invalid and removes its dynamic children,
	 * keeping the entry and its model name.
	 */
	public void removeDevicePointInformation (int inputAddress, String inputSecondary, String modelName) {
		BMbusDeviceData[] currentDevices = getDynamicDeviceData();
		if (currentDevices.length > 0) {
			for (int i = 0; i < currentDevices.length; i++) {
				if (((!modelName.equals("")) && (currentDevices[i].getModelName().equals(modelName))) ||
						(currentDevices[i].getPrimaryAddress() == inputAddress) && currentDevices[i].getSecondaryAddress().equals(inputSecondary)) {
					// remove all the point data but leave the model name
					currentDevices[i].setPointDataInvalid(true);
					currentDevices[i].removeAll();
					
					return;
				}
			}
		}
	}
	
	/**
	 * Merges the stored entry for this device into another stored entry with the same model name
	 * and a different address, so that one meter seen under two addresses ends up as a single
	 * entry.
	 */
	public void rationalise (BMbusDevice inputDevice) {
		BMbusDeviceData[] currentDevices = getDynamicDeviceData();
		
		BMbusPointData[] inputPointData = null;
	
		// iterate through all other devices - if they have the same model name, and unique FName.Slot.Value, we can consider them on the same device
		String inputName = "";
		// Needs a non-empty model name and at least two stored entries; otherwise nothing changes.
		if ((!inputDevice.getModelName().equals(""))&&(currentDevices.length > 1)) {
			
			for (int i = 0; i < currentDevices.length; i++) {
				if ((currentDevices[i].getPrimaryAddress() == inputDevice.getPrimaryAddress()) &&
						(currentDevices[i].getSecondaryAddress().equals(inputDevice.getSecondaryAddress()))){
					currentDevices[i].setModelName(inputDevice.getModelName());
					inputPointData = currentDevices[i].getDynamicPointData();
					
					inputName = currentDevices[i].getName();
					break;
				}
			}
			
			// No stored entry has this device's addresses, so there is nothing to merge.
			if (inputPointData == null) {
				if (MbusToolkit.isTraceOn()){
					MbusToolkit.trace("No matching device found in database - rationalise for " 
							+ ((inputDevice.getSlotPathOrd() == null) ? "unknown" : inputDevice.getSlotPathOrd().toString()) + " cancelled");
				}
				return;
			}
			
			// The first other entry with the same model name becomes the master; the input's own
			// entry now also has this model name, but the address test excludes it.
			for (int i = 0; i < currentDevices.length; i++) {
				if (currentDevices[i].getModelName().equals(inputDevice.getModelName())&&
						((currentDevices[i].getPrimaryAddress() != inputDevice.getPrimaryAddress()) ||
								(!currentDevices[i].getSecondaryAddress().equals(inputDevice.getSecondaryAddress())  ))) {
					
					BMbusPointData[] masterPointData = currentDevices[i].getDynamicPointData();
					String masterName = currentDevices[i].getName();
										
					for (int j = 0; j < inputPointData.length; j++) {
						// check if we can rationalise and move it
						boolean match = false;
						// Here cycle number takes part in the match and function does not, unlike
						// the match in addDeviceData.
						for (int k = 0; k < masterPointData.length; k++) {
							if (	(masterPointData[k].getUnit().equals(inputPointData[j].getUnit())) &&
									(masterPointData[k].getDescription().equals(inputPointData[j].getDescription())) &&
									(masterPointData[k].getRecordNumber() == inputPointData[j].getRecordNumber()) &&
									(masterPointData[k].getCycleNumber() == inputPointData[j].getCycleNumber()) &&
									(masterPointData[k].getMessageSlotNumber() == inputPointData[j].getMessageSlotNumber()) &&
									(masterPointData[k].getStorageNumber() == inputPointData[j].getStorageNumber()) &&
									(masterPointData[k].getDeviceMode() == inputPointData[j].getDeviceMode()) &&
									(masterPointData[k].getOrthogonalDescription().equals(inputPointData[j].getOrthogonalDescription()))){
								match = true;
								break;
							}
						}
						
						if (!match) {
							if (network.savesActive()) {
								// store the point data as a transient entry
								currentDevices[i].add("pointData?", inputPointData[j], Flags.READONLY | Flags.TRANSIENT);
								setTransientDataStored();
							} else {
								currentDevices[i].add("pointData?", inputPointData[j], Flags.READONLY);	
							}
						}
					}

					// we can remove the input Device from the discovery: remove it and then add in "new" version at correct place
					remove(masterName);
					// The master is removed and then added again through addDevice, which takes
					// the unmounted path and mounts it under a name built from its own addresses;
					// the input's entry is removed last, and only the first master is processed.
					addDevice(currentDevices[i]);
					remove(inputName);
					break;
				}
			}
		} 
	} // end rationalise(...)
	
	/**
	 * Clears the just-detected flag on every stored entry; setJustDetected below sets it on all of
	 * them.
	 */
	public void clearJustDetected () {
		BMbusDeviceData[] currentDevices = getDynamicDeviceData();
		if (currentDevices.length > 0) {
			for (int i = 0; i < currentDevices.length; i++) {
				currentDevices[i].setJustDetected(false);
			}
		}
	}
	
	public void setJustDetected () {
		BMbusDeviceData[] currentDevices = getDynamicDeviceData();
		if (currentDevices.length > 0) {
			for (int i = 0; i < currentDevices.length; i++) {
				currentDevices[i].setJustDetected(true);
			}
		}
	}
	
	// Data added while the network saves are active is stored with the transient flag, so it is not archived.
	// A background restoration thread later clears that flag, turning the entries into persistent data.
	
	protected void setTransientDataStored () {
		transientDataAdded = true;
	} 
	
	/**
	 * Set by every transient add and cleared only when a restoration pass runs to the end.
	 */
	private boolean transientDataAdded = false;
	/**
	 * Holds the one background pass at a time; startRestoration interrupts any earlier pass before
	 * starting another.
	 */
	private Thread restorationThread = null;
	
	private void cancelRestorationThread() {
		if (restorationThread != null) {
			restorationThread.interrupt();
			restorationThread = null;
		}
	}

	/**
	 * Walks the whole subtree from this component and clears the transient flag on every property.
	 */
	public void persistTransientEntries() throws InterruptedException {
		if (MbusToolkit.isTraceOn()){
			MbusToolkit.trace("Updating internal transient DB data to non-transient");
		}
		
		restoreChildren(this);

		if (MbusToolkit.isTraceOn()){
			MbusToolkit.trace("Completed updating internal transient DB data to non-transient");
		}
		// The flag is cleared only after a full pass; an interrupted pass leaves it set, so the
		// next startRestoration runs again.
		transientDataAdded = false;
	}	
	
	/**
	 * Starts a pass only when transient data has been stored since the last completed pass; an
	 * interrupted pass ends quietly, leaving the flag set.
	 */
	public void startRestoration() {
		cancelRestorationThread();
		if (transientDataAdded) {
			restorationThread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						persistTransientEntries();
					} catch (InterruptedException e) {
					}
				}
			});
			// The thread name uses the network's handle ord, so every network's pass has its own
			// name.
			restorationThread.setName(network.getHandleOrd() + "-DB-Restoration");
			restorationThread.start();	
		} else {
			if (MbusToolkit.isTraceOn()){
				MbusToolkit.trace("No internal transient DB data to transform to non-transient");
			}
		}
	}
	
	/**
	 * Recurses depth-first through every property of each complex value; values that are not
	 * BComplex end the recursion.
	 */
	protected void restoreChildren(BObject element) throws InterruptedException {
		if (element instanceof BComplex) {
			SlotCursor<Property> sc = ((BComplex)element).getProperties();
			while (sc.next()) {	
				// The interrupt status is checked before each property, so cancelRestorationThread
				// stops a pass between slots.
				if (Thread.interrupted()) throw new InterruptedException("Thread Interrupted");
				int currentFlags = ((BComplex)element).getFlags(sc.slot());
				((BComplex)element).setFlags(sc.slot(), currentFlags  & ~Flags.TRANSIENT);
				restoreChildren(sc.get());
			}
		} 
	}
	
	@Override
	public void spy(SpyWriter out) throws Exception {
		super.spy(out);
		out.startProps("Database Update Management");
		try {
			// Uses the same rule as the guard at the start of addDeviceData: allowed when no
			// network is cached, when the network does not inhibit, or when a discovery job is
			// registered.
			boolean updatesAllowed = (network == null) || (network != null && !network.getInhibitDatabaseUpdate()) || (activeDiscovery != null);
			out.prop("updatesAllowed", String.valueOf(updatesAllowed));
			out.prop("activeDiscovery", (activeDiscovery == null) ? "None" : activeDiscovery.getName());
			out.prop("networkBasedInhibit", (network != null) ? String.valueOf(network.getInhibitDatabaseUpdate()) : "Unknown");
		} catch (Throwable e) {
			e.printStackTrace();
		}
		out.endProps();
	}

	/**
	 * Null until started runs.
	 */
	private BAbstractMbusNetwork network = null;
	/**
	 * While non-null, frames update the store even if the network inhibits updates.
	 */
	private BJob activeDiscovery = null;
	
	/**
	 * The network may inhibit database updates. 
	 * A running discovery must register itself with the database, so updates can proceed.
	 * @param discoveryJob
	 */
	public void setActiveDiscovery (BJob discoveryJob) {
		activeDiscovery = discoveryJob;
	}
	
	/**
	 * The network may inhibit database updates. 
	 * Once a discovery is finished, it must cancel its registration with the database.
	 * @param discoveryJob
	 */
	public void cancelActiveDiscovery(BJob discoveryJob) {
		// Only the registered job can clear the registration, so a finishing job leaves a newer
		// registration in place.
		if ((activeDiscovery != null) && (activeDiscovery.equals(discoveryJob))) {
			activeDiscovery = null;
		}
	}
		
	/**
	 * Supplies the localized status text set in started.
	 */
	private static Lexicon lex = Lexicon.make(BMbusNetworkDatabase.class);
	private BIcon icon = BIcon.std("database.png");
}
