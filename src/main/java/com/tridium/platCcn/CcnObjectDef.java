package com.tridium.platCcn;

/**
 * The definition of a CCN Object within a Device.
 * This class does not throw any exceptions, and so looking at the attributes
 * within it is really up to the client program.
 * Please see the CCN manual for more information on what these attribute
 * mean, or for what they can be set to.
 */
public class CcnObjectDef implements CcnDefSettablePid
{
  public CcnObjectDef(
    byte    newAddress,
    byte    newBus,
    byte[]  newName,
    short   newObjectClass,
    byte    newParamNumber,
    byte    newParamClass,
    byte    newBlockNumber,
    byte    newDataSize             )
  {
    // Names are held in exactly 8 bytes: longer input is cut and shorter input is padded with zero
    // bytes.
    final byte MAX_NAME_SIZE = 8;

    address = newAddress;
    bus = newBus;
    name = new byte[MAX_NAME_SIZE];
    // A null name gives eight zero bytes.
    if (newName != null)
    {
      int newNameLength = Math.min(newName.length, MAX_NAME_SIZE);
      for (int copy=0; copy<newNameLength; copy++)
      {
        name[copy] = newName[copy];
      }
    }
    objectClass = newObjectClass;
    paramNumber = newParamNumber;
    paramClass = newParamClass;
    blockNumber = newBlockNumber;
    dataSize = newDataSize;
  }

  public String toString()
  {
    String desc = "";
    // Fields are masked so they print unsigned; a byte of -1 prints as 255.
    desc += "[addr=" + (address & 0xff);
    desc += ",bus=" + (bus & 0xff);
    desc += ",objCls=" + (objectClass & 0xffff);
    desc += ",parNo=" + (paramNumber & 0xff);
    desc += ",parCls=" + (paramClass & 0xff);
    desc += ",blkNo=" + (blockNumber & 0xff);
    desc += ",dataSz=" + (dataSize & 0xff) + "]";
    return desc;
  }

  /**
   * Sets the pid used when sending this CCN Object Def.
   */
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

  public short getObjectClass()
  {
    return objectClass;
  }

  public byte getParamNumber()
  {
    return paramNumber;
  }

  public byte getParamClass()
  {
    return paramClass;
  }

  public byte getBlockNumber()
  {
    return blockNumber;
  }

  public byte getDataSize()
  {
    return dataSize;
  }

  public byte getPid()
  {
    return pid;
  }

  private byte address;
  private byte bus;
  private byte[] name;
  private short objectClass;
  private byte paramNumber;
  private byte paramClass;
  private byte blockNumber;
  private byte dataSize;
  private byte pid;
}
