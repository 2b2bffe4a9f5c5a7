package com.tridium.aaphp.datatypes;

import javax.baja.sys.BComponent;
import javax.baja.sys.BDynamicEnum;
import javax.baja.sys.BEnum;
import javax.baja.sys.BVector;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 * BAaPhpEnumFilter.
 * Holds an enum type and a selection of enum values.
 *
 */
public class BAaPhpEnumFilter
    extends BComponent
{
  /*
  class BAaPhpEnumFilter
  {
    property enum enumType default {BDynamicEnum.DEFAULT} flags { }
    property BVector enumValues default {new BVector()} flags { }
  }
  */

/*+ ------------ BEGIN BAJA AUTO GENERATED CODE ------------ +*/

  ////////////////////////////////////////////////////////////////
  // Property "enumType"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>enumType</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpEnumFilter#getEnumType
   * @see com.tridium.aaphp.datatypes.BAaPhpEnumFilter#setEnumType
   */
  public static final Property enumType = newProperty(0, BDynamicEnum.DEFAULT, null);
  
  /**
   * Get the <code>enumType</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpEnumFilter#enumType
   */
  public BEnum getEnumType() { return (BEnum)get(enumType); }
  
  /**
   * Set the <code>enumType</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpEnumFilter#enumType
   */
  public void setEnumType(BEnum v) { set(enumType, v, null); }

  ////////////////////////////////////////////////////////////////
  // Property "enumValues"
  ////////////////////////////////////////////////////////////////
  
  /**
   * Slot for the <code>enumValues</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpEnumFilter#getEnumValues
   * @see com.tridium.aaphp.datatypes.BAaPhpEnumFilter#setEnumValues
   */
  public static final Property enumValues = newProperty(0, new BVector(), null);
  
  /**
   * Get the <code>enumValues</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpEnumFilter#enumValues
   */
  public BVector getEnumValues() { return (BVector)get(enumValues); }
  
  /**
   * Set the <code>enumValues</code> property.
   * @see com.tridium.aaphp.datatypes.BAaPhpEnumFilter#enumValues
   */
  public void setEnumValues(BVector v) { set(enumValues, v, null); }

  //////////////////////////////////////////////////////////////////
  // Type
  //////////////////////////////////////////////////////////////////
  
  /**
   * @return TYPE.
   * @see com.tridium.aaphp.datatypes.BAaPhpEnumFilter#TYPE
   */
  @Override
  public Type getType() { return TYPE; }
  
  /** 
   * Type for class BAaPhpEnumFilter
   */
  public static final Type TYPE = Sys.loadType(BAaPhpEnumFilter.class);

/*+ ------------ END BAJA AUTO GENERATED CODE -------------- +*/

  public BAaPhpEnumFilter() {}
  
  /**
   * Only the type is set here. The selection is left empty, so toString shows "No Selection".
   */
  public BAaPhpEnumFilter(BEnum defaultType)
  {
    setEnumType(defaultType);
  }
  
  /**
   * Each value is added under the name "e?", and the Baja slot naming is expected to make each
   * name unique. An empty array throws ArrayIndexOutOfBoundsException when the type is taken from
   * element 0, which happens after the loop has finished.
   */
  public BAaPhpEnumFilter(BEnum[] defaultSelection)
  {
    BVector enumValues = getEnumValues();
    for (int i = 0; i < defaultSelection.length; i++)
      enumValues.add("e?", defaultSelection[i]);
    
    // The enum type comes from the first selected value, so every entry is assumed to share that
    // type.
    setEnumType(defaultSelection[0]);
  }
  
  /**
   * This lists the selected values separated by commas, for example "ai,ao,bi,bo". The text "No
   * Selection" appears when the vector holds no BEnum children.
   */
  public String toString(Context context)
  {
    StringBuffer buf = new StringBuffer();
    
    BVector enumValues = getEnumValues();
    // Only children of type BEnum are counted, so any other slots in the vector are left out.
    BEnum[] enums = (BEnum[])enumValues.getChildren(BEnum.class);
    if (enums.length > 0)
    {
      for (int i = 0; i < enums.length; i++)
      {
        buf.append(enums[i]);
        if ((i+1) < enums.length)
          buf.append(',');
      }
    }
    else
    {
      buf.append("No Selection");
    }
    
    return buf.toString();
  }
}
