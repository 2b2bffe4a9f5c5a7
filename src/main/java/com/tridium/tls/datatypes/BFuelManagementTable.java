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
 **************************************************************************
 *   This BComponent holds the fuel management table data
 *   specified in the TLS specification.
 **************************************************************************
 */
public class BFuelManagementTable
    extends BComponent
{
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BFuelManagementTable.class);

  public boolean isChildLegal(BComponent child)
  {
    if (child instanceof BFuelManagementEntry) return true;
    return false;
  }
  
  public void started()
    throws Exception
  { 
    super.started(); 
  }

  public void stopped() 
    throws Exception 
  {
    super.stopped();
  }

  public synchronized BFuelManagementEntry[] getEntries()
  {
    BFuelManagementEntry[] known = (BFuelManagementEntry[]) getChildren(BFuelManagementEntry.class);
    return known;
  }  
  
  /**
   * Returns the entries ordered by their current date/time.
   */
  public BFuelManagementEntry[] getSortedCopy()
  {
    BFuelManagementEntry[] currentCopy = getEntries();
    // With zero or one entry the array from getEntries is returned unsorted.
    if(currentCopy == null || currentCopy.length < 2) return currentCopy;

    Hashtable<Long, BFuelManagementEntry> ht =
        new Hashtable<Long, BFuelManagementEntry>(currentCopy.length * 2);

    //build a hash table where the entries are keyed by their time stamp
    for (int i = 0; i < currentCopy.length; i++)
    {
      BAbsTime dt = currentCopy[i].getCurrentDateTime();
      // Keys are current date/time millis measured from TlsConstants.VR_DT_REFERENCE, the same
      // reference used by the delivery variance table.
      Long key = dt.getMillis() - TlsConstants.VR_DT_REFERENCE;

      //still havent hashed this entry
      boolean entryHashed = false;
      //limit the retries when several entries share the same timestamp
      int hashTries = 10;

      //hash this entry in to the sorting hashtable
      while (!entryHashed)
      {
        // An entry whose key is already taken moves to a later key instead of replacing the
        // earlier entry.
        if (!ht.containsKey(key))
        {
          ht.put(key, currentCopy[i]);
          entryHashed = true;
        }
        else
        {
          //collision, entry not placed.  render new key and try again.
          if (--hashTries == 0)
          {           
            // After ten keys have been tried, the entry is dropped from the sorted result.
            break; //give up on this entry
          } 
          else
          {
            //add ten milliseconds
            key = key.longValue() + 10;
          }
        }
      }
    }

    //now build sort keys and fill out entries object array
    int sortCount = ht.size();
    String[] sKeys = new String[sortCount];
    BFuelManagementEntry[] entries = new BFuelManagementEntry[sortCount];

    try
    {
      Enumeration<Long> eK = ht.keys();
      Enumeration<BFuelManagementEntry> eO = ht.elements();

      for (int i = 0; i < sortCount; i++)
      {
        if (eK.hasMoreElements() && eO.hasMoreElements())
        {
          sKeys[i] = String.format("%016x", eK.nextElement() ^ Long.MIN_VALUE);
          entries[i] = eO.nextElement();
        }
        else
        {
          //we failed to traverse the elements, abort
          return null;
        }
      }
      // Entries are moved in step with the key strings as they sort.
      SortUtil.sort(sKeys, entries);
    }
    catch(Exception e)
    {}
    
    return entries;
  }
  
}
