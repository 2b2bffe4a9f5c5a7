/*
 * Polls one M-Bus meter for the subscribed proxy points of a group and writes the decoded values
 * back to those proxies. poll builds a send-lock token, calls commsProtectedPoll and then releases
 * the token on the network. commsProtectedPoll may reset the meter, selects it by secondary
 * address when not in primary mode and may switch its readout mode through a BMbusCommand child.
 * It then sends one data request per cycle and matches each proxy against the returned long frame.
 * Proxies that get no valid value in any cycle are re-published as stale at the end, but the early
 * error returns skip that step.
 */
package com.tridium.mbus.point;

import com.tridium.basicdriver.point.BBasicProxyExt;
import com.tridium.basicdriver.util.BBasicPollGroup;
import com.tridium.basicdriver.util.BIBasicPollable;
import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.comm.MBusTxTimings;
import com.tridium.mbus.enums.BMbusAddressing;
import com.tridium.mbus.enums.BMbusNumberType;
import com.tridium.mbus.messages.MbusReceivedLongFrame;
import com.tridium.mbus.messages.MbusReqUd2Message;
import com.tridium.mbus.messages.MbusResponseMessage;
import com.tridium.mbus.messages.MbusSndUdMessage;
import com.tridium.mbus.mspec.BManuSpecDefElement;
import com.tridium.mbus.types.BMbusCommand;
import com.tridium.mbus.utils.MbusDataSort;
import com.tridium.mbus.utils.MbusLogInputOutput;
import com.tridium.mbus.utils.MbusSortedDataInformation;
import com.tridium.mbus.utils.MbusToolkit;

import javax.baja.driver.util.BPollFrequency;
import javax.baja.status.BStatus;
import javax.baja.status.BStatusBoolean;
import javax.baja.status.BStatusEnum;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Clock;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.util.Lexicon;

