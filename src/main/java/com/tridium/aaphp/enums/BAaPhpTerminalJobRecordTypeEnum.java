package com.tridium.aaphp.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *
 * Type of terminal history record
 *
 */
public final class BAaPhpTerminalJobRecordTypeEnum extends BFrozenEnum
{
  //region Enum Range Definition

  public static final int STATUS = 0;

  /**
   * Ordinals are stored in the history records, so existing values must not be renumbered.
   */
  public static final int KEYSTROKE = 1;

  public static final int LINE = 2;

  public static final int ERROR = 3;

  /**
   * The singleton instance for the enum value with ordinal {@link #STATUS}.
   * @see #STATUS
   */
  public static final BAaPhpTerminalJobRecordTypeEnum status = new BAaPhpTerminalJobRecordTypeEnum(STATUS);

  /**
   * The singleton instance for the enum value with ordinal {@link #KEYSTROKE}.
   * @see #KEYSTROKE
   */
  public static final BAaPhpTerminalJobRecordTypeEnum keystroke = new BAaPhpTerminalJobRecordTypeEnum(KEYSTROKE);

  /**
   * The singleton instance for the enum value with ordinal {@link #LINE}.
   * @see #LINE
   */
  public static final BAaPhpTerminalJobRecordTypeEnum line = new BAaPhpTerminalJobRecordTypeEnum(LINE);

  /**
   * The singleton instance for the enum value with ordinal {@link #ERROR}.
   * @see #ERROR
   */
  public static final BAaPhpTerminalJobRecordTypeEnum error = new BAaPhpTerminalJobRecordTypeEnum(ERROR);

  /**
   * Factory method to get the singleton enum value for the specified ordinal.
   * @see #getOrdinal()
   */
  public static BAaPhpTerminalJobRecordTypeEnum make(int ordinal)
  {
    // An unknown ordinal gives null, so a stored record with an unknown type gets a null record
    // type.
    return (BAaPhpTerminalJobRecordTypeEnum)status.getRange().get(ordinal, false);
  }

  /**
   * Factory method to get the singleton enum value with
   * the specified string encoding tag.
   * @see #getTag()
   */
  public static BAaPhpTerminalJobRecordTypeEnum make(String tag)
  {
    // Looks up by tag, e.g. "line" gives ordinal 2.
    return (BAaPhpTerminalJobRecordTypeEnum)status.getRange().get(tag);
  }

  //endregion Enum Range Definition

  //region Constructor

  private BAaPhpTerminalJobRecordTypeEnum(int ordinal) { super(ordinal); }

  //endregion Constructor

  //region Type

  @Override
  public Type getType() { return TYPE; }

  /**
   * The static {@code Type} instance for this class.
   */
  public static final Type TYPE = Sys.loadType(BAaPhpTerminalJobRecordTypeEnum.class);

  //endregion Type
}
