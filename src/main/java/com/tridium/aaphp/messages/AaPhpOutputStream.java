package com.tridium.aaphp.messages;

import com.tridium.aaphp.util.AaPhpTextUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.baja.nre.util.TextUtil;
import javax.baja.sys.BAbsTime;

/**
 * Write AaPhp message data.
 * This is an automatically resizing byte array.
 *
 */
public class AaPhpOutputStream extends ByteArrayOutputStream {
    /**
     * Four-character zero string of the same width as the hex CRC field.
     */
    static final String FOUR_ZEROS = "0000";

    public AaPhpOutputStream() {
    }

    public AaPhpOutputStream(int size) {
        super(size);
    }

    /**
     * Overridden without IOException so callers can write single bytes directly; only the low 8
     * bits of b are stored.
     */
    public synchronized void write(int b) {
        super.write(b);
    }

    /**
     * Write point attribute; left padded and truncated to two characters.
     */
    public void writeAttribute(String attribute) {
        // Pad first, then truncate, so the field is always exactly two characters whether the
        // input is short or long.
        attribute = TextUtil.padLeft(attribute, 2);
        attribute = TextUtil.truncate(attribute, 2);
        writeString(attribute);
    }

    /** Write the two character command code. */
    public void writeCmdCode(String cmdCode) {
        cmdCode = TextUtil.padLeft(cmdCode, 2);
        cmdCode = TextUtil.truncate(cmdCode, 2);
        writeString(cmdCode);
    }

    private void writeString(String s) {
        try {
            // Uses the platform default charset; a byte array stream does not raise IOException
            // here, so the catch stays empty.
            write(s.getBytes());
        } catch (IOException ioe) {
        }
    }

    /**
     * Virtual Terminals characters are handled by converting the character to
     * 2-digit hex chars and preceding these hex digits with an ESCape.
     */
    public void writeVirtualTerminal(String s) {
        byte[] bytes = s.getBytes();

        for (int i = 0; i < bytes.length; i++) {
            // Mask to 0..255 so bytes above 0x7F are not seen as negative and escaped by the b <
            // 0x20 test.
            int b = (((int) bytes[i]) & 0xFF);

            // Control characters, ';' (the frame start byte) and DEL are sent as ESC plus two hex
            // digits, e.g. a tab (0x09) becomes ESC '0' '9'.
            if (b < 0x20 || b == 0x3B || b == 0x7F) {
                write(0x1B); //ESCape escape
                writeString(AaPhpTextUtil.byteToHexString(b).toUpperCase());
            } else {
                write(b);
            }
        }
    }

    /**
     * Time and Date are in a special encoded format.
     */
    public void writeTimeDate(BAbsTime newTime) {
        // Hour, minute and second are two decimal digits each; day, month and year are two hex
        // digits each.
        if (newTime.getHour() < 10) //leading zero if below ten
        {
            writeString("0");
        }
        writeString(Integer.toString(newTime.getHour()));

        if (newTime.getMinute() < 10) //leading zero if below ten
        {
            writeString("0");
        }
        writeString(Integer.toString(newTime.getMinute()));

        if (newTime.getSecond() < 10) //leading zero if below ten
        {
            writeString("0");
        }
        writeString(Integer.toString(newTime.getSecond()));

        // Day in hex, e.g. day 25 is written "19".
        if (newTime.getDay() < 0x10) //leading zero if a single hex digit
        {
            writeString("0");
        }
        writeString(Integer.toHexString(newTime.getDay()).toUpperCase());

        int month = newTime.getMonth().getMonthOfYear();
        // Month is 1..12, always a single hex digit, so the leading zero is unconditional;
        // December is "0C".
        writeString("0");
        writeString(Integer.toHexString(month).toUpperCase());

        // Only the two-digit year is sent, e.g. a year ending in 23 gives 23, written "17".
        int year = newTime.getYear() % 100;
        if (year < 0x10) //leading zero if a single hex digit
        {
            writeString("0");
        }
        writeString(Integer.toHexString(year).toUpperCase());
    }

