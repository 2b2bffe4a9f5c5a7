/*
 * Decodes an M-Bus variable-length response into header fields and a list of BMbusPointData
 * points. The constructors turn the raw bytes into unsigned ints and call init. init can overwrite
 * the CI byte at offset 6, parses the fixed header to find the first record, then runs the record
 * loop. In that loop each decodeDataInformationBlock call fills shared working fields
 * (description, unitType, exponent, value, storageNumber, function, tariff and subunit). The loop
 * reads those fields into a point before the next call overwrites them. When a 0x1F record raises
 * recordNumber, the loop can send a REQ_UD2 through the network and keep decoding the reply frame
 * on the same instance. DecoderOverrides carries recordNumber and inputSlot into and out of a
 * decode, so numbering can continue across decoders.
 */
package com.tridium.mbus.utils;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.comm.MBusTxTimings;
import com.tridium.mbus.db.BMbusPointData;
import com.tridium.mbus.enums.BMbusDescription;
import com.tridium.mbus.enums.BMbusDeviceTypeId;
import com.tridium.mbus.enums.BMbusFunction;
import com.tridium.mbus.enums.BMbusHeaderTypes;
import com.tridium.mbus.enums.BMbusNumberType;
import com.tridium.mbus.enums.BMbusOrthogonalDescription;
import com.tridium.mbus.enums.BMbusUnit;
import com.tridium.mbus.messages.MbusReqUd2Message;
import com.tridium.mbus.messages.MbusResponseMessage;

import java.util.ArrayList;

import javax.baja.nre.util.ByteBuffer;
import javax.baja.nre.util.TextUtil;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;

/*--------------------------------------------------------------------------
// Decodes a response to a REQ_UD2 and extracts all the device data. 
// Manufacturers proprietary data is ignored.
//--------------------------------------------------------------------------*/
public final class MbusDecodeVariableFrame
{
    /*--------------------------------------------------------------------------
	// Constructor for decoding a full MBUS Variable Response
	// See EN13757-2  6.1.4
	//--------------------------------------------------------------------------*/
    public MbusDecodeVariableFrame( byte inputRawData[],
                                    BAbstractMbusNetwork inputNetwork,
                                    BMbusDevice inputDevice,
                                    boolean allowMultipleReads,
                                    boolean mode2Active,
                                    int maxSpecialFunctionReads )
    {
        // Passing null overrides means recordNumber and inputSlot start from the field defaults of
        // 1.
        this(inputRawData, inputNetwork, inputDevice, allowMultipleReads, mode2Active, maxSpecialFunctionReads, null);
    }

    public MbusDecodeVariableFrame( byte inputRawData[],
                                    BAbstractMbusNetwork inputNetwork,
                                    BMbusDevice inputDevice,
                                    boolean allowMultipleReads,
                                    boolean mode2Active,
                                    int maxSpecialFunctionReads,
                                    DecoderOverrides decoderOverrides)
    {
        // Convert bytes array to int array
        int[] intHold = new int[inputRawData.length];
        // The copy is needed because Java bytes are signed. Without the mask, 0xFA would read as
        // -6 rather than 250, and comparisons such as inputData[6] == 0x7A would never match.
        for( int i = 0; i < inputRawData.length; i++)
        {
            intHold[i] = ((int)inputRawData[i]) & 0xff;
        }

        // init may write to index 6 of this copied array, so the caller's byte array is left
        // unchanged.
        init(intHold, inputNetwork, inputDevice, allowMultipleReads, mode2Active, maxSpecialFunctionReads, decoderOverrides);
    }
	

	/*--------------------------------------------------------------------------
	// Constructor for decoding a full MBUS Variable Response
	// See EN13757-2  6.1.4
	//--------------------------------------------------------------------------*/
    public MbusDecodeVariableFrame( int[] inputData,
                                    BAbstractMbusNetwork inputNetwork,
                                    BMbusDevice inputDevice,
                                    boolean allowMultipleReads,
                                    boolean mode2Active,
                                    int maxSpecialFunctionReads)
    {
        // This int[] overload hands the caller's array to init without copying it, so the
        // header-type override at index 6 changes the caller's data.
        init(inputData, inputNetwork, inputDevice, allowMultipleReads, mode2Active, maxSpecialFunctionReads, null);
    }

    public MbusDecodeVariableFrame( int[] inputData,
                                    BAbstractMbusNetwork inputNetwork,
                                    BMbusDevice inputDevice,
                                    boolean allowMultipleReads,
                                    boolean mode2Active,
                                    int maxSpecialFunctionReads,
                                    DecoderOverrides decoderOverrides)
    {
        init(inputData, inputNetwork, inputDevice, allowMultipleReads, mode2Active, maxSpecialFunctionReads, decoderOverrides);
    }

    private void init(int[] inputData,
                      BAbstractMbusNetwork inputNetwork,
                      BMbusDevice inputDevice,
                      boolean allowMultipleReads,
                      boolean mode2Active,
                      int maxSpecialFunctionReads,
                      DecoderOverrides decoderOverrides)
    {
        if(MbusToolkit.isTraceOn()) MbusToolkit.trace(" IN MbusDecodeVariableFrame ");

        // specialFunctionQty is reset only here. Each 0x1F record found later in this decode
        // raises it by one.
        int index = 0;
        device = inputDevice;
        network = inputNetwork;
        maxSpecialFunctionQty = maxSpecialFunctionReads;
        specialFunctionQty = 0;
        // When a device is given, its configured header type replaces the CI byte at offset 6, and
        // that byte chooses the header layout. zeroLength forces 0x78 (no header, first record at
        // 7), byte4 forces 0x7A, and byte12 and byte12Mode2 force 0x72 and 0x76. The frame must
        // have at least seven entries.
        if(device!=null)
        {
            if( device.getHeaderType().equals(BMbusHeaderTypes.zeroLength))
                inputData[6]=0x78;
            else if(device.getHeaderType().equals(BMbusHeaderTypes.byte4))
                inputData[6]=0x7A;
            if( device.getHeaderType().equals(BMbusHeaderTypes.byte12))
                inputData[6]=0x72;
            if( device.getHeaderType().equals(BMbusHeaderTypes.byte12Mode2))
                inputData[6]=0x76;
        }

        // The returned index is the position of the first DIF byte: 7, 11 or 19, depending on the
        // header layout.
        index = decodeFixedDataHeader(inputData);
        if(MbusToolkit.isTraceOn()) MbusToolkit.trace(" Returned from decodeFixedDataHeader ");

        // The device is passed on only so the loop can set noValueDecode when it is null.
        decodeVariableDataBlocks(inputData,index,inputDevice, allowMultipleReads,mode2Active, maxSpecialFunctionReads, decoderOverrides);
    }
	

