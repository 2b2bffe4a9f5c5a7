/*
 * Holds one variable definition: address, bus, a fixed eight-byte name, number, force level and
 * force description, plus a pid that is assigned after construction through setPid. The
 * constructor normalizes the name, and toString prints the numeric fields as unsigned values.
 */
package com.tridium.platCcn;

public class CcnVariableDef implements CcnDefSettablePid
{
////////////////////////////////////////////////////////////////
// Attributes
////////////////////////////////////////////////////////////////

  byte address;
  byte bus;
  byte[] name;
  short number;
  byte forceLevel;
  byte forceDescription;
  /**
   * Not set by the constructor, so it stays 0 until setPid is called.
   */
  byte pid;

////////////////////////////////////////////////////////////////
// Constructor
////////////////////////////////////////////////////////////////

  public CcnVariableDef(byte newAddress,
                        byte newBus,
                        byte[] newName,
                        short newNumber,
                        byte newForceLevel,
                        byte newForceDescription)
  {
    final int MAX_NAME_SIZE = 8;
    address = newAddress;
    bus = newBus;
    // name is space padded to a fixed length
    name = new byte[MAX_NAME_SIZE];
    for(int i = 0; i < MAX_NAME_SIZE; i++){
      name[i] = 0x20;
    }
    if(newName != null){
      // Longer names are cut to eight bytes and shorter ones keep the space padding, so "ABC"
      // becomes ABC followed by five 0x20 bytes; a null name leaves eight spaces.
      int newNameLength=(newName.length <= MAX_NAME_SIZE?newName.length:MAX_NAME_SIZE);
      for(int i = 0; i < newNameLength; i++){
        name[i] = newName[i];
      }
    }
    number = newNumber;
    forceLevel = newForceLevel;
    forceDescription = newForceDescription;
  }

////////////////////////////////////////////////////////////////
// Object
////////////////////////////////////////////////////////////////

  public String toString()
  {
    String desc = "";
    // The masks print bytes and the short as unsigned, so a byte of -1 shows as 255 and a number
    // of -1 as 65535.
    desc += "[addr="+(address&0x000000ff)+
            ",bus="+(bus&0x000000ff)+
            ",name="+(new String(name))+
            ",no="+(number&0x0000ffff)+
            ",fcLvl="+(forceLevel&0x000000ff)+
            ",fcDesc="+(forceDescription&0x000000ff)+"]";
    return desc;
  }

////////////////////////////////////////////////////////////////
// CcnDefSettablePid
////////////////////////////////////////////////////////////////

  public void setPid(byte newPid)
  {
    pid = newPid;
  }

////////////////////////////////////////////////////////////////
// Accessors
////////////////////////////////////////////////////////////////

  public byte getAddress() { return this.address; }
  public byte getBus() { return this.bus; }
  /**
   * Returns the internal array, not a copy, so changes made by the caller alter this definition.
   */
  public byte[] getName() { return this.name; }
  public short getNumber() { return this.number; }

  public byte getForceLevel() { return this.forceLevel; }
  public byte getForceDescription() { return this.forceDescription; }
}
