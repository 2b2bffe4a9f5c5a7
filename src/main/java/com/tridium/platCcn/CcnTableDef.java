package com.tridium.platCcn;

/**
 * The definition of a CCN Table within a Device.
 * This class does not throw any exceptions, and so looking at the attributes
 * within it is really up to the client program.
 * Please see the CCN manual for more information on what these attribute
 * mean, or for what they can be set to.
 */
public class CcnTableDef implements CcnDefSettablePid
{
  public CcnTableDef(
    byte    newAddress,
    byte    newBus,
    byte[]  newName,
    short   newType,
    byte    newInstance,
    byte    newBlockNumber,
    byte    newBlockSize,
    byte    newPid            )
  {
    // Same 8-byte rule as object names: extra bytes are cut and short names are padded with zeros.
    final byte MAX_NAME_SIZE = 8;
    int copy;
    int zeroPad;

    address = newAddress;
    bus = newBus;
    name = new byte[MAX_NAME_SIZE];
    for (zeroPad=0; zeroPad<MAX_NAME_SIZE; zeroPad++)
    {
      name[zeroPad] = 0;
    }
    if (newName != null)
    {
      int newNameLength = (newName.length <= MAX_NAME_SIZE ?
                           newName.length :
                           MAX_NAME_SIZE   );
      for (copy=0; copy<newNameLength; copy++)
      {
        name[copy] = newName[copy];
      }
    }
    type = newType;
    instance = newInstance;
    blockNumber = newBlockNumber;
    blockSize = newBlockSize;
    pid = newPid;
  }

  /**
   * Private helper function to translate a number into a 0-filled
   * hex string.
   */
  private static String get4DigHexString(int val)
  {
    // Gives four hex digits; type 0x12 prints as "0012".
    String hex = "0000" + Integer.toHexString(val);
    return hex.substring((hex.length() - 4));
  }

  public String toString()
  {
    String desc = "";
    desc += "[addr=" + (address & 0xff);
    desc += ",bus=" + (bus & 0xff);
    desc += ",type=" + "0x" + get4DigHexString(type & 0xffff);
    desc += ",inst=" + (instance & 0xff);
    desc += ",bkNo=" + (blockNumber & 0xff);
    desc += ",bkSz=" + (blockSize & 0xff) + "]";
    return desc;
  }

  public void setPid(byte newPid)
  {
    pid = newPid;
  }

  public byte getAddress()
  {
    return address;
  }

  public byte getBus()
  {
    return bus;
  }

  public byte[] getName()
  {
    // Returns the internal array, so changes made by the caller change this definition.
    return name;
  }

  public short getType()
  {
    return type;
  }

  public byte getInstance()
  {
    return instance;
  }

  public byte getBlockNumber()
  {
    return blockNumber;
  }

  public byte getBlockSize()
  {
    return blockSize;
  }

  public byte getPid()
  {
    return pid;
  }

  private byte address;
  private byte bus;
  private byte[] name;
  private short type;
  private byte instance;
  private byte blockNumber;
  private byte blockSize;
  private byte pid;
}