    /*--------------------------------------------------------------------------
	// Record number and input slot carried between decodes
	//--------------------------------------------------------------------------*/
    public static class DecoderOverrides
    {
        /**
         * Read at the start of decodeVariableDataBlocks and written back when it ends, so the next
         * decoder goes on with the next free slot.
         */
        public int inputSlot = 1;
        /**
         * Also read in and written back. Its value after a decode includes every increment made by
         * 0x1F special-function records.
         */
        public int recordNumber = 1;
    }

    /*--------------------------------------------------------------------------
    // Decode the Fixed Data Header
    //--------------------------------------------------------------------------*/
    public int decodeFixedDataHeader( int[] inputData )
    {
        // The layout is chosen only by the CI byte at offset 6. For 0x7A, access is at 7 and
        // status at 8, and the two bytes after them are skipped, so 11 is returned. For 0x72 and
        // 0x76, offsets 7 to 10 hold the ident number, 11 to 12 the manufacturer, 13 the version,
        // 14 the device type, 15 access and 16 status, and the two bytes after status are skipped,
        // so 19 is returned.
        if(MbusToolkit.isTraceOn()) MbusToolkit.trace(" IN decodeFixedDataHeader ");

        // Any other CI value, 0x78 included, leaves every header field unchanged and starts the
        // records at offset 7.
        int index = 7;
        int accessHold = 0;
        int statusHold = 0;
        if( inputData[6] == 0x7A || inputData[6] == 0x72 || inputData[6] == 0x76)
        {
            if( inputData[6] == 0x7A )
            {
                // 4 byte header
                accessHold = inputData[7];
                statusHold = inputData[8];
                index = 11;
            }
            else
            {
                // 12 byte header
                if(MbusToolkit.isTraceOn()) MbusToolkit.trace(" IN 12 Byte Header ");

                // The ident bytes are read from offset 10 down to 7, two hex digits per byte, so
                // the least significant byte comes last. Bytes 7 to 10 of 0x78,0x56,0x34,0x12 give
                // "12345678".
                identNumber = MbusTextUtil.intToHexString(((inputData[10]& 0xF0)>>4),1);
                identNumber = identNumber + MbusTextUtil.intToHexString((inputData[10]& 0x0F),1);
                identNumber = identNumber + MbusTextUtil.intToHexString(((inputData[9] & 0xF0)>>4),1);
                identNumber = identNumber + MbusTextUtil.intToHexString((inputData[9] & 0x0F),1);
                identNumber = identNumber + MbusTextUtil.intToHexString(((inputData[8] & 0xF0)>>4),1);
                identNumber = identNumber + MbusTextUtil.intToHexString((inputData[8] & 0x0F),1);
                identNumber = identNumber + MbusTextUtil.intToHexString(((inputData[7] & 0xF0)>>4),1);
                identNumber = identNumber + MbusTextUtil.intToHexString((inputData[7] & 0x0F),1);

                // Offsets 11 to 14 are appended in forward order, then the ident number is put in
                // front. Ident "12345678" with bytes 0x21,0x04,0x01,0x07 gives the 16-character
                // "1234567821040101"… more precisely "1234567821040107".
                secondaryAddress = MbusTextUtil.intToHexString(((inputData[11] & 0xF0)>>4),1);
                secondaryAddress = secondaryAddress + MbusTextUtil.intToHexString((inputData[11] & 0x0F),1);
                secondaryAddress = secondaryAddress + MbusTextUtil.intToHexString(((inputData[12] & 0xF0)>>4),1);
                secondaryAddress = secondaryAddress + MbusTextUtil.intToHexString((inputData[12] & 0x0F),1);
                secondaryAddress = secondaryAddress + MbusTextUtil.intToHexString(((inputData[13] & 0xF0)>>4),1);
                secondaryAddress = secondaryAddress + MbusTextUtil.intToHexString((inputData[13] & 0x0F),1);
                secondaryAddress = secondaryAddress + MbusTextUtil.intToHexString(((inputData[14] & 0xF0)>>4),1);
                secondaryAddress = secondaryAddress + MbusTextUtil.intToHexString((inputData[14] & 0x0F),1);
                secondaryAddress = identNumber + secondaryAddress;

                // The two manufacturer bytes form a little-endian 15-bit value, split into three
                // 5-bit fields, and 0x40 is added to each field. Bytes 0x21,0x04 give 0x0421,
                // whose three fields are all 1, so the result is "AAA".
                int tempHold = (inputData[11] | (inputData[12] << 8));
                byte[] letterHold = new byte[3];
                letterHold[2] = (byte) ( (tempHold & 0x1F) + 0x40);
                letterHold[1] = (byte) ( ( (tempHold >> 5) & 0x1F) + 0x40);
                letterHold[0] = (byte) ( ( (tempHold >> 10) & 0x1F) + 0x40);
                manufacturer= new String(letterHold);

                // The version byte is stored as it arrives, with no conversion.
                versionNumber = inputData[13];

                // Device-type codes up to 0x19 go to BMbusDeviceTypeId.make. Any larger code is
                // reported as reserved.
                if( inputData[14] <= 0x19)
                    deviceTypeId = BMbusDeviceTypeId.make( inputData[14]);
                else
                    deviceTypeId = BMbusDeviceTypeId.reserved;

                // The access byte and status byte sit at the same place relative to the ident
                // block as they do at 7 and 8 in the short header.
                accessHold = inputData[15];
                statusHold = inputData[16];
                index = 19;
            }
            if(MbusToolkit.isTraceOn()) MbusToolkit.trace(" IN Common Header ");

            // Common header
            access = accessHold;

            // Bits 0 and 1 of status select one of four application states, and bit 0x04 is not
            // examined. Every message is appended to status, which is never cleared, so each
            // continuation frame whose header is decoded adds its own text after the earlier
            // frames' text.
            if(( statusHold & 0x03) == 0x00)
                status += "No Application Error; ";
            else if(( statusHold & 0x03) == 0x01)
                status += "Application Busy; ";
            else if(( statusHold & 0x03) == 0x02)
                status += "Application Error; ";
            else if(( statusHold & 0x03) == 0x03)
                status += "Application Reserved State; ";

            if(( statusHold & 0x08) != 0)
                status += "Permanent Error; ";

            if(( statusHold & 0x10) != 0)
                status += "Temporary Error; ";

            // Bits 5 to 7 are kept as raw flags and are exposed only through getStatusBit5 to
            // getStatusBit7.
            if(( statusHold & 0x20) != 0)
                status5 = true;
            else
                status5 = false;

            if(( statusHold & 0x40) != 0)
                status6 = true;
            else
                status6 = false;

            if(( statusHold & 0x80) != 0)
                status7 = true;
            else
                status7 = false;
        }
        // A CI value of 0x7A, 0x72 or 0x76 also overwrites access and status. Other CI values
        // leave them at their earlier values.
        return index;
    }

