package com.tridium.mbus.messages;

import com.tridium.mbus.BAbstractMbusNetwork;
import com.tridium.mbus.BMbusDevice;
import com.tridium.mbus.db.BMbusPointData;
import com.tridium.mbus.enums.BMbusDeviceTypeId;
import com.tridium.mbus.enums.BMbusHeaderTypes;
import com.tridium.mbus.utils.MbusDecodeVariableFrame;

import java.util.ArrayList;

/**
 * An RSP_UD long frame decoded: its A and CI fields, the fixed data header (identification,
 * manufacturer, version, medium, status) and the data records of the variable data structure.
 */
public class MbusReceivedLongFrame
{
  public MbusReceivedLongFrame(MbusResponseMessage rsp, BAbstractMbusNetwork network, BMbusDevice device, boolean allowMultipleRecords, int maxSpecialFunctionReads)
  {
    this(rsp, network, device, allowMultipleRecords, maxSpecialFunctionReads, null);
  }

  public MbusReceivedLongFrame(MbusResponseMessage rsp, BAbstractMbusNetwork network, BMbusDevice device, boolean allowMultipleRecords, int maxSpecialFunctionReads,
                               MbusDecodeVariableFrame.DecoderOverrides overrides)
  {
    // The whole frame is kept. The getters below read fixed positions in it: 5 is A and 6 is CI,
    // so it must hold at least 7 bytes.
    bytes = rsp.getBytes();
    // CI 0x76 is variable data in mode 2 (most significant byte first); a device can force mode 2
    // through its header type.
    boolean mode2 = (bytes[6] & 0xFF) == 0x76 || (device != null && device.getHeaderType().equals(BMbusHeaderTypes.byte12Mode2));
    frame = new MbusDecodeVariableFrame(bytes, network, device, allowMultipleRecords, mode2, maxSpecialFunctionReads, overrides);
  }

  /**
   * Masked to 0-255, since Java bytes are signed.
   */
  public int getPrimaryAddress() { return bytes[5] & 0xFF; }
  public int getCIField() { return bytes[6] & 0xFF; }
  /**
   * Taken from the decoder: true when it found a special function record.
   */
  public boolean getFurtherDataIndicated() { return frame.getSpecialFunctionFound(); }
  public String getSecondaryAddress() { return frame.getSecondaryAddress(); }
  public String getIdentNumber() { return frame.getIdentNumber(); }
  public String getManufacturer() { return frame.getManufacturer(); }
  public int getVersionNumber() { return frame.getVersionNumber(); }
  public BMbusDeviceTypeId getDeviceTypeId() { return frame.getDeviceTypeId(); }
  public String getStatus() { return frame.getStatus(); }
  public boolean getStatusBit5() { return frame.getStatusBit5(); }
  public boolean getStatusBit6() { return frame.getStatusBit6(); }
  public boolean getStatusBit7() { return frame.getStatusBit7(); }
  public ArrayList<BMbusPointData> getData() { return frame.getData(); }
  public String getFabricationNumber() { return frame.getFabricationNumber(); }
  public int getManufacturerIndex() { return frame.getManufacturersIndex(); }
  public String toDebugString() { return javax.baja.nre.util.ByteArrayUtil.toHexString(bytes); }

  private final byte[] bytes;
  private final MbusDecodeVariableFrame frame;
}
