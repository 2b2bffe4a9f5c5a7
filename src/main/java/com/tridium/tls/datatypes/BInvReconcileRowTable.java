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
 * Table data container for Inventory Reconciliation data
 *
 *
 */
public class BInvReconcileRowTable
  extends BComponent
{

////////////////////////////////////////////////////////////////
// Type
////////////////////////////////////////////////////////////////

  @Override
  public Type getType() { return TYPE; }
  public static final Type TYPE = Sys.loadType(BInvReconcileRowTable.class);



  /**
   * Only row entries may be added as children, and every other component is rejected.
   */
  public boolean isChildLegal(BComponent child)
  {
    if (child instanceof BInvReconcileRowEntry) return true;
    return false;
  }

  @Override
  public void started()
    throws Exception
  {
    super.started();
  }

  @Override
  public void stopped()
    throws Exception
  {
    super.stopped();
  }

  //
  // Table data methods
  //

// SYNC
  public synchronized BInvReconcileRowEntry[] getEntries()
  {
    // The live child entries of this table, returned in child order.
    BInvReconcileRowEntry[] known = (BInvReconcileRowEntry [])getChildren(BInvReconcileRowEntry.class);
     return known;
  }

// SORTED COPY
  public BInvReconcileRowEntry[] getSortedCopy()
  {
     // Returns the entries ordered by opening time. Fewer than two entries come back unsorted in
     // their original array.
     BInvReconcileRowEntry[] currentCopy = getEntries();

     if ( currentCopy == null || currentCopy.length < 2)
     {
         return(currentCopy);
     }

     // The capacity is twice the entry count, which leaves room for the collision probing below.
     Hashtable<Long,BInvReconcileRowEntry> ht = new Hashtable<Long,BInvReconcileRowEntry>( (currentCopy.length * 2) );

     // Insert current table's entries into hash.
     // For each entry, obtain its openningDateTime and convert it to milliseconds since the VR reference;
     // that value is the key into which the entry is placed in the hashtable.
     for( int i=0 ; i < currentCopy.length ; i++)
     {

       BAbsTime dt = currentCopy[i].getOpenningTime();
       // The key is the opening time in millis, offset by TlsConstants.VR_DT_REFERENCE.
       Long key = new Long( (dt.getMillis() - TlsConstants.VR_DT_REFERENCE) );
       boolean entryHashed = false;
       // If opening times collide, the key is moved up by 10 ms at a time, for up to 10 attempts.
       // An entry that still collides after that is silently dropped from the result.
       int hashTries = 10;
       while ( !entryHashed )
       {
          if ( !ht.containsKey(key) )
          {
               ht.put( key, currentCopy[i] );
               entryHashed = true;
          }
          else
          {
             if (--hashTries == 0)
             {
                break;
             }
             long tmp = ((long)key);
             key = new Long( (tmp+10) );
          }
       }
    }

    // Harvest the entries from the hashtable, sort them by key and
    // return them back to the caller.
    int sortCount = ht.size();
    // The keys are sorted as strings; the sign bit is flipped and the value written as
    // fixed-width hex so text order matches time order.
    String[] sKeys = new String[sortCount];
    BInvReconcileRowEntry[] entries = new BInvReconcileRowEntry[sortCount];
    try
    {
      Enumeration<Long> eK = ht.keys();
      Enumeration<BInvReconcileRowEntry> eO = ht.elements();
      for( int i=0; i < sortCount; i++)
      {
        if ( eK.hasMoreElements() && eO.hasMoreElements() )
        {
           sKeys[i] = String.format("%016x", eK.nextElement() ^ Long.MIN_VALUE);
           entries[i] = eO.nextElement();
        }
        else
        {
           // This only runs if the two enumerations fall out of step, and then the caller receives
           // null.
           return( (BInvReconcileRowEntry[])null );
        }
      }

      // A sort failure is swallowed, and the entries are then returned in hashtable order.
      SortUtil.sort(sKeys, entries);
    }
    catch(Exception e)
    {
    }

    return(entries);
  }
}