    /*--------------------------------------------------------------------------
    // Decode the Variable Data Blocks
    //   4.2          Data in variable frame have the following structure:
    //                ---   Multi data records        ---
    //                --- |xxxxxxxxxxxxxxxxxxxxxxxxxx|---
    //                --- |xxxxxxxxxxxxxxxxxxxxxxxxxx|---
    //                - DIF DIFE VIF VIFE Data DIF...-
    // There can be multiple sets of records
    // A data record consists of 4 fields. The DIF Field, the DIFE Field, the VIF field and the VIFE Field
    // The DIF field manges the decoding of the data field. It also indicates the length and number representation as well as status
    // The VIF field manages the decoding of all necessary information of the data field such as the physical unit and the exponent of the basic unit
    // The combination of DIF and DIFE fields ensures a unique position of a data field inside the data structure
    //--------------------------------------------------------------------------*/

    /*--------------------------------------------------------------------------
    // Decode the Variable Data Blocks
    //--------------------------------------------------------------------------*/
    public void decodeVariableDataBlocks( int[] dataInput,
                                          int indexInput,
                                          BMbusDevice inputDevice,
                                          boolean allowMultipleReads,
                                          boolean mode2Active,
                                          int  maxSpecialFunctionReads)
    {
        // A null overrides object leaves recordNumber and inputSlot as they already are on this
        // instance.
        decodeVariableDataBlocks(dataInput, indexInput, inputDevice, allowMultipleReads, mode2Active, maxSpecialFunctionReads, null);
    }

