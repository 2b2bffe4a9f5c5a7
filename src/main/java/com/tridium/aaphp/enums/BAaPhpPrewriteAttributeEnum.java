package com.tridium.aaphp.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *
 * Describes the requisites for clearing Attribute conditions in order to write
 *
 * For OI, writes 1 to clear OI or 0 to switch back into OI
 * For AM, writes 0 to clear AM or 1 to enter AM
 *
 */
public final class BAaPhpPrewriteAttributeEnum extends BFrozenEnum
  {
  //region Enum Range Definition

  /** NONE - No attribute needs to get cleared in order to write to the point */
  public static final int NONE = 0;

  /**
   * For OI, 1 makes the point writable and 0 puts it back.
   */
  public static final int OI = 1;

  /**
   * For AM the values are the reverse of OI: 0 makes it writable and 1 puts it back.
   */
  public static final int AM = 2;

  /**
   * The singleton instance for the enum value with ordinal {@link #NONE}.
   * @see #NONE
   */
  public static final BAaPhpPrewriteAttributeEnum none = new BAaPhpPrewriteAttributeEnum(NONE);

  /**
   * The singleton instance for the enum value with ordinal {@link #OI}.
   * @see #OI
   */
  public static final BAaPhpPrewriteAttributeEnum oi = new BAaPhpPrewriteAttributeEnum(OI);

  /**
   * The singleton instance for the enum value with ordinal {@link #AM}.
   * @see #AM
   */
  public static final BAaPhpPrewriteAttributeEnum am = new BAaPhpPrewriteAttributeEnum(AM);

  /**
   * Factory method to get the singleton enum value for the specified ordinal.
   * @see #getOrdinal()
   */
  public static BAaPhpPrewriteAttributeEnum make(int ordinal)
  {
    // An unknown ordinal gives null, because the range lookup is called with false.
    return (BAaPhpPrewriteAttributeEnum)none.getRange().get(ordinal, false);
  }

  /**
   * Factory method to get the singleton enum value with
   * the specified string encoding tag.
   * @see #getTag()
   */
  public static BAaPhpPrewriteAttributeEnum make(String tag)
  {
    return (BAaPhpPrewriteAttributeEnum)none.getRange().get(tag);
  }

  //endregion Enum Range Definition

  //region Constructor

  private BAaPhpPrewriteAttributeEnum(int ordinal) { super(ordinal); }

  //endregion Constructor

  //region Type

  public Type getType() { return TYPE; }

  /**
   * The static {@code Type} instance for this class.
   */
  public static final Type TYPE = Sys.loadType(BAaPhpPrewriteAttributeEnum.class);

  //endregion Type

  public boolean prewriteRequired()
    {
     // Only NONE means the point can be written without first changing an attribute.
     return getOrdinal() != BAaPhpPrewriteAttributeEnum.NONE;
    }

  /**
   * Name of the attribute that must be written before the point, or an empty string for NONE.
   */
  public String getAttribute()
    {
     if( getOrdinal() == BAaPhpPrewriteAttributeEnum.OI )
       {
        return "OI";
       }
     else if( getOrdinal() == BAaPhpPrewriteAttributeEnum.AM )
       {
        return "AM";
       }
     return "";
    }

  /**
   * The value to write to the attribute so the point accepts a write; for NONE the 0 is never used
   * for a prewrite.
   */
  public long getMakeWritableValue()
    {
     if( getOrdinal() == BAaPhpPrewriteAttributeEnum.OI )
       {
        return 1L;
       }
     else if( getOrdinal() == BAaPhpPrewriteAttributeEnum.AM )
       {
        return 0L;
       }
     return 0L;
    }

  /**
   * The value that puts the attribute back after the write, always the opposite of
   * getMakeWritableValue for OI and AM.
   */
  public long getMakeUnwritableValue()
    {
     if( getOrdinal() == BAaPhpPrewriteAttributeEnum.OI )
       {
        return 0L;
       }
     else if( getOrdinal() == BAaPhpPrewriteAttributeEnum.AM )
       {
        return 1L;
       }
     return 0L;
    }

  /**
   * The point counts as overridden when the attribute is set for OI or cleared for AM; with NONE
   * it never does.
   */
  public boolean isOverridden( boolean amoi )
    {
     if( getOrdinal() == BAaPhpPrewriteAttributeEnum.OI )
       {
        return amoi;
       }
     else if( getOrdinal() == BAaPhpPrewriteAttributeEnum.AM )
       {
        return !amoi;
       }
     return false;
    }
  }