    /**
     * Point name is right padded and truncated to 12 bytes.
     */
    public void writePointName(String pointName) {
        // Right-padded with spaces, then cut, so the field is always 12 bytes.
        pointName = TextUtil.padRight(pointName, 12);
        pointName = TextUtil.truncate(pointName, 12);
        writeString(pointName);
    }

    /**
     * Object name is truncated to 32 bytes.
     */
    public void writeObjectName(String objectName) {
        // Not padded, so the field is at most 32 bytes and can be shorter.
        objectName = TextUtil.truncate(objectName, 32);
        writeString(objectName);
    }

    /**
     * Write the channel as given.
     */
    public void writeChannel(String channel) {
        // Written with no padding or length limit.
        writeString(channel);
    }

    /**
     * Write the file name, right padded and truncated to 8 characters.
     */
    public void writeFName(String fileName) {
        System.out.println(".." + fileName + "..");
        fileName = AaPhpTextUtil.padRight(fileName, 8);
        fileName = AaPhpTextUtil.truncate(fileName, 8);
        writeString(fileName);
    }

    /**
     * Write the file extension, left padded and truncated to 3 characters.
     */
    public void writeExt(String extension) {
        extension = AaPhpTextUtil.padLeft(extension, 3);
        extension = AaPhpTextUtil.truncate(extension, 3);
        writeString(extension);
    }

    /**
     * Write the file number.
     */
    public void writeFileNum(char fileNum) {
        // Only the low byte of the char is written.
        write(fileNum);
    }

    /**
     * The path to the object
     */
    public void writeFilePath(String path) {
        writeString(path);
    }

    /**
     * Write unit number; one byte.
     */
    public void writeUnitNumber(int unitNumber) {
        // Only the low byte is kept, so unit 0x1FF is sent as 0xFF.
        write(unitNumber & 0xff);
    }

    /**
     * Bitwise 16-bit CRC, shifted right, one data bit at a time.
     */
    static class CrcComputer {
        int crc;       //result between 0x0000 and 0xFFFF

        void crcInit() {
            crc = 0;
        }

        /**
         * Runs eight times, LSB first, over a single byte.
         */
        void eachByte(byte data) {
            int b;
            int count = 8;

            do {
                // Precedence makes this (data & 1) ^ (crc & 1), the feedback bit.
                b = (int) data & 1 ^ crc & 1;
                if (b != 0) {
                    crc ^= 0x4002;       //fold it in
                }

                //shift crc and data together in one register
                int conglomerate = b << 24 | (crc & 0xffff) << 8 | ((int) data & 0xff);
                conglomerate = conglomerate >> 1;

                crc = (int) (conglomerate & (int) 0xffff00) >> 8;
                data = (byte) (conglomerate & (int) 0xff);

            } while (--count > 0);
        }

        /**
         * A valid frame ends in four hex characters, low byte first; feeding those two bytes
         * through the CRC after the data must leave zero. Input shorter than four bytes throws,
         * and non-hex characters throw NumberFormatException.
         */
        boolean crcCheck(byte[] dataBytes) {
            int index = 0;

            crcInit();

            for (index = 0; index < dataBytes.length - 4; index++) {
                eachByte((byte) dataBytes[index]);
            }

            int dlen = dataBytes.length;

            byte[] bXmitCrcLo = {dataBytes[dlen - 4], dataBytes[dlen - 3]};
            byte[] bXmitCrcHi = {dataBytes[dlen - 2], dataBytes[dlen - 1]};

            String sXmitCrcLo = new String(bXmitCrcLo);
            String sXmitCrcHi = new String(bXmitCrcHi);

            int xmitCrcLo = Integer.parseInt(sXmitCrcLo, 16);
            int xmitCrcHi = Integer.parseInt(sXmitCrcHi, 16);

            eachByte((byte) xmitCrcLo);
            eachByte((byte) xmitCrcHi);

            return (crc == 0);
        }