    /**
     * Walks the records from indexInput until the frame is used up or a continuation fails. It
     * stores a point for each ordinary record whose value status is ok. A result of -1 from
     * decodeDataInformationBlock moves the scan one byte forward and retries.
     */
    public void decodeVariableDataBlocks( int[] dataInput,
                                          int indexInput,
                                          BMbusDevice inputDevice,
                                          boolean allowMultipleReads,
                                          boolean mode2Active,
                                          int  maxSpecialFunctionReads,
                                          DecoderOverrides decoderOverrides) {
        if(MbusToolkit.isTraceOn()) MbusToolkit.trace(" IN decodeVariableDataBlocks ");

        // inputData is a local reference that is reassigned when a continuation frame arrives, so
        // later records index the new frame.
        int inputData[] = dataInput;
        int index = indexInput;
        boolean dataLeft=true;
        manufacturersData = false;
        boolean noValueDecode = false;
        // A null device is the only thing that sets noValueDecode, which is passed straight to the
        // IEC870 value decoder.
        if(inputDevice == null) noValueDecode = true;
        if (decoderOverrides != null) {
            recordNumber = decoderOverrides.recordNumber;
            inputSlot = decoderOverrides.inputSlot;
        }
        // The loop ends when a record finishes inside the last two bytes of the current frame. It
        // also ends when a continuation request cannot go out or gets no usable reply.
        while(dataLeft)
        {
            finishedAtIndex = decodeDataInformationBlock(inputData, index, noValueDecode, mode2Active);
            // Only the index moves forward here. Nothing is stored for this position.
            if(finishedAtIndex==-1)	index++;
            else
            {
                // recordNumber rises only in the 0x1F branch of decodeDataInformationBlock, and
                // that branch also raises specialFunctionQty before this check. With
                // maxSpecialFunctionReads of 3, the first two 0x1F records (qty 1 and 2) send a
                // request. The third (qty 3) falls into the else branch, which stores nothing
                // because specialFunctionFound is set, and the loop then ends.
                if( MbusToolkit.isTraceOn() ) MbusToolkit.trace(" Returned from decodeDataInformationBlock ");

                // If the record number has increased the message is segmented and has more data
                // Read the data using REQ UD2
                if( recordNumber > lastRecordNumber &&
                    allowMultipleReads &&
                    specialFunctionQty < maxSpecialFunctionReads )
                {
                    if( MbusToolkit.isTraceOn() )
                        MbusToolkit.trace("MBUSDECODEVARIABLEFRAME: recordNumber = " + recordNumber + "  and lastRecordNumber= " + lastRecordNumber);

                    // The device keeps the highest record number seen, as its maximum inputs per
                    // cycle.
                    if( device != null && recordNumber > device.getMaxInputsPerCycleCount() )
                        device.setMaxInputsPerCycleCount(recordNumber);
                    // Moving lastRecordNumber up stops the same increase from causing a second
                    // request.
                    lastRecordNumber = recordNumber;

                    // Send REQ UD2 message
                    if( network != null )
                    {
                        // The request may be built with a null device. The baud rate then comes
                        // from the network's search baud rate instead of the device's.
                        MbusReqUd2Message commandMessage = new MbusReqUd2Message(device,network);

                        if(device != null)
                            commandMessage.setMessageBaudRate( device.getBaudRate() );
                        else
                            commandMessage.setMessageBaudRate( network.getSearchBaudRate() );
                        MbusResponseMessage rsp = null;

                        // A missing send lock is only logged when the level check passes. The
                        // request is still sent.
                        if (network.getSendLockActive() == null) {
                            if (MbusLogInputOutput.log.isLoggable(2)) {
                                MbusLogInputOutput.log.warning("No lock active while reading continuation data");
                            }
                        }

                        // The wait passed to the send is the transfer time of a fixed 261 bytes
                        // plus the request's own transmit time, both at the message baud rate.
                        long minRxTxTimes = MBusTxTimings.calculateTxRxTime(261L, commandMessage.getMessageBaudRate());
                        minRxTxTimes += MBusTxTimings.calculateTxRxTime(commandMessage, commandMessage.getMessageBaudRate());

                        // The send waits for the reply, and the reply is cast to
                        // MbusResponseMessage. A null reply or an unsuccessful one stops decoding.
                        rsp = (MbusResponseMessage) network.sendMBusSyncActiveParams(commandMessage, minRxTxTimes);

                        if(rsp!=null &&  rsp.getSuccessfulResponse())
                        {
                            if(MbusLogInputOutput.log.isTraceOn())
                                MbusLogInputOutput.log.trace("Input(Multiple Records):- " + rsp.toDebugString());

                            // Decode the fixed header
                            byte byteHold[] = rsp.getBytes();
                            int[] intHold = new int[byteHold.length];

                            // A reply of 8 bytes or fewer ends decoding. Longer replies get their
                            // header decoded and their first record index set as the new index, so
                            // the next iteration parses the new frame from its first record. The
                            // header fields are overwritten when its CI byte is 0x7A, 0x72 or
                            // 0x76.
                            if( byteHold.length > 8 )
                            {
                                for( int i = 0; i < byteHold.length; i++)
                                {
                                    intHold[i] = ((int)byteHold[i]) & 0xff;
                                }
                                index = decodeFixedDataHeader(intHold);
                                inputData = intHold;
                                // Continue decoding
                            }
                            else
                                dataLeft = false;

                        }
                        else dataLeft = false;
                    }
                    else dataLeft = false;
                }
                else
                {
                    // Only store data if a manufacturers index is not set
                    // and a special function has not been found
                    if( manufacturersIndex == -1 &&
                        !specialFunctionFound &&
                        inputData[index] != 0x2F )
                    {
                        // The slot is 0 for the first point with a given description, orthogonal
                        // description, unit, record number and function. A repeat gets the current
                        // inputSlot. For example, a first match-free record stored takes slot 0
                        // and moves inputSlot from 1 to 2. An identical record later in the same
                        // record number then gets slot 2.
                        int tempHold = 0;
                        // Check if the data already exists
                        if( alreadyExists(description, orthogonalDescription, unitType, recordNumber, function, exponent) )
                        {
                            tempHold = inputSlot;
                        }


                        // If it is a storage record set slot to 0
                        if( storageNumber == 1 ) tempHold = 0;

                        // Each point is built from the working fields that
                        // decodeDataInformationBlock has just set, and it stores value.newCopy().
                        BMbusPointData pointData = new BMbusPointData();
                        pointData.setUnit(unitType);
                        pointData.setDescription(description);
                        pointData.setExponent(exponent);
                        pointData.setValue((BStatusValue)value.newCopy());

                        pointData.setStorageNumber( storageNumber );
                        pointData.setFunction( function );
                        pointData.setOrthogonalDescription(orthogonalDescription);
                        pointData.setRecordNumber(recordNumber);
                        pointData.setMessageSlotNumber(tempHold);

                        // grab storage block size if it exists
                        if( description.equals(BMbusDescription.sizeOfStorageBlock.toString()) )
                            blockSize = (long) ((BStatusNumeric)value).getValue();

                        // A date check comes before the type of the value. A date, a dateAndTime
                        // or a startDate orthogonal description is typed dateIp even if its value
                        // is a numeric or a string.
                        if( description.equals(BMbusDescription.date.toString()) ||
                            description.equals(BMbusDescription.dateAndTime.toString()) ||
                            orthogonalDescription.equals(BMbusOrthogonalDescription.startDate)  )
                            pointData.setNumberType(BMbusNumberType.dateIp);
                        else if(value instanceof BStatusNumeric)
                            pointData.setNumberType(BMbusNumberType.numericIp);
                        else if(value instanceof BStatusBoolean)
                            pointData.setNumberType(BMbusNumberType.booleanIp);
                        else if(value instanceof BStatusEnum)
                            pointData.setNumberType(BMbusNumberType.enumIp);
                        else if(value instanceof BStatusString)
                            pointData.setNumberType(BMbusNumberType.stringIp);
                        else pointData.setNumberType(BMbusNumberType.notKnown);

                        // A value whose status is not ok is dropped, and inputSlot does not move.
                        // This keeps slot numbers counting only the points that were kept.
                        if( value.getStatus().equals(BStatus.ok) )
                        {
                            activedataInformation.add(pointData);
                            inputSlot++;
                        }
                    }

                    // finishedAtIndex greater than length-3 means fewer than three bytes remain
                    // after the record. For a 30-entry frame, ending at 28 stops the loop, while
                    // ending at 27 keeps decoding from index 27.
                    if( finishedAtIndex > inputData.length-3)
                    {
                        if(MbusToolkit.isTraceOn())
                        {
                            // Each neighbouring byte is traced only if it lies inside the array,
                            // because finishedAtIndex can equal input.length.
                            if( finishedAtIndex-1 < inputData.length)
                            {
                                MbusToolkit.trace("MBUSDECODEVARIABLEFRAME-END-1: index = [" + (finishedAtIndex-1) +"] with value 0x" + TextUtil.byteToHexString(inputData[finishedAtIndex-1]) + " which is " + inputData[finishedAtIndex-1] );
                            }
                            if( finishedAtIndex < inputData.length)
                            {
                                MbusToolkit.trace("MBUSDECODEVARIABLEFRAME-END+0: index = [" + (finishedAtIndex) +"] with value 0x" + TextUtil.byteToHexString(inputData[finishedAtIndex]) + " which is " + inputData[finishedAtIndex] );
                            }
                            if( finishedAtIndex+1 < inputData.length)
                            {
                                MbusToolkit.trace("MBUSDECODEVARIABLEFRAME-END+1: index = [" + (finishedAtIndex+1) +"] with value 0x" + TextUtil.byteToHexString(inputData[finishedAtIndex+1]) + " which is " + inputData[finishedAtIndex+1] );
                            }
                        }
                        dataLeft = false;
                    }
                    else
                        index = finishedAtIndex;
                }
            }
        }
        // The record number and slot are written back so the next decoder sharing this overrides
        // object continues numbering where this one stopped.
        if (decoderOverrides != null) {
            decoderOverrides.recordNumber = recordNumber;
            decoderOverrides.inputSlot = inputSlot;
        }
    }


