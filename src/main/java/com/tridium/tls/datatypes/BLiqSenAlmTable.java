package com.tridium.tls.datatypes;

import com.tridium.tls.TlsConstants;

import java.util.Enumeration;
import java.util.Hashtable;

import javax.baja.nre.util.SortUtil;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BComponent;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * Component container whose children are limited to BLiqSenAlmEntry; getSortedCopy orders them by
 * alarm date/time.
 */
public class BLiqSenAlmTable extends BComponent
{
  // --------------------------------------------------------------------------
  // BLiqSenAlmTable
  // --------------------------------------------------------------------------

  /**
   * @exclude
   */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BLiqSenAlmTable.class);

  /**
   * Only BLiqSenAlmEntry components are legal children.
   */
  public boolean isChildLegal(BComponent child)
  {
    if (child instanceof BLiqSenAlmEntry)
      return true;
    return false;
  }


  // --------------------------------------------------------------------------
  // Starts
  // --------------------------------------------------------------------------

  public void started() throws Exception
  {
    super.started();
  }

  public void stopped() throws Exception
  {
    super.stopped();
  }

  /**
   * The entry child components of this component.
   *
   * @returns The current array of BLiqSenAlmEntry components.
   */
  public synchronized BLiqSenAlmEntry[] getEntries()
  {
    BLiqSenAlmEntry[] known =
       (BLiqSenAlmEntry[])getChildren(BLiqSenAlmEntry.class);
    return known;
  }

  /**
   * Create a sorted copy of the entry array
   *
   * @returns The sorted copy of the entry array
   */
  public BLiqSenAlmEntry[] getSortedCopy()
  {
    BLiqSenAlmEntry[] currentCopy = getEntries();
    if (currentCopy == null ||
        currentCopy.length < 2)
      return currentCopy;

    // create a hashtable to aid in the sorting of the entries
    Hashtable<Long, BLiqSenAlmEntry> ht =
       new Hashtable<Long, BLiqSenAlmEntry>(currentCopy.length * 2);

    // create hashtable keys for each entry
    for (int i = 0; i < currentCopy.length; ++i)
    {
      BAbsTime dt = currentCopy[i].getAlarmDateTime();
      // Key is alarm time in millis minus the reference; equal times collide and are shifted
      // below.
      Long key = new Long(dt.getMillis() - TlsConstants.VR_DT_REFERENCE);
      // if entry has too many duplicate keys then drop it
      boolean entryHashed = false;
      // Each collision moves the key 10 ms later, for at most 10 tries; an entry still colliding
      // after that is left out of the result.
      for (int hashTries = 10; !entryHashed && hashTries != 0; --hashTries)
      {
        if (!ht.containsKey(key))
        {
          ht.put(key, currentCopy[i]);
          entryHashed = true;
        }
        else
        {
          // try up to 10 keys before giving up
          long tmp = key.longValue() + 10;
          key = new Long(tmp);
        }
      }
    }

    // create arrays for sorting
    int sortCount = ht.size();
    String[] sKeys = new String[sortCount];
    BLiqSenAlmEntry[] entries = new BLiqSenAlmEntry[sortCount];
    // populate the sorted arrays
    try
    {
      // Keys and elements of the same unmodified Hashtable enumerate in matching order, so
      // sKeys[i] pairs with entries[i].
      Enumeration<Long> eK = ht.keys();
      Enumeration<BLiqSenAlmEntry> eO = ht.elements();
      for (int i = 0; i < sortCount; ++i)
      {
         // Returns null if either enumeration runs short of the table size.
         if (!eK.hasMoreElements() || !eO.hasMoreElements())
            return null;
        // Keys are sorted as strings; the sign bit is flipped and the value written as
        // fixed-width hex so text order matches time order.
        sKeys[i] = String.format("%016x", eK.nextElement() ^ Long.MIN_VALUE);
        entries[i] = eO.nextElement();
      }
      // Any exception from the sort is swallowed and the arrays come back in whatever order they
      // had reached.
      SortUtil.sort(sKeys, entries);
    }
    catch (Exception e) {}
    return entries;
  }
}
