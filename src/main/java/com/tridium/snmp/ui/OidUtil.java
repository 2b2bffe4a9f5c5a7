/*
 * Builds a tree of OidElement nodes with OidEntry leaves from a MIB parsed by the Mibble library.
 * The public createOidEntries(Mib, BSnmpNetwork) fills the static mibTypeValueMap with
 * textual-convention display hints, first from imported MIBs and then from the MIB itself. It then
 * collects the MIB's root value symbols and walks their children recursively, and finally adds
 * trap types in a separate scan. Each entry records status, syntax, description, access, variable
 * type, display hint and constraints, and is filed under the path of its numeric sub-identifiers.
 * The map is static and is only ever added to, and TableUtil reads it, so hints must be collected
 * before tables are made.
 */
package com.tridium.snmp.ui;

import com.tridium.snmp.BSnmpNetwork;
import com.tridium.snmp.enums.BSnmpAccessEnum;
import com.tridium.snmp.enums.BSnmpMipEntryTypeEnum;
import com.tridium.snmp.enums.BSnmpVariableTypeEnum;
import com.tridium.snmp.mib.MibConst;
import com.tridium.snmp.mib.MibIISystem;
import com.tridium.snmp.mib.MibObject;
import com.tridium.snmp.mib.OidElement;
import com.tridium.snmp.mib.OidEntry;
import com.tridium.snmp.util.SnmpUtil;

import java.util.HashMap;
import java.util.Map;

import javax.baja.naming.SlotPath;
import javax.baja.nre.util.Array;
import javax.baja.sys.BEnumRange;
import javax.baja.sys.BajaRuntimeException;

import net.percederberg.mibble.Mib;
import net.percederberg.mibble.MibImport;
import net.percederberg.mibble.MibType;
import net.percederberg.mibble.MibTypeSymbol;
import net.percederberg.mibble.MibTypeTag;
import net.percederberg.mibble.MibValue;
import net.percederberg.mibble.MibValueSymbol;
import net.percederberg.mibble.snmp.SnmpAccess;
import net.percederberg.mibble.snmp.SnmpNotificationType;
import net.percederberg.mibble.snmp.SnmpObjectType;
import net.percederberg.mibble.snmp.SnmpStatus;
import net.percederberg.mibble.snmp.SnmpTextualConvention;
import net.percederberg.mibble.snmp.SnmpTrapType;
import net.percederberg.mibble.snmp.SnmpType;
import net.percederberg.mibble.type.Constraint;
import net.percederberg.mibble.type.IntegerType;
import net.percederberg.mibble.type.SequenceOfType;
import net.percederberg.mibble.type.SequenceType;
import net.percederberg.mibble.type.SizeConstraint;
import net.percederberg.mibble.type.StringType;
import net.percederberg.mibble.type.ValueConstraint;
import net.percederberg.mibble.type.ValueRangeConstraint;
import net.percederberg.mibble.value.NumberValue;
import net.percederberg.mibble.value.ObjectIdentifierValue;

/**
 * Utility class
 *
 */
