package com.tridium.aaphp.enums;

import javax.baja.sys.BFrozenEnum;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *
 * Gives the fundamental data type of a point
 *
 */
public final class BAaPhpDataTypesEnum extends BFrozenEnum
  {
  //region Enum Range Definition

  public static final int SY = 0;

  /**
   * The ordinals of these types are written into ORDs as hex digits, so their values must not
   * change.
   */
  public static final int BI = 1;

  public static final int BO = 2;

  public static final int SS = 3;

  public static final int AI = 4;

  public static final int AO = 5;

  public static final int AC = 6;

  public static final int BC = 7;

  public static final int MC = 8;

  public static final int PG = 9;

  /**
   * From here the ordinals are written in hex to match how they appear in the ORD, one hex digit
   * each.
   */
  public static final int TR = 0x0a;

  public static final int TT = 0x0b;

  public static final int TF = 0x0c;

  public static final int TC = 0x0d;

  public static final int TD = 0x0e;

  /**
   * 0x0f is the largest value a single hex digit in the ORD can hold, so no ordinal may go above
   * it.
   */
  public static final int RESERVED = 0x0f;

  /**
   * The singleton instance for the enum value with ordinal {@link #SY}.
   * @see #SY
   */
  public static final BAaPhpDataTypesEnum sy = new BAaPhpDataTypesEnum(SY);

  /**
   * The singleton instance for the enum value with ordinal {@link #BI}.
   * @see #BI
   */
  public static final BAaPhpDataTypesEnum bi = new BAaPhpDataTypesEnum(BI);

  /**
   * The singleton instance for the enum value with ordinal {@link #BO}.
   * @see #BO
   */
  public static final BAaPhpDataTypesEnum bo = new BAaPhpDataTypesEnum(BO);

  /**
   * The singleton instance for the enum value with ordinal {@link #SS}.
   * @see #SS
   */
  public static final BAaPhpDataTypesEnum ss = new BAaPhpDataTypesEnum(SS);

  /**
   * The singleton instance for the enum value with ordinal {@link #AI}.
   * @see #AI
   */
  public static final BAaPhpDataTypesEnum ai = new BAaPhpDataTypesEnum(AI);

  /**
   * The singleton instance for the enum value with ordinal {@link #AO}.
   * @see #AO
   */
  public static final BAaPhpDataTypesEnum ao = new BAaPhpDataTypesEnum(AO);

  /**
   * The singleton instance for the enum value with ordinal {@link #AC}.
   * @see #AC
   */
  public static final BAaPhpDataTypesEnum ac = new BAaPhpDataTypesEnum(AC);

  /**
   * The singleton instance for the enum value with ordinal {@link #BC}.
   * @see #BC
   */
  public static final BAaPhpDataTypesEnum bc = new BAaPhpDataTypesEnum(BC);

  /**
   * The singleton instance for the enum value with ordinal {@link #MC}.
   * @see #MC
   */
  public static final BAaPhpDataTypesEnum mc = new BAaPhpDataTypesEnum(MC);

  /**
   * The singleton instance for the enum value with ordinal {@link #PG}.
   * @see #PG
   */
  public static final BAaPhpDataTypesEnum pg = new BAaPhpDataTypesEnum(PG);

  /**
   * The singleton instance for the enum value with ordinal {@link #TR}.
   * @see #TR
   */
  public static final BAaPhpDataTypesEnum tr = new BAaPhpDataTypesEnum(TR);

  /**
   * The singleton instance for the enum value with ordinal {@link #TT}.
   * @see #TT
   */
  public static final BAaPhpDataTypesEnum tt = new BAaPhpDataTypesEnum(TT);

  /**
   * The singleton instance for the enum value with ordinal {@link #TF}.
   * @see #TF
   */
  public static final BAaPhpDataTypesEnum tf = new BAaPhpDataTypesEnum(TF);

  /**
   * The singleton instance for the enum value with ordinal {@link #TC}.
   * @see #TC
   */
  public static final BAaPhpDataTypesEnum tc = new BAaPhpDataTypesEnum(TC);

  /**
   * The singleton instance for the enum value with ordinal {@link #TD}.
   * @see #TD
   */
  public static final BAaPhpDataTypesEnum td = new BAaPhpDataTypesEnum(TD);

  /**
   * The singleton instance for the enum value with ordinal {@link #RESERVED}.
   * @see #RESERVED
   */
  public static final BAaPhpDataTypesEnum reserved = new BAaPhpDataTypesEnum(RESERVED);

  /**
   * Factory method to get the singleton enum value for the specified ordinal.
   * @see #getOrdinal()
   */
  public static BAaPhpDataTypesEnum make(int ordinal)
  {
    // With the false argument an unknown ordinal gives null rather than an exception, so callers
    // must check the result.
    return (BAaPhpDataTypesEnum)sy.getRange().get(ordinal, false);
  }

  /**
   * Factory method to get the singleton enum value with
   * the specified string encoding tag.
   * @see #getTag()
   */
  public static BAaPhpDataTypesEnum make(String tag)
  {
    // Looks the value up by its tag, e.g. "ai" gives ordinal 4.
    return (BAaPhpDataTypesEnum)sy.getRange().get(tag);
  }

  //endregion Enum Range Definition

  //region Constructor

  private BAaPhpDataTypesEnum(int ordinal) { super(ordinal); }

  //endregion Constructor

  //region Type

  @Override
  public Type getType() { return TYPE; }

  /**
   * The static {@code Type} instance for this class.
   */
  public static final Type TYPE = Sys.loadType(BAaPhpDataTypesEnum.class);

  //endregion Type
  }