    //--------------------------------------------------------------------------
    // Decode one Data Information Block (DIB)
    //         Field                          Bit Mask
    //         Data Information Field
    //           Data field                   0x0F
    //           Function                     0x30
    //           Storage                      0x40
    //           Extension                    0x80
    //         Data Information Extension Field
    //           Storage number               0x0F
    //           Tariff Bits                  0x30
    //           Device Subunit               0x40
    //           Extension                    0x80
    //--------------------------------------------------------------------------
    private int decodeDataInformationBlock(int[] input,int startIndex, boolean noValueFlag, boolean mode2Active)
    {
        // Decodes the single record at startIndex into the working fields and returns the index
        // just after it, or input.length when decoding should end. The caller depends on this
        // order: it reads the fields straight after each call.
        if(MbusToolkit.isTraceOn())
        {
            MbusToolkit.trace(" IN decodeDataInformationBlock ");

            // The trace dumps the whole frame, not only this record.
            ByteBuffer byteBuf = new ByteBuffer(input.length);
            for( int i = 0; i < input.length; i++)
                byteBuf.write(input[i]);

            MbusToolkit.trace(" IN RAW : 0x" + byteBuf.dumpToString());
        }

        int difIndex = startIndex;
        boolean extensionRequired=false;
        int difByte = input[difIndex];

        // Only these fields are reset for each record. unitType, exponent, value, storageNumber
        // and function keep the previous record's values until a branch below assigns them.
        orthogonalDescription = BMbusOrthogonalDescription.none;
        description = "None";
        manufacturersIndex = -1;
        difeTariff = 0;
        difeUnit = 0;
        offset = 0;
        int difeUnitShift = 0;

        // Following code implements Table 21:End Of User Data
        // Check for MDH , MisC and Fillers and reset the index
        if( (difByte & 0x0F) == 0x0F)
        {
            // The low nibble 0xF marks the special DIF values handled here. 0x0F saves the
            // manufacturer-data start and 0x1F raises recordNumber, and both return input.length
            // so the caller ends this frame. 0x2F returns the next byte. Any other DIF ending in
            // 0xF is decoded as an ordinary record below.
            switch( difByte )
            {
                case 0x0F:
                    // Manufactures Data following
                    if(MbusToolkit.isTraceOn()) MbusToolkit.trace(" Found Manufactures Data at " + startIndex);

                    manufacturersIndex = startIndex+1;
                    return input.length;
                case 0x1F:
                    // Special Functions
                    if(MbusToolkit.isTraceOn()) MbusToolkit.trace(" Found Special Functions  Data ");

                    specialFunctionFound = true;
                    specialFunctionQty++;
                    recordNumber++;
                    return input.length;
                case 0x2F:
                    // Idle filler;
                    if(MbusToolkit.isTraceOn()) MbusToolkit.trace(" Found Idle Filler at " + startIndex);

                    return startIndex+1;
            }
        }
        else
        {
            if(MbusToolkit.isTraceOn()) MbusToolkit.trace(" Decoding DIF Byte 0x" + TextUtil.byteToHexString(difByte) );
        }

        // This reset comes after the switch, so an idle filler leaves specialFunctionFound as the
        // previous record set it.
        specialFunctionFound = false;
        if( (difByte & 0x80 ) != 0 ) extensionRequired=true;

        // The DIF storage bit provides only bit 0 of the storage number. The DIFE nibbles fill the
        // bits above it.
        if( (difByte & 0x40 ) != 0 ) storageNumber = 1;
        else storageNumber = 0;
        if(MbusToolkit.isTraceOn()) MbusToolkit.trace(" Decoding DIF Byte Storage number is " + storageNumber);


        // bits 4 and 5 hold the function
        function = BMbusFunction.make( (difByte>>4) & 3);
        // Bits 4 and 5 give the function: DIF 0x24 gives (0x24>>4)&3 = 2.
        if(MbusToolkit.isTraceOn()) MbusToolkit.trace(" Decoding DIF Byte Function is " + function);

        // The low nibble is the data coding passed to the IEC870 decoder. The date branches below
        // may remap it before that call.
        dataType = difByte & 0x0F;

        int loopIndex = 0;
        int difeIndex = difIndex + 1;
        int difeByte = 0;

        // storageShift starts at 1 because bit 0 comes from the DIF. Each DIFE adds 4 bits at
        // shifts 1, 5, 9 and so on.
        int storageShift = 1;
        // Table 17 Data information extension in mbus document
        while (extensionRequired)
        {
            // Each DIFE adds its subunit bit at the next higher position and its four storage
            // bits. Its two tariff bits enter at the bottom, which moves earlier DIFEs' tariff
            // bits upward. DIF 0xC4 followed by DIFE 0x12 gives storage 1 | (2<<1) = 5, tariff 1
            // and subunit 0.
            difeByte = input[difeIndex];

            if(MbusToolkit.isTraceOn())
                MbusToolkit.trace(" Processing DIF Extension 0x" + TextUtil.byteToHexString(difeByte) + " at index " + difeIndex);

            if( (difeByte & 0x80 ) == 0 ) extensionRequired=false;

            int tempDifeUnit = 0;

            if( (difeByte & 0x40 ) != 0 ) tempDifeUnit= 1;
            tempDifeUnit = (tempDifeUnit << difeUnitShift);
            difeUnit = difeUnit | tempDifeUnit;
            difeUnitShift++;

            int tempTariff =(difeByte >> 4) & 3;
            difeTariff = (difeTariff <<  2) | tempTariff;

            long tempStorage = ((long) (difeByte & 0xF)) << storageShift;
            storageShift += 4;
            // The storage number is kept to 15 bits however many DIFEs follow.
            storageNumber= (int) (storageNumber | tempStorage) & 0x7FFF;

            // do not allow an infinite loop
            loopIndex++;
            difeIndex++;
            // The chain stops after ten DIFEs even if the last one still has bit 7 set. The byte
            // after the tenth is then read as the VIF.
            if(loopIndex>9)  extensionRequired=false;
        }

        // The VIF follows directly after the last DIFE read. vifeIndex starts there and moves
        // forward through the extension branches below.
        int vifIndex = difeIndex;
        int vifeIndex = vifIndex;

        loopIndex =0;
        extensionRequired=false;
        int vifByte = input[vifIndex];

        if(MbusToolkit.isTraceOn())
            MbusToolkit.trace(" Processing VIF 0x" + TextUtil.byteToHexString(vifByte) + " at index " + vifIndex);

        int vifeByte =0;

        if( (vifByte & 0x80 ) != 0 ) extensionRequired=true;

        // Determine expected data position
        int expectedDataPos = vifIndex + 1;
        // The data start is found by walking forward from the VIF while bit 7 is set and then
        // stepping one past the first byte with bit 7 clear. VIF 0x84 followed by VIFE 0x10 puts
        // the data at vifIndex+2. This position, not dataIndex, is what the value decoder
        // receives.
        boolean furtherExtReq = extensionRequired;
        if(furtherExtReq)
        {
            expectedDataPos = vifIndex;
            while(furtherExtReq)
            {
                int currentVifByte = input[expectedDataPos];
                if((currentVifByte & 0x80 ) != 0) {
                    furtherExtReq = true;
                    expectedDataPos++;
                }
                else
                {
                    furtherExtReq = false;
                }
            }
            expectedDataPos++;
        }
        if(MbusToolkit.isTraceOn())
            MbusToolkit.trace(" Expected data start position = " + expectedDataPos);


        // The extension bit is stripped off, so table lookups see values from 0 to 0x7F.
        int tempPrimaryVif = vifByte & 0x7F;
        // Table 8 Specification of the value information field (VIF) index
        // -----------------------:-----------------------------
        // --       0FB = 251     : Extension of the VIF -Codes
        // --       0FC = 252     : Any VIF
        // --       0FD = 253     : Extension of the VIF-Codes
        // --       0FF = 255     : Manufacturer specific
        // use VIFE codes here
        if(extensionRequired)
        {
            // 0xFD selects the extended VIF table. The next byte, masked to 7 bits, gives the
            // description, unit and exponent, and its bit 7 decides whether more VIFEs follow.
            if( vifByte == 0xFD )
            {
                if(MbusToolkit.isTraceOn())
                    MbusToolkit.trace(" Processing VIFE 1 0xFD");

                vifeIndex++;
                tempPrimaryVif = input[vifeIndex]  & 0x7F;
                if(MbusToolkit.isTraceOn())
                    MbusToolkit.trace(" Processing VIFE 2 0x" + TextUtil.byteToHexString(tempPrimaryVif) + " at index " + vifeIndex);

                if( (input[vifeIndex] & 0x80 ) == 0 ) extensionRequired=false;

                description = MbusExtendedVifConvertor.getDescription(tempPrimaryVif).toString();
                unitType = MbusExtendedVifConvertor.getUnits(tempPrimaryVif);
                exponent = MbusExtendedVifConvertor.getValueExponent(tempPrimaryVif);
                vifIndex++;
            }
            else if( vifByte == 0xFB )
            {
                if(MbusToolkit.isTraceOn())
                    MbusToolkit.trace(" Processing VIFE 1 0xFB");

                // 0xFB works like 0xFD but takes its lookups from the extended indicator table.
                vifeIndex++;
                tempPrimaryVif = input[vifeIndex]  & 0x7F;
                if(MbusToolkit.isTraceOn())
                    MbusToolkit.trace(" Processing VIFE 2 0x" + TextUtil.byteToHexString(tempPrimaryVif) + " at index " + vifeIndex);

                if( (input[vifeIndex] & 0x80 ) == 0 ) extensionRequired=false;
                description = MbusExtendedIndicatorVifConvertor.getDescription(tempPrimaryVif).toString();
                unitType = MbusExtendedIndicatorVifConvertor.getUnits(tempPrimaryVif);
                exponent = MbusExtendedIndicatorVifConvertor.getValueExponent(tempPrimaryVif);
                vifIndex++;
            }
            else if( vifByte == 0xFC )
            {
                // 0xFC carries its own unit text. The byte after it is the length, and the
                // characters that follow are stored last byte first, so bytes 'C','B','A' become
                // "ABC". availableLength stops the copy from running past the end of the frame.
                if(MbusToolkit.isTraceOn())
                    MbusToolkit.trace(" Processing VIFE 1 0xFC");

                int length = availableLength(input, vifIndex + 2, input[vifIndex+1]);
                char[] charHold= new char[length];

                for(int i = 0; i < length; i++)
                    charHold[length -i - 1] = (char)input[i + vifIndex + 2];

                String stringHold = new String(charHold);
                value = new BStatusString(stringHold, BStatus.ok);
                vifIndex+= input[vifIndex+1];

                if( (input[vifeIndex] & 0x80 ) != 0 ) extensionRequired=true;
                vifIndex++;
            }
            else if( vifByte == 0xFF )
            {
                // 0xFF gives a fixed "ManufacturerSpecific" description with no unit and no
                // exponent. The full next byte, including its extension bit, picks the orthogonal
                // description.
                if(MbusToolkit.isTraceOn())
                    MbusToolkit.trace(" Processing VIFE 1 0xFF");

                vifeIndex++;
                tempPrimaryVif = input[vifeIndex]  & 0x7F;
                if(MbusToolkit.isTraceOn())
                    MbusToolkit.trace(" Processing VIFE 2 0x" + TextUtil.byteToHexString(tempPrimaryVif) + " at index " + vifeIndex);

                if( (input[vifeIndex] & 0x80 ) == 0 ) extensionRequired=false;

                description = "ManufacturerSpecific";
                orthogonalDescription = MbusEnhancedVifExtensionConvertor.getDescription(0x7F, input[vifeIndex]);
                unitType = BMbusUnit.none;
                exponent = 0;
                vifIndex++;
            }
            else if( vifByte < 0xFB )
            {
                // Any other VIF with bit 7 set is looked up in the primary table with step-up off.
                // Its first VIFE is then handled by the block just below.
                if(MbusToolkit.isTraceOn())
                    MbusToolkit.trace(" Processing VIFE 1 0x" + TextUtil.byteToHexString(vifByte) + " at index " + vifeIndex);

                // Use the main VIF codes shown in table 8
                // Assume no extended VIF step-up is present
                description = MbusVifConvertor.getDescription(tempPrimaryVif,false).toString();
                unitType = MbusVifConvertor.getUnits(tempPrimaryVif,false);
                exponent = MbusVifConvertor.getValueExponent(tempPrimaryVif);
                vifIndex++;
            }
            // This block handles the single VIFE after the VIF, or after the extended-table code.
            // Any VIFEs left after it are skipped by the loop further down.
            if(extensionRequired)
            {
                vifeIndex++;
                tempPrimaryVif = input[vifeIndex];
                if(MbusToolkit.isTraceOn())
                    MbusToolkit.trace(" Processing VIFE 3 0x" + TextUtil.byteToHexString(tempPrimaryVif) + " at index " + vifeIndex);

                if( (input[vifeIndex] & 0x80 ) == 0 ) extensionRequired=false;

                // The raw byte is compared here, so 0x3D matches only if its extension bit is
                // clear. A match repeats the primary lookup with the step-up flag set.
                if( tempPrimaryVif == 0x3D )
                {
                    // Use the main VIF codes shown in table 8
                    // This time using extended VIF step-up
                    unitType = MbusVifConvertor.getUnits(tempPrimaryVif,true);
                    description = MbusVifConvertor.getDescription(tempPrimaryVif,true).toString();
                }
                else
                {
                    // The post-increment leaves vifeIndex on the following byte, which is what the
                    // 0x7F case reads. 0x7D adds 3 to the exponent. 0x70 to 0x77 add (n&7)-6, so
                    // 0x73 takes -3 off. 0x78 to 0x7B set offset to (n&3)-3, so 0x79 gives -2.
                    tempPrimaryVif = input[vifeIndex++] & 0x7F;
                    if( tempPrimaryVif == 0x7D )
                        exponent+=3;
                    else if( tempPrimaryVif > 0x6F && tempPrimaryVif < 0x78 )
                    {
                        int expHold = tempPrimaryVif & 0x7;
                        exponent+=expHold;
                        exponent-=6;
                    }
                    else if( tempPrimaryVif > 0x77 && tempPrimaryVif < 0x7C )
                    {
                        int changeHold = tempPrimaryVif & 0x3;
                        offset = changeHold - 3;
                    }
                    else if( tempPrimaryVif == 0x7F )
                        orthogonalDescription = MbusEnhancedVifExtensionConvertor.getDescription(tempPrimaryVif, input[vifeIndex]);
                    else
                        orthogonalDescription = MbusEnhancedVifExtensionConvertor.getDescription(tempPrimaryVif, 0);
                }
            }
        }
        else
        {
            // A VIF without an extension below 0x7B comes from the primary table. Values 0x7B and
            // above other than 0x7C change nothing here, so description stays "None".
            if( tempPrimaryVif < 0x7B )
            {
                // None extended
                description = MbusVifConvertor.getDescription(tempPrimaryVif,false).toString();
                unitType = MbusVifConvertor.getUnits(tempPrimaryVif,false);
                exponent = MbusVifConvertor.getValueExponent(tempPrimaryVif);

                // For VIF 0x78, the four bytes after the VIF are also read into fabricationNumber,
                // highest byte first. Bytes 0x78,0x56,0x34,0x12 give "12345678". The value is
                // still decoded later from expectedDataPos.
                if( tempPrimaryVif == 0x78 )
                {
                    // Get fabrication number
                    fabricationNumber = MbusTextUtil.intToHexString(((input[vifIndex+4]& 0xF0)>>4),1);
                    fabricationNumber = fabricationNumber + MbusTextUtil.intToHexString((input[vifIndex+4]& 0x0F),1);
                    fabricationNumber = fabricationNumber + MbusTextUtil.intToHexString(((input[vifIndex+3] & 0xF0)>>4),1);
                    fabricationNumber = fabricationNumber + MbusTextUtil.intToHexString((input[vifIndex+3] & 0x0F),1);
                    fabricationNumber = fabricationNumber + MbusTextUtil.intToHexString(((input[vifIndex+2] & 0xF0)>>4),1);
                    fabricationNumber = fabricationNumber + MbusTextUtil.intToHexString((input[vifIndex+2] & 0x0F),1);
                    fabricationNumber = fabricationNumber + MbusTextUtil.intToHexString(((input[vifIndex+1] & 0xF0)>>4),1);
                    fabricationNumber = fabricationNumber + MbusTextUtil.intToHexString((input[vifIndex+1] & 0x0F),1);
                }
            }
            else if( tempPrimaryVif == 0x7C )
            {
                //   0x7C = 124     : Any ASCII string
                char[] charHold= new char[availableLength(input, vifIndex + 2, input[vifIndex+1])];
                // For VIF 0x7C, the unit text follows the VIF with a length prefix and reversed
                // characters. Two spaces are appended to separate it from the value text added
                // next.
                int charQty =charHold.length;

                for(int i = 0; i < charQty; i++)
                    charHold[charQty -i - 1] = (char)input[i + vifIndex + 2];

                String stringHold = new String(charHold) + "  ";
                // The index skips the length byte and the text. If that reaches the end of the
                // frame, the text alone is the value and input.length ends the frame.
                vifIndex=vifIndex+ input[vifIndex+1] + 2;

                if( vifIndex >= input.length )
                {
                    value = new BStatusString(stringHold, BStatus.ok);
                    return input.length;
                }

                // The next length byte is read before the index passes it. This length is used
                // only by the 0x0D branch.
                char[] charHold2 = new char[availableLength(input, vifIndex + 1, input[vifIndex])];
                charQty = charHold2.length;
                vifIndex++;

                // Data type 0x0D is handled as a second length-prefixed, reversed string. Any
                // other type has its value decoded from the length position, and its text form is
                // appended. Both paths return early, so no scaling, tariff or subunit suffix is
                // applied to a 0x7C record.
                if( dataType == 0x0D )
                {
                    for(int i = 0; i < charQty; i++)
                        charHold2[charQty -i - 1] = (char)input[i + vifIndex];

                    String stringHold2 = new String(charHold2);
                    stringHold = stringHold + stringHold2;
                    vifIndex+=charQty;
                    value = new BStatusString(stringHold, BStatus.ok);
                    return vifIndex;
                }
                else
                {
                    MbusDataDecoderIEC870.ValueData data = MbusDataDecoderIEC870.decode(vifIndex-1,input,dataType, noValueFlag, mode2Active);
                    String stringHold2 = new String((data.getValue()).toString());
                    stringHold=stringHold + stringHold2;
                    value = new BStatusString(stringHold, BStatus.ok);
                    return data.getIndex();
                }
            }
        }

        // vifeIndex is set again here, so remaining VIFEs are counted from the byte after
        // vifIndex. A 0xFF among them takes the orthogonal description from the byte after it, if
        // that byte exists.
        vifeIndex = vifIndex + 1;
        while(extensionRequired && vifeIndex < input.length)
        {
            vifeByte = input[vifeIndex];
            if(MbusToolkit.isTraceOn())
                MbusToolkit.trace(" Processing addition VIFE 0x" + TextUtil.byteToHexString(vifeByte) + " at index " + vifeIndex);

            if( vifeByte == 0xFF && vifeIndex + 1 < input.length )
                orthogonalDescription = MbusEnhancedVifExtensionConvertor.getDescription(127, input[vifeIndex+1]);
            if( (vifeByte & 0x80 ) == 0 ) extensionRequired = false;

            // do not allow an infinite loop
            loopIndex++;
            vifeIndex++;
            // The skip stops after ten VIFEs, as the DIFE loop does.
            if(loopIndex>9)  extensionRequired=false;
        }

        int dataIndex = vifeIndex;

        if(MbusToolkit.isTraceOn())
            MbusToolkit.trace(" Processing data from index " + dataIndex);

        // translate the data type if date
        if( description.equals(BMbusDescription.date.toString()) && dataType == 2 )
            dataType = 0x12;
        else if( description.equals(BMbusDescription.dateAndTime.toString()) )
        {
            if( dataType == 4 )
                dataType = 0x13;
            else if( dataType == 3 )
                dataType = 0x15;
            else if( dataType == 6 )
                dataType = 0x14;
        }
        if(orthogonalDescription.equals(BMbusOrthogonalDescription.startDate) )
        {
            if( dataType == 2 )
                dataType = 0x12;
            else
                dataType = 0x13;
        }

        // The decoder returns both the value and the index after the data, and that index becomes
        // this method's result.
        MbusDataDecoderIEC870.ValueData data = MbusDataDecoderIEC870.decode(expectedDataPos,input,dataType, noValueFlag, mode2Active);
        value = data.getValue();

        if( value instanceof BStatusNumeric)
        {
            BStatusNumeric valueHold = (BStatusNumeric) value;
            // A numeric value is scaled as (raw + offset) * 10^exponent, and its status is set to
            // ok. Raw 1234 with exponent -3 gives 1.234. Raw 20 with offset -2 and exponent 0
            // gives 18.
            value = new BStatusNumeric( (valueHold.getValue() + offset) * Math.pow(10, exponent), BStatus.ok);
        }

        // The tariff and subunit suffixes, such as "X Tariff 1 SubUnit 1", become part of the
        // description. alreadyExists therefore keeps records that differ only in tariff or subunit
        // apart.
        if( difeTariff!=0 )
            description = description + " Tariff " + difeTariff;

        if( difeUnit!=0 )
            description = description + " SubUnit " + difeUnit;

        return data.getIndex();
    }