public class OidUtil
	implements MibConst
{
	/**
	 * Entry point: the map must be filled before the recursive pass, because createOidEntry looks
	 * up each object's syntax name in it.
	 */
	public static OidElement createOidEntries(Mib mib, BSnmpNetwork snmp)
	{
		// Every entry's path is built beneath this root, starting from the first sub-identifier of
		// its OID.
		OidElement oidBase = new OidElement(1);

		Object[] symbols = mib.getAllSymbols().toArray();

		// Collect MibTypeValue and DisplayHint pairs from imported MIBs
		getMibImportedTypeSymbol(mib, mibTypeValueMap);

		// Create a Array to hold MibValueSymbol
		Array<MibValueSymbol> vsList = new Array<>(MibValueSymbol.class);

		// Textual conventions are put after the imported ones, so a local definition replaces an
		// imported hint of the same name.
		for (int i=0; i < symbols.length; i++) {
			String displayHint = "";

			// Look up for MibTypeValue and DisplayHint pair
			if (symbols[i] instanceof MibTypeSymbol) {
				MibTypeSymbol ts = (MibTypeSymbol) symbols[i];
				if (ts.getType() instanceof SnmpTextualConvention) {
					SnmpTextualConvention stc = (SnmpTextualConvention) ts.getType();
					displayHint = stc.getDisplayHint();

					mibTypeValueMap.put(ts.getName(), displayHint);
				}
			}

			// Get Mib MibValueSymbols
			if (symbols[i] instanceof MibValueSymbol) {
				MibValueSymbol vs = (MibValueSymbol) symbols[i];
				// Keeps only the MIB's top-level symbols: those with no parent, or whose parent
				// belongs to another MIB. Their descendants are reached through recursion, so
				// adding them here as well would create duplicate entries.
				if (vs.getParent() == null || vs.getParent().getMib() != mib)
				{
					vsList.add(vs);
				}
			}
		}

		MibValueSymbol[] vsa = vsList.trim();

		createOidEntries(vsa, oidBase, snmp, false,mibTypeValueMap);
		// The recursive pass only handles object and notification types, so a second scan adds
		// trap types.
		createTrapTypes(mib, oidBase, snmp,mibTypeValueMap);
		
		return oidBase;
	}
	
	/**
	 * Scans every symbol of every imported MIB and stores each textual convention's name with its
	 * display hint.
	 */
	private static void getMibImportedTypeSymbol(Mib mib, Map<String, String> mibTypeValueMap)
	{
		Object[] allImportedMibRefArray = mib.getAllImports().toArray();
		for(int i=0; i<allImportedMibRefArray.length; i++) 
		{
			MibImport mi = (MibImport)allImportedMibRefArray[i];
			Mib importedMib = mi.getMib();
			
			Object[] importedMibSymbolArray = importedMib.getAllSymbols().toArray();
			for(int j=0; j<importedMibSymbolArray.length; j++) 
			{
				if(importedMibSymbolArray[j] instanceof MibTypeSymbol)
				{
					MibTypeSymbol ImportedMibTypeSymbol = (MibTypeSymbol)importedMibSymbolArray[j];
					if(ImportedMibTypeSymbol.getType() instanceof SnmpTextualConvention)
					{
						// get SNMP Textual Convention from Mib type symbol
						SnmpTextualConvention stc = (SnmpTextualConvention)ImportedMibTypeSymbol.getType();
						// get Display Hint from SNMP Textual Convention
						String displayHint = stc.getDisplayHint();
						
						// put MibTypeValue and Display Hint into map
						mibTypeValueMap.put(ImportedMibTypeSymbol.getName(),displayHint);
					}
				}	
			}
		}
	}

	/**
	 * Recursively creates entries for each symbol and its descendants; null arrays and null
	 * elements are skipped. When tableEntries is true, every object is marked sequenceElement
	 * whatever its syntax. For example, an object with SEQUENCE OF syntax becomes a sequence, its
	 * SEQUENCE-syntax child becomes a sequenceEntry, and that child's own children become
	 * sequenceElements.
	 */
	public static void createOidEntries(MibValueSymbol[] vsa, OidElement oidBase, BSnmpNetwork snmp, boolean tableEntries, Map<String, String> mibTypeValueMap)
	{
		if (vsa == null)
		{
			return;
		}

		for (int i=0; i < vsa.length; i++)
		{
			MibValueSymbol vs = vsa[i];
			if (vs != null)
			{
				MibType mt = vs.getType();
				boolean enterTable = false;

				if (mt instanceof SnmpObjectType)
				{
					SnmpObjectType sot = (SnmpObjectType)mt;
					MibType syt = sot.getSyntax();

					BSnmpMipEntryTypeEnum elementType = BSnmpMipEntryTypeEnum.nonsequence;

					if (tableEntries)
					{
						elementType = BSnmpMipEntryTypeEnum.sequenceElement;
					}
					else
					{
						if (syt instanceof SequenceOfType)
						{
							elementType = BSnmpMipEntryTypeEnum.sequence;
						}
						else if (syt instanceof SequenceType)
						{
							elementType = BSnmpMipEntryTypeEnum.sequenceEntry;
							// Only the direct children of a row entry are treated as table
							// columns; the children's recursion receives enterTable false again.
							enterTable = true;
						}
					}

					createOidEntry(vs, sot, elementType, oidBase, snmp,mibTypeValueMap);
				}
				else if (mt instanceof SnmpNotificationType)
				{
					createOidEntry(vs, (SnmpNotificationType)mt, BSnmpMipEntryTypeEnum.notification, oidBase, snmp,mibTypeValueMap);
				}
					
				// Recursion runs for every symbol, including plain OID nodes that get no entry
				// themselves, so objects beneath them are still reached.
				createOidEntries(vs.getChildren(), oidBase, snmp, enterTable,mibTypeValueMap);
			}
		}
	}
	
	private static void createTrapTypes(Mib mib, OidElement oidBase, BSnmpNetwork snmp,Map<String, String> mibTypeValueMap)
	{
		Object[] symbols = mib.getAllSymbols().toArray();
	
		for (int i=0; i < symbols.length; i++)
		{
			if (symbols[i] instanceof MibValueSymbol)
			{
				MibValueSymbol vs = (MibValueSymbol)symbols[i];
	
				if (vs.getType() instanceof SnmpTrapType)
				{
					createOidEntry(vs, (SnmpType)vs.getType(), BSnmpMipEntryTypeEnum.trap, oidBase, snmp,mibTypeValueMap);
				}
			}
		}
	}
	
	
	/**
	 * Turns one symbol into an OidEntry and links it into the tree under oidBase, creating
	 * intermediate nodes as needed. Types other than object, notification or trap add nothing.
	 */
	private static void createOidEntry(MibValueSymbol vs, SnmpType typ, BSnmpMipEntryTypeEnum elementType, OidElement oidBase, BSnmpNetwork snmp, Map<String, String> mibTypeValueMap)
	{
		// The value's string form is a dotted OID, which SnmpUtil.getLongArray later splits into
		// sub-identifiers.
		String oid   = vs.getValue().toString();
		String displayHint = ""; 
		String name  = vs.getName();
		String status = " ";
		String desc   = " ";
		String objSyntax = " ";
		BSnmpAccessEnum access = BSnmpAccessEnum.notAccessible;
		BSnmpVariableTypeEnum varType = null;


		if (typ instanceof SnmpObjectType)
		{
			SnmpObjectType sot = (SnmpObjectType)typ;
			
			// Status
			SnmpStatus st = sot.getStatus();
			if (st != null) status = st.toString();
			
			// Object Syntax
			objSyntax = getSyntax(sot.getSyntax());
			
			// Get DisplayHint 
			String disHint = mibTypeValueMap.get(objSyntax);		
			// The lookup works only when the syntax is a named non-primitive type, because
			// getSyntax returns the referenced symbol's name for those types.
			displayHint = (disHint == null ? "":disHint);
			
			// Get Description
			desc = typ.getDescription();
			
			// Access
			access = getAccess(sot.getAccess());
			
			MibTypeTag tag = sot.getSyntax().getTag();		
			if (tag != null)
			{		
				try
				{		
					// If the tag has no mapping, the exception is swallowed and varType stays
					// null.
					varType = getVariableTypeFromTag(tag);
				}
				catch (Throwable t)
				{		
				}
			}		
		}
		else if (typ instanceof SnmpNotificationType)
		{
			SnmpNotificationType not = (SnmpNotificationType)typ;
			// Status
			SnmpStatus st = not.getStatus();
			if (st != null) status = st.toString();

			objSyntax = "notification-type";

			// Get Description
			desc = getNotificationDesc(vs, not);
		}
		else
		{
			if (typ instanceof SnmpTrapType)
			{
				SnmpTrapType trap = (SnmpTrapType)typ;
				desc = getTrapDesc(vs, trap);
				// A trap's value is a number, so it is appended to the enterprise OID: enterprise
				// 1.3.6.1.4.1.9 with trap value 5 gives 1.3.6.1.4.1.9.5.
				oid = trap.getEnterprise().toString() + "." + oid;

			}
			else return;
			objSyntax = "trap-type";
		}

		MibIISystem system = new MibIISystem(snmp);

		// Scalar objects get the ".0" instance suffix
		if (vs.isScalar()) oid = oid + ".0";
    
		// Parse into long array
		long[] oidPieces = SnmpUtil.getLongArray(oid);
    
		// Last sub-identifier is the entry index
		long ndx = oidPieces[oidPieces.length-1];

		// ndx is the last sub-identifier, so for a scalar it is always 0.
		OidEntry oidEntry = new OidEntry(oid, 1, name, status, desc, (MibObject)system, ndx, access, objSyntax, elementType, varType, displayHint);

		if (typ instanceof SnmpObjectType)
		{
			getConstraints(((SnmpObjectType)typ).getSyntax(), oidEntry);
		}

		// Place in tree
		OidElement element = oidBase;
		// Walks every sub-identifier except the last and reuses or creates a node for each. For
		// 1.3.6.1.2.1.1.1.0 this makes nodes 1,3,6,1,2,1,1,1 under the root and adds the entry,
		// index 0, to the last of them.
		for (int i=0; i < (oidPieces.length - 1); i++)
		{
			OidElement child = element.getChild(oidPieces[i]);
			if (child == null)
			{
				child = new OidElement(oidPieces[i]);
				element.addChild(child);
			}
			element = child;
		}
    
		element.addChild(oidEntry);  
	}
	
	
	/**
	 * Maps Mibble access constants one to one; null or any unlisted value falls back to
	 * notAccessible.
	 */
	public static BSnmpAccessEnum getAccess(SnmpAccess sa)
	{
		if (sa == SnmpAccess.READ_ONLY)
		{
			return BSnmpAccessEnum.readOnly;
		}
		else if (sa == SnmpAccess.READ_WRITE)
		{
			return BSnmpAccessEnum.readWrite;
		}
		else if (sa == SnmpAccess.NOT_ACCESSIBLE)
		{
			return BSnmpAccessEnum.notAccessible;
		}
		else if (sa == SnmpAccess.WRITE_ONLY)
		{
			return BSnmpAccessEnum.writeOnly;
		}
		else if (sa == SnmpAccess.READ_CREATE)
		{
			return BSnmpAccessEnum.readCreate;
		}
		
		return BSnmpAccessEnum.notAccessible;			
	}
	
	/**
	 * Returns the type name for primitive syntaxes, or otherwise the name of the symbol the syntax
	 * refers to, such as a textual convention. That name is the key used in mibTypeValueMap.
	 */
	private static String getSyntax(MibType syn)
	{
		if (syn.isPrimitive())
		{
			return syn.getName();
		}
		return syn.getReferenceSymbol().getName();
	}
 
	/**
	 * Builds a description string of KEY=value fields separated by "; ", with GENERIC fixed at 6
	 * and OBJECTS as a comma-separated list of names.
	 */
	private static String getNotificationDesc(MibValueSymbol vs, SnmpNotificationType snt)
	{
		StringBuffer sb = new StringBuffer();
		sb.append("GENERIC=6"); 
		sb.append("; SPECIFIC=").append(((ObjectIdentifierValue)vs.getValue()).getValue());
		Object[] ovals = snt.getObjects().toArray();

		sb.append("; OBJECTS=");
		for (int x = 0; x < ovals.length; x++)
		{
			if (x > 0) sb.append(",");
			sb.append(((MibValue)ovals[x]).getName());
		}
  
		sb.append("; DESCRIPTION=").append(snt.getDescription());
		sb.append("; REFERENCE=").append(snt.getReference());
  
		return sb.toString();
	}
 
	private static String getTrapDesc(MibValueSymbol vs, SnmpTrapType tt)
	{
		StringBuffer sb = new StringBuffer();
  
		sb.append("GENERIC=6");
		// Unlike notifications, a trap's value is a NumberValue, and its integer form becomes
		// SPECIFIC.
		sb.append("; SPECIFIC=").append(((Number)((NumberValue)vs.getValue()).toObject()).intValue());
		sb.append("; VARIABLES=");
  
		Object[] oa = tt.getVariables().toArray();
		for (int i=0; i < oa.length; i++)
		{
			if (i > 0) sb.append(",");
			sb.append(((ObjectIdentifierValue)oa[i]).getName());
		}
		sb.append("; DESCRIPTION=").append(tt.getDescription());
		sb.append("; REFERENCE=").append(tt.getReference());
	
		return sb.toString();
	}
	
	
	
	
	/**
	 * Integer syntaxes set enumRange when they have named values and set range only for a
	 * value-range constraint. String syntaxes set size from the first value of their size
	 * constraint. Other syntaxes, or syntaxes without a constraint, leave the entry unchanged.
	 */
	private static void getConstraints(MibType typ, OidEntry oidEntry)
	{
		if (typ instanceof IntegerType)
		{
		  IntegerType ityp = (IntegerType)typ;
		  if (ityp.hasSymbols()) oidEntry.enumRange = getEnumRange(ityp);
		  if (!ityp.hasConstraint()) return;
		  Constraint c = ityp.getConstraint();
		  if (c instanceof ValueRangeConstraint)
		  {
				oidEntry.range = getRange((ValueRangeConstraint)c);
		  }
		}
		else if (typ instanceof StringType)
		{
		  StringType styp = (StringType)typ;
		  if (!styp.hasConstraint()) return;
		  SizeConstraint sc = (SizeConstraint)styp.getConstraint();
		  // Only the first alternative of the size constraint is used: SIZE(0..255) gives 0 to
		  // 255, and SIZE(6) gives 0 to 6 through the ValueConstraint overload.
		  Constraint c = ((Constraint)sc.getValues().toArray()[0]);
		  if (c instanceof ValueRangeConstraint)
		  {
				oidEntry.size = getRange((ValueRangeConstraint)c);
		  }
		  if (c instanceof ValueConstraint)
		  {
				oidEntry.size = getRange((ValueConstraint)c);
		  }
		}
	}
	
	/**
	 * Returns null when the integer has no named values. Otherwise ordinals and tags are built in
	 * symbol order, with names escaped so they are valid slot names; for example, up(1) and
	 * down(2) give ordinals 1 and 2.
	 */
	public static BEnumRange getEnumRange(IntegerType ityp)
	{
	  if (!ityp.hasSymbols()) return null;
	  MibValueSymbol[] vsa = ityp.getAllSymbols();
	  int[] ordinals = new int[vsa.length];
	  String[] tags = new String[vsa.length];
	  for (int i=0; i < vsa.length; i++)
	  {
	    NumberValue nv = (NumberValue)vsa[i].getValue();
	    ordinals[i] = ((Number)nv.toObject()).intValue();
	    tags[i] = SlotPath.escape(vsa[i].getName());
	  }
	  return BEnumRange.make(ordinals, tags);
	}
	
	private static OidEntry.Range getRange(ValueRangeConstraint rngC)
	{
		OidEntry.Range orng = new OidEntry.Range();
		orng.min = ((Number)rngC.getLowerBound().toObject()).doubleValue();
		orng.max = ((Number)rngC.getUpperBound().toObject()).doubleValue();
		return orng;
	}
 
	/**
	 * A single fixed size is stored as the range 0 to that value.
	 */
	private static OidEntry.Range getRange(ValueConstraint vc)
	{
		OidEntry.Range orng = new OidEntry.Range();
		orng.min = 0;
		orng.max = ((Number)vc.getValue().toObject()).intValue();
		return orng;
	}
	
	/**
	 * Maps SNMP application tags (IpAddress 0, Counter 1, Gauge 2, TimeTicks 3, Counter64 6) and
	 * ASN.1 universal tags (INTEGER 2, OCTET STRING 4, OBJECT IDENTIFIER 6). Any other tag throws:
	 * createOidEntry catches this exception, while TableUtil lets it propagate.
	 */
	public static BSnmpVariableTypeEnum getVariableTypeFromTag(MibTypeTag tag)
	{
		// Application tag category
		if (tag.getCategory() ==  1)
		{
			switch (tag.getValue())
			{
				case 0:
				  return BSnmpVariableTypeEnum.ipAddress;
        
				case 1:
				  return BSnmpVariableTypeEnum.counter;
        
				case 2:
				  return BSnmpVariableTypeEnum.gauge;
        
				case 3:
				  return BSnmpVariableTypeEnum.timeticks;
        
				case 6:
				  return BSnmpVariableTypeEnum.counter64;
			}
		}

		// Universal tag category
		if (tag.getCategory() ==  0)
		{
			switch (tag.getValue())
			{
			  case 2:
			    return BSnmpVariableTypeEnum.integerType;

		    case 4:
		      return BSnmpVariableTypeEnum.stringType;

			  case 6:
			    return BSnmpVariableTypeEnum.oid;
			}
	  }
  
		throw new BajaRuntimeException("Invalid MibTypeTag " + tag);
	}
	
	/**
	 * Shared by all callers of this class and by TableUtil. It maps a textual-convention name to
	 * its display hint, and a name already present is overwritten by the most recent put.
	 */
	public static Map<String, String> mibTypeValueMap = new HashMap<>();
}
