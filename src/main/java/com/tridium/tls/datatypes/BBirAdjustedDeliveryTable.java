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
 * Container whose children are BBirAdjustedDeliveryEntry components and which can return those
 * entries sorted by start time.
 */
public class BBirAdjustedDeliveryTable
    extends BComponent
{
  //////////////////////////////////////////////////////////////////
  // Component       overloads
  //////////////////////////////////////////////////////////////////
  /** Returns this component's type. */
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BBirAdjustedDeliveryTable.class);


  /**
   * Only BBirAdjustedDeliveryEntries are legal children of this container.
   *
   * @param child BComponent expected to be a BBirAdjustedDeliveryEntry.
   * @return boolean true if the component is of type BBirAdjustedDeliveryEntry.
   */
  public boolean isChildLegal(BComponent child) {
    // Any other component type is rejected as a child, so getEntries sees only entries.
    if (child instanceof BBirAdjustedDeliveryEntry) {
      return true;
    }
    return false;
  }
  

  
  /** Called when the container is started. */
  public void started() throws Exception {
    // The start and stop hooks only call the superclass and add no behavior.
    super.started();
  }
  
  
  /** Called when the container is stopped. */
  public void stopped() throws Exception {
    super.stopped();
  }
  
  
  
  /** Get the container's entries.
   *
   * @return BBirAdjustedDeliveryEntry[] of components in this container.
   */
  public synchronized BBirAdjustedDeliveryEntry[] getEntries() {
    // The method is synchronized on the table while the children are collected into an array.
    BBirAdjustedDeliveryEntry[] known = (BBirAdjustedDeliveryEntry[])this.getChildren(BBirAdjustedDeliveryEntry.class);
    return known;
  }
  
  
  /**
   * Returns a copy sorted by the keys derived from startDateTime.
   * @return BBirAdjustedDeliveryEntry[] of sorted records by startDateTime.
   */
  public BBirAdjustedDeliveryEntry[] getSortedCopy() {
    // With fewer than two entries no sorting is needed, and the array from getEntries is returned
    // as it is.
    BBirAdjustedDeliveryEntry[] currentCopy = getEntries();
    if (currentCopy != null && currentCopy.length >= 2) {
      // The key is start millis minus TlsConstants.VR_DT_REFERENCE. Entries with the same start
      // time get a key offset in steps of 10 ms.
      Hashtable<Long, BBirAdjustedDeliveryEntry> ht = new Hashtable<Long, BBirAdjustedDeliveryEntry>(currentCopy.length * 2);
      
      // all elements now go into a hash table, where the start date time
      // millis will be the hashed value. If two elements with the same hash
      // value come along, try to rehash them with a different value by
      // adding ten; after ten failed tries the entry is left out.
      for (int i = 0; i < currentCopy.length; ++i) {
        BAbsTime dt = currentCopy[i].getStartDateTime();
        Long key = (dt.getMillis() - TlsConstants.VR_DT_REFERENCE);
        boolean entryHashed = false;
        // An entry gets at most ten attempts, at offsets 0, 10 and up to 90 ms. If a tenth key is
        // still taken, the entry is left out, so the result can be shorter than getEntries().
        int hashTries = 10;
        while (entryHashed == false) {
          if (ht.containsKey(key) == false) {
            ht.put(key, currentCopy[i]);
            entryHashed = true;
          } else {
            --hashTries;
            if (hashTries == 0) {
              break;
            }
            key += 10;
          }
        }
      }
      
      // now, enumerate the hash, putting each key into the array
      // of keys and each 'value' into the array of values.
      int sortCount = ht.size();
      // Keys are sorted as strings; the sign bit is flipped and the value written as fixed-width
      // hex so text order matches time order, also for a start time before the reference.
      String[] sKeys = new String[sortCount];
      BBirAdjustedDeliveryEntry[] entries = new BBirAdjustedDeliveryEntry[sortCount];
      // Hashtable keys() and elements() are expected to walk the table in the same order, which
      // keeps each key paired with its own entry.
      try {
        Enumeration<Long> eK = ht.keys();
        Enumeration<BBirAdjustedDeliveryEntry> eO = ht.elements();
        for (int i = 0; i < sortCount; ++i) {
          if (eK.hasMoreElements() && eO.hasMoreElements()) {
            sKeys[i] = String.format("%016x", eK.nextElement() ^ Long.MIN_VALUE);
            entries[i] = eO.nextElement();
          } else {
            // If either enumeration runs out early, the method returns null instead of an array.
            return null;                                                       // should never exit here.
          }
        }
        
        // This sort orders the sKeys array by ascending value, but it
        // applies that same order to the entries array.
        SortUtil.sort(sKeys, entries);
        
      } catch (Exception e) { }
      
      // Any exception from the sort is swallowed, so entries may come back in hash order,
      // unsorted.
      return entries;
      
    } else {
      // When getEntries returns null, null is returned here as well.
      return currentCopy; // will return either an array of 0-length, or an array with one entry.
    }
  } // end getSortedCopy()
} // end BBirAdjustedDeliveryTable.java
