/*
 * Holds one unsolicited CCN message: destination and source address and bus, pid, extension,
 * command and payload. The QNX receiver thread gets instances from its native poll and passes them
 * to the registered listener. Address, bus and command getters return unsigned values, and the
 * payload is stored by reference. getDataCopy gives an independent copy of its first dataLength
 * bytes.
 */
package com.tridium.platCcn;

public class CcnUnsolicitedMsg implements CcnDataWrapper
{
  /**
   * Starts with all fields zero and an empty payload, so toString and getDataCopy work on an unset
   * message.
   */
  public CcnUnsolicitedMsg()
  {
    destAddr      = ( byte )0;
    destBus       = ( byte )0;
    srcAddr       = ( byte )0;
    srcBus        = ( byte )0;
    pid           = ( byte )0;
    extension     = ( byte )0;
    command       = ( byte )0;
    data          = new byte[0];
    dataLength    = ( short )0;
  }

  /**
   * The payload array is stored, not copied, so later changes to the caller's array show through
   * getData.
   */
  public CcnUnsolicitedMsg(
    byte newDestAddr,
    byte newDestBus,
    byte newSrcAddr,
    byte newSrcBus,
    byte newPid,
    byte newExt,
    byte newCmd,
    byte[] newData,
    short newDataLength )
  {
    destAddr      = newDestAddr;
    destBus       = newDestBus;
    srcAddr       = newSrcAddr;
    srcBus        = newSrcBus;
    pid           = newPid;
    extension     = newExt;
    command       = newCmd;
    data          = newData;
    dataLength    = newDataLength;
  }

  /**
   * Replaces every field, so one instance can be reused for another message.
   */
  public void SetParams(
    byte newDestAddr,
    byte newDestBus,
    byte newSrcAddr,
    byte newSrcBus,
    byte newPid,
    byte newExt,
    byte newCmd,
    byte[] newData,
    short newDataLength )
  {
    destAddr      = newDestAddr;
    destBus       = newDestBus;
    srcAddr       = newSrcAddr;
    srcBus        = newSrcBus;
    pid           = newPid;
    extension     = newExt;
    command       = newCmd;
    data          = newData;
    dataLength    = newDataLength;
  }

  public int getDestAddr()
  {
    // The mask turns the signed byte into 0 to 255; for example, a byte of -1 (0xFF) is returned
    // as 255.
    return ( destAddr & 0xff );
  }

  public int getDestBus()
  {
    return ( destBus & 0xff );
  }

  public int getSrcAddr()
  {
    return ( srcAddr & 0xff );
  }

  public int getSrcBus()
  {
    return ( srcBus & 0xff );
  }

  public int getCommand()
  {
    return( command & 0xff );
  }

  public byte[] getDataCopy()
  {
    // The copy's length comes from dataLength, not from data.length. A dataLength larger than the
    // array throws ArrayIndexOutOfBoundsException, and a negative one throws
    // NegativeArraySizeException.
    byte cpCmd[] = new byte[dataLength];

    for( int c = 0; c < dataLength; c++ )
    {
      cpCmd[c] = data[c];
    }

    return ( cpCmd );
  }

  public byte[] getData()
  {
    return( data );
  }

  /**
   * Private helper function to translate a number into a 0-filled
   * hex string.
   */
  private static String get2DigHexString(int val)
  {
    // Pads with two zeros and keeps the last two characters. For example, 0x5 gives "005", which
    // becomes "05", and 0xab gives "00ab", which becomes "ab". This holds only for values 0 to
    // 255, which the masked callers guarantee.
    String hex = "00" + Integer.toHexString(val);
    return hex.substring((hex.length() - 2));
  }

  public String toString()
  {
    String ret = "";
    ret += "[";
    ret = ret + "wt=" + this.wait  + ",";
    ret = ret + "tm=" + this.timestamp + ",";
    ret = ret + "idleTm=" + this.dwIdleTime + ",";
    ret = ret + "dAddr=" + (this.destAddr & 0xff) + ",";
    ret = ret + "dBus=" + (this.destBus & 0xff) + ",";
    ret = ret + "sAddr=" + (this.srcAddr & 0xff) + ",";
    ret = ret + "sBus=" + (this.srcBus & 0xff) + ",";
    ret = ret + "pid=" + (this.pid & 0xff) + ",";
    ret = ret + "ext=" + (this.extension & 0xff) + ",";
    ret = ret + "cmd=" + "0x" + get2DigHexString(this.command & 0xff) + ",";
    ret = ret + "dataLen=" + (this.dataLength & 0xffff) + ",";

    //
    // Add in the ascii representation piece of the data
    //
    ret = ret + "dataAsc=" + new String(this.data) + ",";

    ret = ret + "dataHex = {";
    // Hex output covers dataLength bytes, while the ASCII part above prints the whole array.
    for (int i = 0; i < this.dataLength; i++)
    {
      ret = ret + get2DigHexString(this.data[i] & 0xff);
      ret = ret + " ";
    }
    ret = ret + "}";

    ret += "]";
    return ret;
  }

  private boolean wait;
  private long timestamp;
  private long dwIdleTime;
  private byte destAddr;
  private byte destBus;
  private byte srcAddr;
  private byte srcBus;
  private byte pid;
  private byte extension;
  private byte command;
  private byte[] data;
  private short dataLength;
}
