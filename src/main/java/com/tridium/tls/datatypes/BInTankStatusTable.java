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
 * Container that accepts only status entries as children.
 */
public class BInTankStatusTable extends BComponent
{
  //////////////////////////////////////////////////////////////////////////
	// Type
	////////////////////////////////////////////////////////////////////////// 
	@Override
	public Type getType() { return TYPE; }
	public static final Type TYPE = Sys.loadType(BInTankStatusTable.class);

	public boolean isChildLegal(BComponent o)
	{
		if (o instanceof BInTankStatusEntry) return true; else return false; 		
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
	
	public synchronized BInTankStatusEntry[] getEntries()
	{
		BInTankStatusEntry[] known = (BInTankStatusEntry[])getChildren(BInTankStatusEntry.class);
		
		return known;
	} 
	
	/**
	 * Returns entries ordered by read time; fewer than two entries are returned unsorted as the
	 * raw child array.
	 */
	public BInTankStatusEntry[] getSortedCopy()
	{
		//make the table of entries into a date ordered array so changes can be acted up to in order
		
		BInTankStatusEntry[] currentCopy = getEntries();
		
		if(currentCopy==null || currentCopy.length<2) return currentCopy;
		
		int compresNumber=currentCopy.length;
		
		Hashtable<Long,BInTankStatusEntry> ht = new Hashtable<Long,BInTankStatusEntry>(	compresNumber*2);
		
    	BAbsTime dt;
    	Long key;
		for (int i=0; i< compresNumber; i++)
		{
			dt = currentCopy[i].getReadTime();
			key = (Long) (dt.getMillis() - TlsConstants.VR_DT_REFERENCE);
			
			boolean entryHashed = false;
			// Same-time entries are offset by +10 ms repeatedly until a free key is found,
			// so every entry in the table is kept in the result.
			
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
		BInTankStatusEntry [] entries = new BInTankStatusEntry [sortCount];
			
		try
		{
			Enumeration<Long> eK = ht.keys();
			Enumeration<BInTankStatusEntry> eO = ht.elements();
			
			for (int i=0; i< sortCount; i++)
			{
				if(eK.hasMoreElements() && eO.hasMoreElements()) 
				{
					// Keys are sorted as strings; the sign bit is flipped and the value written
					// as fixed-width hex so text order matches time order.
					sKeys[i] = String.format("%016x", eK.nextElement() ^ Long.MIN_VALUE);
					entries[i] = (BInTankStatusEntry) eO.nextElement();
				}
				else return null;
			}
			
			// Exceptions are swallowed; the array is returned even if sorting did not complete.
			SortUtil.sort(sKeys, entries);
		}
		catch (Exception e) {}
		
		
		return entries;
	}
	
}