public class BMbusPollGroup
    extends BBasicPollGroup
    implements BIBasicPollable
{
    ///////////////////////////////////////////////////////////////
// Class
///////////////////////////////////////////////////////////////

    @Override
    public Type getType() { return TYPE; }

    public static final Type TYPE = Sys.loadType(BMbusPollGroup.class);


///////////////////////////////////////////////////////////////
// Poll
///////////////////////////////////////////////////////////////


    /**
     * Play the whole pollgroup
     */
    public void poll()
    {
        // A new token object is built from the tick count. Every send in this poll passes it, and
        // unlockSends releases it on both the normal and the failing path.
        Object commLock = "pg" + Clock.ticks();
        BBasicProxyExt[] subscribedProxies = getSubscribedProxyExts();
        // With no subscribers there is no network to reach, so nothing is locked or sent.
        if (subscribedProxies.length == 0) return;
        // All sends of this poll go through the network of the first subscribed proxy.
        BAbstractMbusNetwork network = (BAbstractMbusNetwork) subscribedProxies[0].getNetwork();
        try
        {
            commsProtectedPoll(subscribedProxies, network, commLock);
            network.unlockSends(commLock);

        }
        catch (Throwable t)
        {
            // An error thrown during the poll is absorbed here once the lock is released, so the
            // caller sees no exception.
            network.unlockSends(commLock);
        }
    }


    /**
     * While we have the number type make our best effort to ensure the value comes out
     * in that form in the station.
     */
    public void commsProtectedPoll(BBasicProxyExt[] subscribedProxies, BAbstractMbusNetwork network,
                                   Object commlock)
    {
        // This stays false unless the first proxy's readout mode already matches the device or the
        // mode change succeeds. Values are only published while it is true.
        boolean validMode = false;

        if (subscribedProxies.length == 0)  //nothing to do
        {
            return;
        }

        BMbusDevice device = (BMbusDevice) subscribedProxies[0].getDevice();

        // One timing object of the device is shared by every send below.
        MBusTxTimings txTimings = device.getTxTimingsReference();
        // When a reset is pending, a non-primary device is first selected and then sent an NKE
        // with its initial delay. The selection is sent again further down after the reset.
        if (device.getResetRequired())
        {
            if (MbusLogInputOutput.log.isTraceOn())
            {
                MbusLogInputOutput.log.trace("Poll Reset to Meter:- "
                    + device.getPrimaryAddress() + "Sec Add= " + device.getSecondaryAddress());
            }
            if (device.getAddressMode() != BMbusAddressing.primary)
            {
                final MbusSndUdMessage message2
                    = new MbusSndUdMessage(device, network);
                message2.setMessageBaudRate(device.getBaudRate());
                //we also add the response timeout to the request length
                long minRxTxTimes = MBusTxTimings.calculateTxRxTime(2L, device.getBaudRate());
                minRxTxTimes += MBusTxTimings.calculateTxRxTime(message2, device.getBaudRate());
                // A reply counts only if it is successful and no collision was seen. Only then is
                // setFcBitState(true) called.
                final MbusResponseMessage rsp = (MbusResponseMessage)  network.sendMBusSync(txTimings, commlock, message2, minRxTxTimes);
                if (rsp != null && rsp.getSuccessfulResponse() && !rsp.getCollisionDetected())
                {
                    device.setFcBitState(true);
                }
                else
                {
                    // A failed selection during reset is only logged and never stops the NKE that
                    // follows.
                    if (device.isMounted())
                    {
                        if (MbusLogInputOutput.log.isLoggable(2))
                        {
                            MbusLogInputOutput.log.trace(getDisplayName(null) + ": Failed to get response to initial secondary address selection " + ((rsp != null && rsp.getCollisionDetected()) ? "(COLLISION)" : ""));
                        }
                    }
                    //whether we got no response or not we still want to be sending NKE
                }
            }
            // when a reset is required, initialise the device with a Nke
            device.doSendNkeAndInitDelay(txTimings, commlock);
        }

        if (MbusLogInputOutput.log.isTraceOn())
        {
            MbusLogInputOutput.log.trace("Handling group poll for device : "
                + (device.isMounted() ? device.getDisplayName(null) : "unknown"));
        }

        // select the device by its secondary address before reading
        if (device.getAddressMode() != BMbusAddressing.primary)
        {
            // This runs on every poll in non-primary modes, whether or not the reset path above
            // ran.
            final MbusSndUdMessage message2
                = new MbusSndUdMessage(device, network);
            message2.setMessageBaudRate(device.getBaudRate());
            //we also add the response timeout to the request length
            long minRxTxTimes = MBusTxTimings.calculateTxRxTime(2L, device.getBaudRate());
            minRxTxTimes += MBusTxTimings.calculateTxRxTime(message2, device.getBaudRate());

            if (MbusLogInputOutput.log.isTraceOn())
            {
                MbusLogInputOutput.log.trace("Sending secondary address selector");
            }
            final MbusResponseMessage rsp = (MbusResponseMessage) network.sendMBusSync(txTimings, commlock, message2, minRxTxTimes);
            if (rsp != null && rsp.getSuccessfulResponse() && !rsp.getCollisionDetected())
            {
                device.setFcBitState(true);
            }
            else
            {
                if (MbusLogInputOutput.log.isLoggable(2))
                {
                    if (device.isMounted())
                    {
                        if (rsp != null && rsp.getCollisionDetected())
                        {
                            MbusLogInputOutput.log.warning(device.getDisplayName(null) + " Bus collision detected - cannot select address for device - maybe secondary extended selection is required");
                        }
                        else
                        {
                            MbusLogInputOutput.log.warning(device.getDisplayName(null) + " Failed to select secondary addressing after reset - the device may require a longer reset time");
                        }
                    }
                }

                // Every proxy is failed with a lexicon text chosen by whether a collision was
                // seen. Only a collision ends the poll; otherwise the data requests still go out,
                // and a later valid frame can overwrite these failures.
                for (int j = 0; j < subscribedProxies.length; j++)
                {
                    if(sucessfulRead)
                    {
                        subscribedProxies[j].readReset();
                    }
                    else if (rsp != null && rsp.getCollisionDetected())
                    {
                        subscribedProxies[j].readFail(lex.getText("BMbusGeneral.busSelectionFailure"));
                    }
                    else
                    {
                        subscribedProxies[j].readFail(lex.getText("BMbusPollGroup.readSecSelectFail"));
                    }
                }
                // Returning here skips the stale marking at the end, so the proxies keep the
                // failure just set.
                if (rsp != null && rsp.getCollisionDetected())
                {
                    return;
                }
            }
        }

        // Only the first BMbusCommand child is used for mode changes.
        final BMbusCommand[] kids = (BMbusCommand[]) device.getChildren(BMbusCommand.class);
        if (subscribedProxies.length > 0)
        {
            final BMbusProxyExt initialProxy = (BMbusProxyExt) subscribedProxies[0];

            // The readout mode of the first subscribed proxy decides the mode for the whole poll.
            // If the device has no command child, the mode cannot be changed and validMode stays
            // false.
            if (initialProxy.getDeviceMode() != device.getReadoutModeNumber())
            {
                if (kids.length > 0)
                {
                    if (kids[0].changeMode(initialProxy.getDeviceMode()))
                    {
                        validMode = true;
                    }
                }
            }
            else
            {
                validMode = true;
            }
        }

        // This working copy is indexed like subscribedProxies. An entry is nulled once its proxy
        // is resolved in any cycle, and entries still non-null at the end are marked stale.
        BBasicProxyExt[] proxiesToUpdate = new BBasicProxyExt[subscribedProxies.length];
        System.arraycopy(subscribedProxies, 0, proxiesToUpdate, 0, subscribedProxies.length);

        // One REQ_UD2 request is sent per cycle. For example, with a cycle quantity of 3, a proxy
        // that finds no valid value in the first frame is tried again against the second and
        // third.
        for (int msgIndex = 0; msgIndex < device.getCycleQuantity(); msgIndex++)
        {
            final MbusReqUd2Message commandMessage
                = new MbusReqUd2Message(device, network);
            commandMessage.setMessageBaudRate(device.getBaudRate());

            if (MbusLogInputOutput.log.isTraceOn())
            {
                MbusLogInputOutput.log.trace("Poll to Meter:- " + device.getPrimaryAddress() + " ,Sec Add= "
                    + device.getSecondaryAddress() + "  Cycle= " + msgIndex);
            }
            MbusResponseMessage rsp = null;
            // The receive budget covers 261 bytes at the device baud rate, added to the transfer
            // time of the request itself.
            long minRxTxTimes = MBusTxTimings.calculateTxRxTime(261L, device.getBaudRate());
            minRxTxTimes += MBusTxTimings.calculateTxRxTime(commandMessage, device.getBaudRate());
            if (MbusLogInputOutput.log.isTraceOn())
            {
                if (device.isMounted())
                {
                    MbusLogInputOutput.log.trace(device.getDisplayName(null) + " Sending data request");
                }
            }
            rsp = (MbusResponseMessage) network.sendMBusSync(txTimings, commlock, commandMessage, minRxTxTimes);
            // A null reply fails all proxies and ends the poll. This skips the later cycles and
            // the stale marking.
            if (rsp == null)
            {
                String errorMessage = lex.getText("BMbusPollGroup.readNull");
                for (int j = 0; j < subscribedProxies.length; j++)
                {
                    subscribedProxies[j].readFail(errorMessage);
                }

                // Fail the device ping if reading the points fails (if inhibit ping setting is set to true)
                if (device.getInhibitPing())
                {
                    device.pingFail("timeout");
                }

                return; // nothing more can be sent
            }

            // An unsuccessful reply also fails every proxy and ends the poll without stale
            // marking.
            if (!rsp.getSuccessfulResponse())
            {
                for (int k = 0; k < subscribedProxies.length; k++)
                {
                    String errorMessage = lex.getText("BMbusPollGroup.pollError");
                    subscribedProxies[k].readFail(errorMessage);
                }
                if (MbusToolkit.isTraceOn())
                {
                    MbusToolkit.trace("POLL_GRP: read fail");
                }
                return; //nothing more can be sent.
            }
            else
            {
                if (MbusLogInputOutput.log.isTraceOn())
                {
                    MbusLogInputOutput.log.trace("BMBUSPOLLGROUP: We have valid message");
                }
            }

            //for the extra manufacturer data
            final byte[] byteHold = rsp.getBytes();

            // Replies of 8 bytes or fewer are not decoded. The cycle then passes without touching
            // any proxy, leaving them for the next cycle or for the stale marking.
            if (byteHold.length > 8)  //then we have a long frame
            {
                MbusReceivedLongFrame longFrameMessage = null;
                longFrameMessage = new MbusReceivedLongFrame(rsp, network, device, device.getAllowMultipleRecords(),
                    device.getMaxSpecialFunctionReads());
                // The frame is checked against the configured address. Primary mode compares the
                // primary address, secondary and secondaryExtended compare the secondary address,
                // and any other mode accepts the frame.
                boolean addressErrorDetected = false;
                if (device.getAddressMode().equals(BMbusAddressing.primary))
                {
                    if (device.getPrimaryAddress() != longFrameMessage.getPrimaryAddress())
                    {
                        addressErrorDetected = true;
                    }
                }
                else if (device.getAddressMode().equals(BMbusAddressing.secondary))
                {
                    if (!device.getSecondaryAddress().equals(longFrameMessage.getSecondaryAddress()))
                    {
                        addressErrorDetected = true;
                    }
                }
                else if (device.getAddressMode().equals(BMbusAddressing.secondaryExtended)
                    && !device.getSecondaryAddress().equals(longFrameMessage.getSecondaryAddress()))
                {
                    addressErrorDetected = true;
                }
                // Meter status and the manufacturer status bits are stored on the device before
                // the address check. They are therefore updated even from a frame that is then
                // rejected.
                device.setMbusMeterStatusDescription(longFrameMessage.getStatus());
                device.setManufacturerStatusBit5(longFrameMessage.getStatusBit5());
                device.setManufacturerStatusBit6(longFrameMessage.getStatusBit6());
                device.setManufacturerStatusBit7(longFrameMessage.getStatusBit7());
                if (addressErrorDetected)
                {
                    for (int k = 0; k < subscribedProxies.length; k++)
                    {
                        String errorMessage = lex.getText("BMbusPollGroup.AddressError");
                        subscribedProxies[k].readFail(errorMessage);
                    }
                    if (MbusToolkit.isTraceOn())
                    {
                        MbusToolkit.trace("Response Message: Wrong Meter!");
                    }
                    return; // don't update read values if the address in the
                    // long frame does not match the meter we are connected to.
                }
                // The frame is recorded in the network database only while no station save is
                // running. The proxy updates below happen either way.
                if (!network.savesActive())
                {
                    network.getNetworkDatabase().addDeviceData(null, longFrameMessage, msgIndex, device.getBaudRate(),
                        device, device.getAddressMode(), null);
                }
                else
                {
                    if (MbusToolkit.isTraceOn())
                    {
                        MbusToolkit.trace("Not updating database this time, as station save is in progress");
                    }
                }

                // An empty fabrication number in the frame leaves the device's stored value
                // unchanged.
                if (!longFrameMessage.getFabricationNumber().equals(""))
                {   //place this value into the device
                    device.setFabricationNumber(longFrameMessage.getFabricationNumber());
                }

                // An index of -1 means the frame carries no manufacturer data, and any array
                // extracted earlier stays in use.
                if (longFrameMessage.getManufacturerIndex() != -1)
                {
                    try
                    {
                        //set the variable hold
                        int startOfManufacturersData = longFrameMessage.getManufacturerIndex();
                        // The last two bytes of the long frame, its checksum and stop byte, are
                        // left out. For example, a 60-byte frame whose manufacturer data starts at
                        // index 50 yields 8 bytes.
                        int lengthOfManufSpecData = byteHold.length - startOfManufacturersData - 2;
                        if (lengthOfManufSpecData > 0)
                        {
                            // The array is this poll group's own (one a device) and keeps its
                            // last value when a later frame has no manufacturer data.
                            manufacturersData = new int[lengthOfManufSpecData];
                            //now extract the needed hex
                            for (int i = 0; i < lengthOfManufSpecData; i++)
                            {
                                // Each byte is sign-extended into the int array, so a byte 0xF0 is
                                // stored as -16.
                                manufacturersData[i] = byteHold[startOfManufacturersData + i];
                            }
                        }
                    }
                    catch (Throwable e)
                    {
                        if (MbusToolkit.isTraceOn())
                        {
                            MbusToolkit.trace("Unexpected condition hit: when extracting manufacturers data");
                            MbusToolkit.trace("manufacturerIndex : " + longFrameMessage.getManufacturerIndex());
                            MbusToolkit.trace("lengthOfManufSpecData : " + byteHold.length + " - "
                                + longFrameMessage.getManufacturerIndex() + " - 2");
                            MbusToolkit.trace("lengthOfManufSpecData = " + (byteHold.length - longFrameMessage.getManufacturerIndex() - 2));
                            MbusToolkit.trace("longFrameMessage : " + longFrameMessage.toDebugString());
                        }
                        // A failure while copying ends the poll without updating the proxies or
                        // marking them stale.
                        return;
                    }
                }

                // Proxies resolved in an earlier cycle are skipped because their slot is null.
                for (int m = 0; m < proxiesToUpdate.length; m++)  //m is the proxy index
                {
                    if (proxiesToUpdate[m] != null)
                    {
                        boolean inputValid = false;
                        // The proxy is taken from subscribedProxies at the same index, which lines
                        // up because proxiesToUpdate is a copy of that array.
                        BMbusProxyExt proxyExt = (BMbusProxyExt) subscribedProxies[m];
                        {
                            BStatusValue lastTimesValue = (BStatusValue) proxyExt.getReadValue();
                            // A proxy wanting a different readout mode clears validMode, and
                            // nothing sets it back. From then on this proxy and every later proxy
                            // and cycle in this poll publish nothing.
                            if (proxyExt.getDeviceMode() != device.getReadoutModeNumber())
                            {
                                validMode = false;
                            }

                            BStatusValue inputValue = null;

                            // A null ord means an ordinary data record. MbusDataSort filters the
                            // frame by the proxy's unit, descriptions, slot, record, storage,
                            // function and exponent, and the last match is used.
                            if (proxyExt.getManuSpecDefElementOrd().isNull())
                            {
                                MbusSortedDataInformation[] sortedData = MbusDataSort.sort(longFrameMessage, proxyExt.getMbusUnit(),
                                    proxyExt.getDescription(), proxyExt.getOrthogonalDescription(), proxyExt.getMessageSlotNumber(),
                                    proxyExt.getRecordNumber(), proxyExt.getStorageNumber(), proxyExt.getFunction(),
                                    proxyExt.getExponent(), true);
                                if (sortedData != null && sortedData.length > 0)
                                {
                                    inputValue = sortedData[sortedData.length - 1].value;
                                }
                            }
                            else
                            {
                                // Otherwise the ord is resolved against the network to a
                                // BManuSpecDefElement. That element decodes the manufacturer bytes
                                // held from this frame or an earlier one.
                                inputValue = ((BManuSpecDefElement) proxyExt.getManuSpecDefElementOrd().get(network)).getValue(manufacturersData);
                            }

                            // A string value is always accepted. Any other value must fit the type
                            // of the proxy's previous read value.
                            if (inputValue != null && validMode)
                            {
                                if (inputValue instanceof BStatusString)
                                {
                                    proxyExt.readOk(inputValue);
                                    inputValid = true;
                                }
                                else if (lastTimesValue instanceof BStatusString)
                                {
                                    // A string point can still take a numeric input when the
                                    // number type is dateIp. The double is cut to a long, made
                                    // into a BAbsTime and published as its encoded string.
                                    if (inputValue instanceof BStatusNumeric)
                                    {
                                        if (proxyExt.getNumberType().equals(BMbusNumberType.dateIp))
                                        {
                                            BAbsTime timeHold = BAbsTime.make(
                                                (long) ((BStatusNumeric) inputValue).getValue());

                                            BStatusString hold = new BStatusString(timeHold.encodeToString(), BStatus.ok);
                                            proxyExt.readOk(hold);
                                            inputValid = true;
                                        }
                                        else
                                        {
                                            // A mismatch reported through readFail still counts as
                                            // resolved, so this proxy is not marked stale later.
                                            proxyExt.readFail("Input was Numeric and expected a String");
                                            inputValid = true;
                                        }
                                    }
                                    else
                                    {
                                        proxyExt.readFail("Input was Numeric and expected a String");
                                        inputValid = true;
                                    }
                                }
                                else if ((lastTimesValue instanceof BStatusNumeric) && (inputValue instanceof BStatusNumeric)
                                    || (lastTimesValue instanceof BStatusEnum) && (inputValue instanceof BStatusEnum)
                                    || (lastTimesValue instanceof BStatusBoolean) && (inputValue instanceof BStatusBoolean))
                                {
                                    if (inputValue instanceof BStatusNumeric)
                                    {
                                        // Even on a numeric point, dateIp numbers are published as
                                        // a time string.
                                        if (proxyExt.getNumberType().equals(BMbusNumberType.dateIp))
                                        {
                                            BAbsTime timeHold = BAbsTime.make(
                                                (long) ((BStatusNumeric) inputValue).getValue());

                                            BStatusString hold = new BStatusString(timeHold.encodeToString(), BStatus.ok);
                                            proxyExt.readOk(hold);
                                            inputValid = true;
                                        }
                                        else
                                        {
                                            proxyExt.readOk(inputValue);
                                            inputValid = true;
                                        }
                                    }
                                    else
                                    {
                                        proxyExt.readOk(inputValue);
                                        inputValid = true;
                                    }

                                }
                                else
                                {
                                    // This failure leaves inputValid false, so the proxy stays in
                                    // the list. It can be tried again in a later cycle or end up
                                    // re-published as stale.
                                    proxyExt.readFail("Input was incorrect type");
                                }
                            }
                        }
                        // this is the end of the normal packet loop
                        // remove any valid read values from the list!
                        if(inputValid)
                        {
                            proxiesToUpdate[m] = null;
                        }
                    }
                }
            }
        }
        // A proxy not resolved in any cycle keeps its last read value. That value is re-published
        // with its status bits replaced by the single value 16.
        for(int i=0; i< proxiesToUpdate.length; i++)
        {
            if(proxiesToUpdate[i] != null)
            {
                BStatusValue currentValue = proxiesToUpdate[i].getReadValue();
                currentValue.setStatus(16); // stale
                proxiesToUpdate[i].readOk(currentValue);
            }
        }
    }

    /**
     * This method has been overridden from the default, to use the pollRate from the BMbusDevice
     * Returns the poll frequency of the groups subscribers.
     */
    public BPollFrequency getPollFrequency()
    {
        // The device's poll frequency applies as soon as any subscribed proxy is running, and it
        // is read through the device of the first proxy. With no subscribers, or none running, the
        // group falls back to normal.
        BBasicProxyExt[] subscribedProxies = getSubscribedProxyExts();

        if (subscribedProxies.length == 0)  //nothing to do
        {
            return BPollFrequency.normal;
        }
        else
        //any running will do
        {
            for (int i = 0; i < subscribedProxies.length; i++)
            {
                if (((BBasicProxyExt) subscribedProxies[i]).isRunning())
                {
                    return ((BMbusDevice) ((BBasicProxyExt) subscribedProxies[0]).getDevice())
                        .getPollFrequency();
                }
            }
        }
        return BPollFrequency.normal;
    }

    /**
     * Failure texts for the proxies come from the lexicon of BMbusProxyExt's module.
     */
    private static Lexicon lex = Lexicon.make(BMbusProxyExt.class);
    /**
     * This stays null until this group has read a frame with manufacturer data.
     */
    private int[] manufacturersData = null;
    private boolean sucessfulRead = false;
}