    /*--------------------------------------------------------------------------
  	 // Number of values of the given length actually present from start
	--------------------------------------------------------------------------*/
    private static int availableLength( int[] input, int start, int length )
    {
        // This gives the number of entries from start that really exist, clamped to the requested
        // length. With input length 10, start 8 and length 5 it gives 2. It gives 0 when start is
        // at or past the end, or when the length is zero or negative.
        if( start >= input.length || length <= 0 ) return 0;
        return Math.min(length, input.length - start);
    }

    /*--------------------------------------------------------------------------
  	 // Check if this value already exists
	--------------------------------------------------------------------------*/
    private boolean alreadyExists( String description, BMbusOrthogonalDescription orthogonalDescription, BMbusUnit unitType, int recordNumber, BMbusFunction function, int exponent )
    {
        // This is a linear scan over the points kept so far. Unit, description and orthogonal
        // description are compared with equals, record number by value, and function by reference.
        // A match on all of them returns true.
        boolean match = false;
        for( int j = 0; j < activedataInformation.size(); j++)
        {
            BMbusPointData dataInformation = activedataInformation.get(j);
            if(dataInformation.getUnit().equals(unitType) &&
                    dataInformation.getDescription().equals(description) &&
                    dataInformation.getRecordNumber() == recordNumber &&
                    dataInformation.getFunction() == function &&
                    dataInformation.getOrthogonalDescription().equals(orthogonalDescription))
            {
                match = true;
                break;
            }
        }
        return match;
    }