        /**
         * Covers every byte given; the result is in 0..0xFFFF.
         */
        int crcMake(byte[] dataBytes) {
            int index = 0;

            crcInit();
            for (index = 0; index < dataBytes.length; index++) {
                eachByte((byte) dataBytes[index]);
            }
            return crc;
        }
    }

    /**
     * Write the CRC of all data written so far.
     * The range of the crc is 0x0000 to 0xFFFF, written in hex as four
     * characters, least significant byte first.
     */
    public void writeCrc() {
        // Covers every byte buffered so far, so it must be called after the last data field and
        // before the trailing carriage return.
        writeRawDataHex16(makeCrc(this.toByteArray()));
    }

    /**
     * Write 16-bits raw data in hex; four chars (e.g '1B32')
     * The data is LSB first. So
     * writeRawDataHex16(0x1234) results in '34', then '12'.
     */
    public void writeRawDataHex16(final int rawData) {
        // Low byte goes first, e.g. 0x1234 is written as "34" then "12".
        writeString(AaPhpTextUtil.byteToHexString((int) (rawData & 0xFF) >> 0));
        writeString(AaPhpTextUtil.byteToHexString((int) (rawData & 0xFF00) >> 8));
    }

    /**
     * Write raw data in hex; eight chars (e.g. '1B2232F4'), LSB first.
     * With the raw data value being an unsigned 32-bit int.
     */
    public void writeRawDataHex32(final long rawData) {
        // Low byte goes first; using long keeps 0xFF000000 unsigned, e.g. 0xA1B2C3D4 gives
        // "D4C3B2A1".
        writeString(AaPhpTextUtil.byteToHexString((int) ((long) (rawData & (long) 0x000000FF) >> 0)));
        writeString(AaPhpTextUtil.byteToHexString((int) ((long) (rawData & (long) 0x0000FF00) >> 8)));
        writeString(AaPhpTextUtil.byteToHexString((int) ((long) (rawData & (long) 0x00FF0000) >> 16)));
        writeString(AaPhpTextUtil.byteToHexString((int) ((long) (rawData & (long) 0xFF000000) >> 24)));
    }

    /** Print out the given bytes. */
    public void writeHexBytes(byte[] data, int start, int end) {
        // At most 0x80 bytes are allowed. Writing stops early at data.length, so if end runs past
        // the array fewer bytes are written.
        if ((end - start) <= 0x80) {
            StringBuffer buf = new StringBuffer();

            for (int i = start; i < end && i < data.length; i++) {
                buf.append(TextUtil.byteToHexString(data[i] & 0xFF).toUpperCase());
            }

            try {
                write(buf.toString().getBytes());
            } catch (IOException ioe) {
            }
        } else {
            throw new IllegalArgumentException("The number of bytes must be less than or equal to 128, not " +
                    (end - start) + '!');
        }
    }

    /** Print out the given bytes. */
    public void writeHexBytes(byte[] data) {
        // Limited to 128 bytes; each byte becomes two hex characters.
        if (data.length <= 0x80) {
            try {
                write(AaPhpTextUtil.bytesToHex(data).getBytes());
            } catch (IOException ioe) {
            }
        } else {
            throw new IllegalArgumentException(
                    "The length of the given byte array must be less than or equal to 128, not " +
                            data.length + '!');
        }
    }

    /**
     * Check the CRC.
     * @param fullMessage - whole message ending with the four CRC characters
     * @return true if is ok
     */
    public static boolean checkCrc(byte[] fullMessage) {
        // fullMessage must include the four trailing CRC characters.
        return (new CrcComputer().crcCheck(fullMessage));
    }

    /**
     * Make a CRC for a message.
     * @param message - whole message minus the CRC itself
     */
    static int makeCrc(byte[] message) {
        // Used by writeCrc on the bytes written so far.
        return (new CrcComputer().crcMake(message));
    }


}  // class AaPhpOutputStream
