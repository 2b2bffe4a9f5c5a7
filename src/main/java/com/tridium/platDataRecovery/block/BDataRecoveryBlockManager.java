package com.tridium.platDataRecovery.block;

import java.io.File;

import javax.baja.sys.BComponent;
import javax.baja.sys.BFacets;
import javax.baja.sys.BInteger;
import javax.baja.sys.BVector;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Topic;
import javax.baja.sys.Type;
import javax.baja.units.BUnit;

/**
 * One block of the data recovery service: a file of at most maxCapacity bytes that data is
 * appended to. Its first OVERHEAD bytes are the block's header; what follows is the data written.
 * The sizes are read from the file; sizesUpdated is fired when they changed.
 */
public class BDataRecoveryBlockManager extends BComponent
{
  /**
   * Header bytes at the start of each file; writeBlocks makes every new block exactly this long.
   */
  public static final int OVERHEAD = 64;

  public static final Property maxCapacity = newProperty(0, 0, BFacets.make(BFacets.UNITS, BUnit.getUnit("byte")));
  public int getMaxCapacity() { return getInt(maxCapacity); }
  public void setMaxCapacity(int v) { setInt(maxCapacity, v, null); }
  public static final Property currentManagerStatus = newProperty(0, BDataRecoveryBlockManagerStatus.idle, null);
  public BDataRecoveryBlockManagerStatus getCurrentManagerStatus() { return (BDataRecoveryBlockManagerStatus)get(currentManagerStatus); }
  public void setCurrentManagerStatus(BDataRecoveryBlockManagerStatus v) { set(currentManagerStatus, v, null); }
  public static final Property blockFile = newProperty(0, "", null);
  public String getBlockFile() { return getString(blockFile); }
  public void setBlockFile(String v) { setString(blockFile, v, null); }

  public static final Topic sizesUpdated = newTopic(0, null);

  /**
   * File length minus the header, never below zero. A missing file has length 0, so nothing counts
   * as used.
   */
  public int getUsedSpace() { return (int)Math.max(0, new File(getBlockFile()).length() - OVERHEAD); }
  /**
   * The header counts only while the file exists.
   */
  public int getOverheadSpace() { return new File(getBlockFile()).isFile() ? OVERHEAD : 0; }
  /**
   * For example, capacity 65536 and a 1064-byte file give 1000 used, 64 overhead and 64472 free.
   * Never below zero.
   */
  public int getFreeSpace() { return Math.max(0, getMaxCapacity() - getUsedSpace() - getOverheadSpace()); }

  /** The sizes as the station answers a remote view: free, used and overhead bytes. */
  public BVector getSpaceRemote(BVector v)
  {
    // Adds to the given vector under these keys and returns that same vector.
    v.add("freespace", BInteger.make(getFreeSpace()));
    v.add("usedspace", BInteger.make(getUsedSpace()));
    v.add("overheadspace", BInteger.make(getOverheadSpace()));
    return v;
  }

  /** Reads the file's sizes again; fires sizesUpdated when the used space changed. */
  public void checkSizes()
  {
    int used = getUsedSpace();
    // lastUsed starts at 0, so an empty block never fires and its first non-zero size does.
    if (used != lastUsed) { lastUsed = used; fire(sizesUpdated, null, null); }
  }
  private int lastUsed;

  public static final Type TYPE = Sys.loadType(BDataRecoveryBlockManager.class);
  public Type getType() { return TYPE; }
}
