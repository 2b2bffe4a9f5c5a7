package com.tridium.mbus.utils;

import javax.baja.status.BStatus;
import javax.baja.status.BStatusNumeric;
import javax.baja.status.BStatusString;
import javax.baja.status.BStatusValue;
import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;

/**
 * The data field codings of a record (EN 13757-3 annex A, the IEC 870 codings): by the DIF's data
 * field, no data (0), signed integers of 8, 16, 24, 32, 48 and 64 bits (1, 2, 3, 4, 6, 7), a 32 bit
 * real (5), BCD of 2 to 12 digits (9, 0xA, 0xB, 0xC, 0xE; a top digit 0xF is a minus sign) and the
 * variable length field (0xD: text, BCD or binary by its length byte); and the decoder's own
 * codes for dates: 0x12 type G date, 0x13 type F date and time, 0x14 type I date and time with
 * seconds, 0x15 type J time of day. Bytes come low byte first, high byte first in mode 2. Dates
 * and times decode to their milliseconds.
 */
public final class MbusDataDecoderIEC870
{
  private MbusDataDecoderIEC870() {}

  /** A decoded value and the index after its bytes. */
  public static final class ValueData
  {
    ValueData(BStatusValue value, int index) { this.value = value; this.index = index; }
    public BStatusValue getValue() { return value; }
    public int getIndex() { return index; }
    private final BStatusValue value;
    private final int index;
  }

  /** Decodes the data of the given coding starting at index; noValue skips nothing here (the value is decoded all the same). */
  public static ValueData decode(int index, int[] input, int dataType, boolean noValue, boolean mode2)
  {
    switch (dataType)
    {
      // No data (0) and selection for readout (8) consume nothing and read as an empty ok string.
      case 0x0: case 0x8: return new ValueData(new BStatusString("", BStatus.ok), index);
      case 0x1: return integer(input, index, 1, mode2);
      case 0x2: return integer(input, index, 2, mode2);
      case 0x3: return integer(input, index, 3, mode2);
      case 0x4: return integer(input, index, 4, mode2);
      case 0x6: return integer(input, index, 6, mode2);
      // Coding 7 is 64 bits, hence 8 bytes.
      case 0x7: return integer(input, index, 8, mode2);
      case 0x5:
        if (!fits(input, index, 4)) return truncated(input);
        // The 4 bytes are an IEEE 754 bit pattern: 00 00 80 3F, low byte first, reads 1.0.
        return new ValueData(new BStatusNumeric(Float.intBitsToFloat((int)raw(input, index, 4, mode2)), BStatus.ok), index + 4);
      case 0x9: return bcd(input, index, 1, mode2);
      case 0xA: return bcd(input, index, 2, mode2);
      case 0xB: return bcd(input, index, 3, mode2);
      case 0xC: return bcd(input, index, 4, mode2);
      case 0xE: return bcd(input, index, 6, mode2);
      case 0xD: return variable(input, index, mode2);
      case 0x12:
      {
        if (!fits(input, index, 2)) return truncated(input);
        int b0 = input[index], b1 = input[index + 1];
        // Type G: the day is in the low 5 bits of the first byte and the month in the low 4 bits
        // of the second; the year bits sit above both.
        return date(year(b0, b1), b1 & 0x0F, b0 & 0x1F, 0, 0, 0, index + 2);
      }
      case 0x13:
      {
        if (!fits(input, index, 4)) return truncated(input);
        int b2 = input[index + 2], b3 = input[index + 3];
        // Type F bytes are minute, hour, day and month. The masks keep only the field bits and
        // drop the flag bits above them.
        return date(year(b2, b3), b3 & 0x0F, b2 & 0x1F, input[index + 1] & 0x1F, input[index] & 0x3F, 0, index + 4);
      }
      case 0x14:
      {
        if (!fits(input, index, 6)) return truncated(input);
        int b3 = input[index + 3], b4 = input[index + 4];
        return date(year(b3, b4), b4 & 0x0F, b3 & 0x1F, input[index + 2] & 0x1F, input[index + 1] & 0x3F, input[index] & 0x3F, index + 6);
      }
      case 0x15:
      {
        if (!fits(input, index, 3)) return truncated(input);
        // Seconds, minutes and hours, low byte first: 30, 15, 2 gives ((2*60+15)*60+30)*1000 =
        // 8130000 ms.
        long ms = (((input[index + 2] & 0x1F) * 60L + (input[index + 1] & 0x3F)) * 60L + (input[index] & 0x3F)) * 1000L;
        return new ValueData(new BStatusNumeric(ms, BStatus.ok), index + 3);
      }
      default:
        // An unknown coding faults and consumes no bytes, so the returned index is unchanged.
        return new ValueData(new BStatusString("", BStatus.fault), index);
    }
  }

  private static boolean fits(int[] input, int index, int n) { return index + n <= input.length; }