    /*--------------------------------------------------------------------------
	// Public accessors
	--------------------------------------------------------------------------*/
    public String getIdentNumber() { return identNumber;  }
    /**
     * The composite address built in decodeFixedDataHeader stays empty unless a 12-byte header was
     * decoded.
     */
    public String getSecondaryAddress() { return secondaryAddress;  }
    public String getManufacturer() { return manufacturer;  }
    public int getVersionNumber() { return versionNumber;  }
    public BMbusDeviceTypeId getDeviceTypeId() { return deviceTypeId;   }
    public int getAccess() { return access;  }
    /**
     * All status texts from every decoded header are joined in one string, and each ends in "; ".
     */
    public String getStatus() { return status;  }
    public boolean getStatusBit5() { return status5;  }
    public boolean getStatusBit6() { return status6;  }
    public boolean getStatusBit7() { return status7;  }
    public int getDifeUnit() { return difeUnit;  }
    public int getDifeTariff() { return difeTariff;  }
    /**
     * This returns the live list that the decoder keeps appending to, not a copy.
     */
    public ArrayList<BMbusPointData> getData() { return activedataInformation; }
    /**
     * Taken from the numeric value of the last stored sizeOfStorageBlock record. It stays 0 when
     * no such record appears.
     */
    public long getStorageBlockSize() { return blockSize; }
    public long getStorageBlockDate() { return blockDate; }
    public long getStorageBlockInterval() { return blockInterval; }
    /**
     * This is the index just after a 0x0F DIF in the last frame decoded, or -1 when there was
     * none.
     */
    public int  getManufacturersIndex() { return manufacturersIndex; }
    public String getFabricationNumber() { return fabricationNumber; }
    public boolean  getSpecialFunctionFound() { return specialFunctionFound; }
    public int getInputSlot() { return inputSlot; }
    /**
     * Decoding runs inside the constructor, so a new slot set here only affects later direct calls
     * to decodeVariableDataBlocks on this instance.
     */
    public void overrideParser(int newInputSlot) { inputSlot = newInputSlot; }

