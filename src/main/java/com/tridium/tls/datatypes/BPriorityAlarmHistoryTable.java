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
 * BPriorityAlarmHistoryTable represents the in-memory list
 * of priority alarm history entries, providing an easy way
 * to get a sorted copy of the contents.
 */
public class BPriorityAlarmHistoryTable extends BComponent implements TlsConstants
{
   // ---------------------------------------------------------------------
   // BPriorityAlarmHistoryTable
   // ---------------------------------------------------------------------

   /**
    * @exclude
    */
   public Type getType() { return TYPE; }
   /**
    * Component container whose children are limited to BPriorityAlarmHistoryEntry; getSortedCopy
    * orders them by occurrence time.
    */
   public static final Type TYPE = Sys.loadType(BPriorityAlarmHistoryTable.class);

   /**
    * Only PriorityAlarmHistoryEntry bComponents are legal children.
    */
   public boolean isChildLegal(BComponent child)
   {
      if (child instanceof BPriorityAlarmHistoryEntry)
         return true;
      return false;
   }


   // ---------------------------------------------------------------------
   // Starts
   // ---------------------------------------------------------------------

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
    * @returns The current array of BPriorityAlarmHistoryEntry components.
    */
   public synchronized BPriorityAlarmHistoryEntry[] getEntries()
   {
      BPriorityAlarmHistoryEntry[] known =
              (BPriorityAlarmHistoryEntry[])getChildren(BPriorityAlarmHistoryEntry.class);
      return known;
   }

   /**
    * Create a sorted copy of the entry array
    *
    * @returns The sorted copy of the entry array
    */
   public BPriorityAlarmHistoryEntry[] getSortedCopy()
   {
      BPriorityAlarmHistoryEntry[] currentCopy = getEntries();
      // Null, empty or one-entry arrays are returned as they are with nothing sorted.
      if (currentCopy == null ||
              currentCopy.length < 2)
         return currentCopy;

      // create a hashtable to aid in the sorting of the entries
      Hashtable<Long, BPriorityAlarmHistoryEntry> ht =
              new Hashtable<Long, BPriorityAlarmHistoryEntry>(currentCopy.length * 2);

      // create hashtable keys for each entry
      for (int i = 0; i < currentCopy.length; ++i)
      {
         BAbsTime dt = currentCopy[i].getDateTimeOccurred();
         // Key is occurrence time in millis minus the reference, so entries that happened at the
         // same moment collide.
         Long key = new Long(dt.getMillis() - VR_DT_REFERENCE);
         // if entry has too many duplicate keys then drop it
         boolean entryHashed = false;
         // A colliding entry is moved 10 ms later at each try, up to 10 tries; after that it is
         // dropped, so the result can be shorter than the child list.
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
      BPriorityAlarmHistoryEntry[] entries = new BPriorityAlarmHistoryEntry[sortCount];
      // populate the sorted arrays
      try
      {
         // Both enumerations come from one unchanged table, so their orders line up index by
         // index.
         Enumeration<Long> eK = ht.keys();
         Enumeration<BPriorityAlarmHistoryEntry> eO = ht.elements();
         for (int i = 0; i < sortCount; ++i)
         {
            // Null is returned when either enumeration ends before sortCount items.
            if (!eK.hasMoreElements() || !eO.hasMoreElements())
               return null;
            // Sorting is on the key's text; the sign bit is flipped and the value written as
            // fixed-width hex so text order matches time order.
            sKeys[i] = String.format("%016x", eK.nextElement() ^ Long.MIN_VALUE);
            entries[i] = eO.nextElement();
         }
         // Exceptions here are discarded, leaving the entries partly filled or unsorted.
         SortUtil.sort(sKeys, entries);
      }
      catch (Exception e) {}
      return entries;
   }
}
