package com.tridium.aaphp.datatypes;

import com.tridium.aaphp.enums.BAaPhpTerminalJobRecordTypeEnum;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import javax.baja.history.BHistoryRecord;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;

/**
 *
 * This class is used as the history record of Terminal Jobs.
 * 
 */
public class BAaPhpTerminalJobRecord extends BHistoryRecord
{
  //region Property "deviceAddress"

  /**
   * Slot for the {@code deviceAddress} property.
   * @see #getDeviceAddress
   * @see #setDeviceAddress
   */
  public static final Property deviceAddress = newProperty(0, "", null);

  /**
   * Get the {@code deviceAddress} property.
   * @see #deviceAddress
   */
  public String getDeviceAddress() { return getString(deviceAddress); }

  /**
   * Set the {@code deviceAddress} property.
   * @see #getDeviceAddress
   */
  public void setDeviceAddress(String v) { setString(deviceAddress, v, null); }

  //endregion Property "deviceAddress"

  //region Property "recordType"

  /**
   * Slot for the {@code recordType} property.
   * @see #getRecordType
   * @see #setRecordType
   */
  public static final Property recordType = newProperty(0, BAaPhpTerminalJobRecordTypeEnum.status, null);

  /**
   * Get the {@code recordType} property.
   * @see #recordType
   */
  public BAaPhpTerminalJobRecordTypeEnum getRecordType() { return (BAaPhpTerminalJobRecordTypeEnum)get(recordType); }

  /**
   * Set the {@code recordType} property.
   * @see #getRecordType
   */
  public void setRecordType(BAaPhpTerminalJobRecordTypeEnum v) { set(recordType, v, null); }

  //endregion Property "recordType"

  //region Property "terminalText"

  /**
   * Slot for the {@code terminalText} property.
   * @see #getTerminalText
   * @see #setTerminalText
   */
  public static final Property terminalText = newProperty(0, "", null);

  /**
   * Get the {@code terminalText} property.
   * @see #terminalText
   */
  public String getTerminalText() { return getString(terminalText); }

  /**
   * Set the {@code terminalText} property.
   * @see #getTerminalText
   */
  public void setTerminalText(String v) { setString(terminalText, v, null); }

  //endregion Property "terminalText"

  //region Type

  @Override
  public Type getType() { return TYPE; }

  /**
   * The static {@code Type} instance for this class.
   */
  public static final Type TYPE = Sys.loadType(BAaPhpTerminalJobRecord.class);

  //endregion Type

   //region Constructor

   /**
    *
    * Public no-args constructor required by the framework.
    *
    */
   public BAaPhpTerminalJobRecord()
     {
     }

   /**
    *
    * Convenience constructor for easily making records,
    * stamped with the current time.
    *
    */
   public BAaPhpTerminalJobRecord( String deviceAddress,
                                   String text,
                                   BAaPhpTerminalJobRecordTypeEnum recType )
     {
      // The timestamp is taken when the record is built, not when it is written to the history.
      setTimestamp( BAbsTime.now() );
      setDeviceAddress( deviceAddress );
      setRecordType( recType );
      setTerminalText( text );
     }

   //endregion Constructor

   //region Overrided Methods

   @Override
   public boolean isFixedSize() { return false; }

   /**
    * Reads the fields in the order doWrite writes them: address, record type ordinal, text.
    */
   @Override
   protected void doRead( DataInput in )
     throws IOException
     {
      // readUTF reads a two-byte length and then modified UTF-8, the counterpart of writeUTF.
      setDeviceAddress( in.readUTF() );
      // make returns null for an unknown ordinal, since the range lookup is called with false.
      setRecordType( BAaPhpTerminalJobRecordTypeEnum.make( in.readInt() ) );
      setTerminalText( in.readUTF() );
     }

   /**
    * The order written here must match doRead, or stored records read back into the wrong fields.
    */
   @Override
   protected void doWrite( DataOutput out )
     throws IOException
     {
      // writeUTF throws UTFDataFormatException if the encoded string exceeds 65535 bytes, so very
      // long terminal text cannot be stored.
      out.writeUTF( getDeviceAddress() );
      // The enum is stored as its ordinal, so existing records depend on the ordinals of
      // BAaPhpTerminalJobRecordTypeEnum staying fixed.
      out.writeInt( getRecordType().getOrdinal() );
      out.writeUTF( getTerminalText() );
     }

   //endregion Overrided Methods
 }