  /** A record cut short by the end of the frame: a fault value, and the end of the frame. */
  private static ValueData truncated(int[] input) { return new ValueData(new BStatusString("", BStatus.fault), input.length); }

  private static long raw(int[] input, int index, int n, boolean mode2)
  {
    long v = 0;
    // Byte i of the value is at index+i, or at index+n-1-i in mode 2. Bytes 34 12 read 0x1234, or
    // 0x3412 in mode 2.
    for (int i = 0; i < n; i++) v |= ((long)(input[index + (mode2 ? n - 1 - i : i)] & 0xFF)) << (8 * i);
    return v;
  }

  private static ValueData integer(int[] input, int index, int n, boolean mode2)
  {
    if (!fits(input, index, n)) return truncated(input);
    long v = raw(input, index, n, mode2);
    // Shifting the top byte's bit into bit 63 and back extends the sign: one byte 0xFF gives -1,
    // 0x7F gives 127. Eight bytes already fill the long.
    if (n < 8) v = (v << (64 - 8 * n)) >> (64 - 8 * n); // sign extend
    return new ValueData(new BStatusNumeric(v, BStatus.ok), index + n);
  }

  private static ValueData bcd(int[] input, int index, int n, boolean mode2)
  {
    if (!fits(input, index, n)) return truncated(input);
    long v = 0;
    boolean negative = false;
    for (int i = n - 1; i >= 0; i--)
    {
      int b = input[index + (mode2 ? n - 1 - i : i)] & 0xFF;
      int hi = b >> 4, lo = b & 0x0F;
      // Only the high nibble of the most significant byte can be the sign. Bytes 0x23 0xF1 give
      // -123.
      if (i == n - 1 && hi == 0x0F) { negative = true; hi = 0; }
      v = v * 100 + hi * 10 + lo;
    }
    return new ValueData(new BStatusNumeric(negative ? -v : v, BStatus.ok), index + n);
  }

  private static ValueData variable(int[] input, int index, boolean mode2)
  {
    if (!fits(input, index, 1)) return truncated(input);
    // The LVAR byte picks the kind: up to 0xBF is text of that many characters, 0xC0-0xCF positive
    // BCD, 0xD0-0xDF negative BCD, 0xE0-0xEF binary.
    int lvar = input[index] & 0xFF;
    int start = index + 1;
    if (lvar <= 0xBF)
    {
      // Text is cut off at the frame's end instead of faulting.
      int len = Math.min(lvar, input.length - start);
      char[] c = new char[len];
      // Text arrives last character first, so it is reversed: bytes 'C','B','A' read "ABC".
      for (int i = 0; i < len; i++) c[len - 1 - i] = (char)input[start + i];
      return new ValueData(new BStatusString(new String(c), BStatus.ok), start + len);
    }
    // LVAR - 0xC0 is the byte count; 0xC0 itself reads an ok 0 and consumes nothing.
    if (lvar <= 0xCF) return bcd(input, start, lvar - 0xC0, mode2);
    if (lvar <= 0xDF)
    {
      ValueData d = bcd(input, start, lvar - 0xD0, mode2);
      if (!(d.getValue() instanceof BStatusNumeric)) return d;
      // The value is negated after decoding and keeps its status; a faulted string passes through
      // unchanged.
      return new ValueData(new BStatusNumeric(-((BStatusNumeric)d.getValue()).getValue(), d.getValue().getStatus()), d.getIndex());
    }
    // The length is capped at 8 bytes, the size of a long: 0xE3 reads a 3-byte signed integer.
    if (lvar <= 0xEF) return integer(input, start, Math.min(lvar - 0xE0, 8), mode2);
    // LVAR 0xF0 and above faults and returns the frame's length as the next index.
    return new ValueData(new BStatusString("", BStatus.fault), input.length);
  }

  /** The year of a type F/G/I date: 3 low bits in the day byte, 4 high bits in the month byte; 0-80 are 2000-2080. */
  private static int year(int dayByte, int monthByte)
  {
    // Bits 5-7 of the day byte are the low year bits and bits 4-7 of the month byte the high ones:
    // day byte 0x20 and month byte 0x10 give y = 1 | 8 = 9.
    int y = ((dayByte & 0xE0) >> 5) | ((monthByte & 0xF0) >> 1);
    // y runs from 0 to 127, and values of 81 and up fall in the 1900s.
    return y <= 80 ? 2000 + y : 1900 + y;
  }

  private static ValueData date(int year, int month, int day, int hour, int min, int sec, int next)
  {
    // The month must be 1-12 and the day at least 1; anything else faults but still consumes the
    // bytes.
    if (month < 1 || month > 12 || day < 1) return new ValueData(new BStatusString("", BStatus.fault), next);
    // BMonth is zero based, hence month - 1.
    BAbsTime t = BAbsTime.make(year, BMonth.make(month - 1), day, hour, min, sec);
    return new ValueData(new BStatusNumeric(t.getMillis(), BStatus.ok), next);
  }
}
