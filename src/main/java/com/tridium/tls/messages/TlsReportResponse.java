package com.tridium.tls.messages;

import com.tridium.basicdriver.message.Message;
import com.tridium.basicdriver.message.ReceivedMessage;

import java.io.OutputStream;

/**
 * A report the console sent: its fields in the order of the report's field enum, dates and codes
 * made readable by the request (decode). A reply "9999" is unsuccessful and has no fields.
 */
public class TlsReportResponse extends Message
{
  public TlsReportResponse(TlsReceivedMessage r)
  {
    successful = !r.isError();
    // An error gets an empty array, so getField returns null for every ordinal.
    fields = successful ? r.getFields() : new String[0];
  }

  public boolean getSuccessfulResponse() { return successful; }

  public int getFieldCount() { return fields.length; }

  /** The field of that ordinal, null beyond the report. */
  public String getField(int ordinal) { return ordinal >= 0 && ordinal < fields.length ? fields[ordinal] : null; }

  /**
   * Writes past the end are ignored; a negative ordinal throws.
   */
  public void setField(int ordinal, String text) { if (ordinal < fields.length) fields[ordinal] = text; }

  /**
   * Throws NullPointerException for a missing field and NumberFormatException for a non-number.
   */
  public int getInt(int ordinal) { return Integer.parseInt(getField(ordinal).trim()); }

  public float getFloat(int ordinal) { return Float.parseFloat(getField(ordinal).trim()); }

  /** A YYMMDDHHmm field as "20YY-MM-DD HH:mm". */
  public void decodeDate(int ordinal)
  {
    String d = getField(ordinal);
    // Only a 10-character field is rewritten, so a second decode leaves it alone. Example:
    // "2103151430" becomes "2021-03-15 14:30".
    if (d != null && d.length() == 10)
      setField(ordinal, "20" + d.substring(0, 2) + "-" + d.substring(2, 4) + "-" + d.substring(4, 6) + " " + d.substring(6, 8) + ":" + d.substring(8, 10));
  }

  /**
   * Responses are only ever received.
   */
  @Override
  public void write(OutputStream out) { throw new UnsupportedOperationException("a response is not sent"); }

  /**
   * A response is never matched against a reply.
   */
  @Override
  public Message toResponse(ReceivedMessage resp) { return null; }

  @Override
  public String toString() { return getClass().getSimpleName() + (successful ? " " + String.join(",", fields) : " error"); }

  private final boolean successful;
  private final String[] fields;
}