    /*--------------------------------------------------------------------------
	// Working data
	--------------------------------------------------------------------------*/
    String identNumber = "";
    String secondaryAddress = "";
    /**
     * This default is kept unless a 12-byte header is decoded.
     */
    String manufacturer = "No Manufacturer";
    String fabricationNumber="";
    int versionNumber = 0;
    BMbusDeviceTypeId deviceTypeId = BMbusDeviceTypeId.other;
    int difeUnit = 0;
    int access = 0;
    String status = "";
    int storageNumber=0;
    BMbusFunction function = BMbusFunction.instantaneous;
    int difeTariff = 0;
    int dataType = 0;
    String description = "None";
    BMbusOrthogonalDescription orthogonalDescription = BMbusOrthogonalDescription.none;
    BMbusUnit unitType = BMbusUnit.none;
    int exponent = 0;
    double offset = 0;
    boolean vifStringFlag = false;
    boolean status5 = false;
    boolean status6 = false;
    boolean status7 = false;
    String vifString = "";
    /**
     * A value is set by every decoded record. This string default shows only if no record assigns
     * one.
     */
    BStatusValue value = new BStatusString( "No Data" , BStatus.ok);
    int finishedAtIndex = 0;
    /**
     * Starting both record counters at 1 means no continuation is requested until a 0x1F record
     * raises recordNumber.
     */
    int recordNumber = 1;
    int lastRecordNumber = 1;
    BMbusDevice device = null;
    BAbstractMbusNetwork network = null;
    /**
     * The next slot number is handed to a repeated point. It rises by one for each point stored
     * with an ok status.
     */
    int inputSlot = 1;

    long blockSize  = 0;
    long blockDate = 0;
    long blockInterval = 0;

    boolean manufacturersData = false;
    int manufacturersIndex = -1;
    boolean specialFunctionFound = false;
    int maxSpecialFunctionQty = 0;
    int specialFunctionQty = 0;

    /**
     * Points are added by decodeVariableDataBlocks and searched by alreadyExists. They are exposed
     * through getData.
     */
    private ArrayList<BMbusPointData> activedataInformation = new ArrayList<BMbusPointData>();
}
