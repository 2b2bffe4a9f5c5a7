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
 * Container that accepts only inventory entries as children.
 */
public class BInTankInventoryTable extends BComponent
{
  //////////////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////////////// 
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BInTankInventoryTable.class);

	public boolean isChildLegal(BComponent o)
	{
		if (o instanceof BInTankInventoryEntry) return true; else return false; 		
	}

	@Override
	public void started() throws Exception
	{
		super.started();
	}
	
	@Override
	public void stopped() throws Exception
	{
		super.stopped();
	}
	
	public synchronized BInTankInventoryEntry[] getEntries()
	{
		BInTankInventoryEntry[] known = (BInTankInventoryEntry[])getChildren(BInTankInventoryEntry.class);
		
		return known;
	} 

	/**
	 * Returns entries ordered by read time. With fewer than two entries the array from getEntries
	 * is returned as is.
	 */
	public BInTankInventoryEntry[] getSortedCopy()
	{
		//make the table of entries into a date ordered array so changes can be acted up to in order
		
		BInTankInventoryEntry[] currentCopy = getEntries();
		
		if(currentCopy==null || currentCopy.length<2) return currentCopy;
		
		int compresNumber=currentCopy.length;
		
		Hashtable<Long,BInTankInventoryEntry> ht = new Hashtable<Long,BInTankInventoryEntry>(	compresNumber*2);
		
    	BAbsTime dt;
    	Long key;
		for (int i=0; i< compresNumber; i++)
		{
			dt = currentCopy[i].getReadTime();
			// Keys are read time in milliseconds relative to a fixed reference, so entries share a
			// key only when their read times match exactly.
			key = (Long) (dt.getMillis() - TlsConstants.VR_DT_REFERENCE);
			
			boolean entryHashed = false;
			// A colliding entry is retried at +10 ms steps until a free key is found, so every
			// entry in the table is kept in the result.
			
			while(entryHashed == false) //address any problems with collisions caused by multiple entries with same timestamp
			{
				if(!ht.containsKey(key))
				{
					ht.put(key, currentCopy[i]);
					entryHashed = true;
				}
				else
				{
					key += 10;
				}
			}
		}
			
		
		int sortCount = ht.size();
		String [] sKeys = new String [sortCount];
		BInTankInventoryEntry [] entries = new BInTankInventoryEntry [sortCount];
			
		try
		{
			Enumeration<Long> eK = ht.keys();
			Enumeration<BInTankInventoryEntry> eO = ht.elements();
			
			for (int i=0; i< sortCount; i++)
			{
				if(eK.hasMoreElements() && eO.hasMoreElements()) 
				{
					// Keys are sorted as strings; the sign bit is flipped and the value written
					// as fixed-width hex so text order matches time order.
					sKeys[i] = String.format("%016x", eK.nextElement() ^ Long.MIN_VALUE);
					entries[i] = (BInTankInventoryEntry) eO.nextElement();
				}
				else return null;
			}
			
			// Any failure here is swallowed and the partly filled, possibly unsorted array is
			// still returned.
			SortUtil.sort(sKeys, entries);
		}
		catch (Exception e) {}
		
		
		return entries;
	}
	
}
