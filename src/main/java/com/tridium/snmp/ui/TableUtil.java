package com.tridium.snmp.ui;

import com.tridium.snmp.enums.BSnmpVariableTypeEnum;
import com.tridium.snmp.table.BSnmpSequence;
import com.tridium.snmp.table.BSnmpSequenceElement;
import com.tridium.snmp.table.BSnmpTable;
import com.tridium.snmp.table.BSnmpTableElementTypeEnum;

import javax.baja.naming.SlotPath;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BFacets;
import javax.baja.sys.BajaRuntimeException;

import net.percederberg.mibble.Mib;
import net.percederberg.mibble.MibType;
import net.percederberg.mibble.MibValueSymbol;
import net.percederberg.mibble.snmp.SnmpObjectType;
import net.percederberg.mibble.type.IntegerType;
import net.percederberg.mibble.type.SequenceOfType;
import net.percederberg.mibble.type.SequenceType;

/**
 * Table Utility class
 * Creates a table for a selected OID
 * 
 */
public class TableUtil
{
	/**
	 * Create a BSnmpTable object from Mib
	 * 
	 * @param oid
	 * @param mib
	 */
	public static BSnmpTable makeSnmpTable(String oid, Mib mib)
		{
		
			BSnmpTable snmpTbl = new BSnmpTable();
		
			snmpTbl.setObjectIdentifier(oid);
	
			// The oid must name a table object whose syntax is SEQUENCE OF. Its first child is
			// taken as the row entry, and the row's children become the columns, added in MIB
			// order.
			MibValueSymbol mvs =(MibValueSymbol) mib.getSymbolByOid(oid);
	
			if (!isSyntaxType(mvs, SequenceOfType.class))
			{
				throw new BajaRuntimeException("Cannot create SnmpTable: not a sequence table");
			}
		
			MibValueSymbol ss =  mvs.getChildren()[0];
	
			if (!isSyntaxType(ss, SequenceType.class))
			{
			throw new BajaRuntimeException("Cannot create SnmpTable: not a sequenceType");
			}
		
			MibValueSymbol[] nds = ss.getChildren();
	
			BSnmpSequence seq = snmpTbl.getSequence();
	
			for (int i=0; i < nds.length; i++)
			{
				// The name is escaped because a MIB name may hold characters that are not legal in
				// a slot name.
				seq.add(SlotPath.escape(nds[i].getName()), createSequenceElement(nds[i]));
			}
	
		return snmpTbl;
	}	

	/**
	 * Checks if the syntax of the Mib Value Symbol is an instance of the given class
	 * 
	 * @param mvs
	 * @param cl
	 * @return true if the symbol is an object type whose syntax matches cl
	 */
	private static boolean isSyntaxType(MibValueSymbol mvs, Class<?> cl)
	{
		MibType mt =  mvs.getType();

		// Anything that is not an OBJECT-TYPE, such as a notification, is rejected, so a missing
		// type never reaches getSyntax.
		if (!(mt instanceof SnmpObjectType))
		{	
			return false;
		}
		
			MibType syt = ((SnmpObjectType)mt).getSyntax();
	
			if (cl.isInstance(syt))
			{
				return true;
			}
			return false;
	}
	/**
	 * Create a Sequence Element
	 *
	 * @param mvs
	 * @return BSnmpSequenceElement seq
	 */
	private static BSnmpSequenceElement createSequenceElement(MibValueSymbol mvs)
	{
		SnmpObjectType sot = (SnmpObjectType)mvs.getType();

		BSnmpSequenceElement se = new BSnmpSequenceElement();
		se.setObjectIdentifier(mvs.getValue().toString());
		se.setElementName(mvs.getName());
    
    // Gets Display Hint
		String objSyntax = getSyntax(sot.getSyntax());
		// The hint comes from the static map filled by OidUtil.createOidEntries. If that has not
		// run for this MIB, the hint is empty.
		if (OidUtil.mibTypeValueMap.get(objSyntax)!=null)
		{
			se.setDisplayHint(OidUtil.mibTypeValueMap.get(objSyntax));
		}
		else
		{
			se.setDisplayHint("");
		}

		boolean writable = OidUtil.getAccess(sot.getAccess()).isWriteable();
		se.setWriteable(writable);
  		
		// Sets up the variable type
		BSnmpVariableTypeEnum type = OidUtil.getVariableTypeFromTag(sot.getSyntax().getTag());
		se.setVariableType(type);
 
		// Sets up the Element type
		BEnumRange er = null;
		MibType syn = sot.getSyntax();
		// Named integer values take precedence: an INTEGER with symbols becomes an enum column
		// with matching facets, even though its variable type is numeric.
		if ((syn instanceof IntegerType) && ((er = OidUtil.getEnumRange((IntegerType)syn)) != null))
		{
			se.setElementType(BSnmpTableElementTypeEnum.statusEnum); 
			se.setFacets(BFacets.makeEnum(er));      
		}
		else if (type.isNumeric())
		{
			se.setElementType(BSnmpTableElementTypeEnum.statusNumeric);
		}
		else
		{     
			se.setElementType(BSnmpTableElementTypeEnum.statusString);
		}
 
		return se;
	}

	/**
	 * Get SnmpSyntax
	 * 
	 * @param syn
	 * 
	 * @return String SnmpSyntax
	 */
	private static String getSyntax(MibType syn)
	{
			if (syn.isPrimitive())
			{
				return syn.getName();
			}
			return syn.getReferenceSymbol().getName();
	}
}
