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
 *   This BComponent holds the delivery variance table data
 *   specified in the TLS specification.
 **************************************************************************
 */
public class BDeliveryVarianceTable
    extends BComponent
{

  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BDeliveryVarianceTable.class);

  public boolean isChildLegal(BComponent child)
  {
    if (child instanceof BDeliveryVarianceEntry) return true;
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

  public synchronized BDeliveryVarianceEntry[] getEntries()
  {
    // Returns only children that are BDeliveryVarianceEntry instances, in child order; no sorting
    // is done here.
    BDeliveryVarianceEntry[] known = (BDeliveryVarianceEntry[]) getChildren(BDeliveryVarianceEntry.class);
    return known;
  }  
  
  /**
   * Returns the entries ordered by their delivery time.
   */
  public BDeliveryVarianceEntry[] getSortedCopy()
  {
    BDeliveryVarianceEntry[] currentCopy = getEntries();
    // With zero or one entry there is nothing to order, so the array from getEntries is returned
    // as is.
    if(currentCopy == null || currentCopy.length < 2) return currentCopy;

    Hashtable<Long, BDeliveryVarianceEntry> ht =
        new Hashtable<Long, BDeliveryVarianceEntry>(currentCopy.length * 2);

    //build a hash table where the entries are keyed by their time stamp
    for (int i = 0; i < currentCopy.length; i++)
    {
      BAbsTime dt = currentCopy[i].getDeliveryTime();
      // Keys are delivery-time millis measured from TlsConstants.VR_DT_REFERENCE, so equal
      // delivery times give equal keys.
      Long key = dt.getMillis() - TlsConstants.VR_DT_REFERENCE;
      
      //still havent hashed this entry
      boolean entryHashed = false;
      //limit the retries when several entries share the same timestamp
      int hashTries = 10;

      //hash this entry in to the sorting hashtable
      while (!entryHashed)
      {
        // Hashtable keys must be unique, so an entry whose key is taken is retried with a later
        // key instead of replacing the earlier entry.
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
            // After ten keys have been tried (the original plus nine 10 ms bumps), the entry is
            // left out, so the result can be shorter than getEntries.
            break; //give up on this entry
          } 
          else
          {
            //add ten milliseconds, we really only want to bump uniq
            long tmp = key.longValue() + 10;
            key = new Long(tmp);
          }
        }
      }
    }

    //now build sort keys and fill out entries object array
    int sortCount = ht.size();
    // sKeys and entries are filled in the same pass so that index i in both arrays refers to the
    // same table slot.
    String[] sKeys = new String[sortCount];
    BDeliveryVarianceEntry[] entries = new BDeliveryVarianceEntry[sortCount];

    try
    {
      Enumeration<Long> eK = ht.keys();
      Enumeration<BDeliveryVarianceEntry> eO = ht.elements();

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
      // Sorts sKeys and moves entries in step with them, so entries follow the order of their key
      // strings.
      SortUtil.sort(sKeys, entries);
    }
    catch(Exception e)
    {}
    
    return entries;
  }
  
}
