/*
 * Holds one line of controller message text and classifies it by its first character. A '-' marks
 * a continuation, a digit marks a transaction (structured when column 5 is '/', otherwise
 * unstructured), and anything else is unrestricted. Structured transactions keep their fields at
 * fixed columns, which the getters cut out by position. Each getter throws when the message is not
 * the kind it needs. Continuation lines are merged into an earlier response through appendText().
 */
package com.tridium.aaphp.messages;

import javax.baja.sys.BAbsTime;
import javax.baja.sys.BMonth;
import javax.baja.sys.BajaRuntimeException;

public class AaPhpReadMessageTextResponse extends AaPhpSimpleAckResponse {
    /**
     * Set once at construction, so text appended later never changes the message's kind.
     */
    final char firstChar;
    private String messageText;

    public AaPhpReadMessageTextResponse(int unitNumber, AaPhpInputStream inStream) {
        super(unitNumber, inStream);

        // A reply with at most one byte left carries no text. firstChar then becomes 0, which
        // isEmpty() detects and which the classifiers treat as unrestricted, so getText() returns
        // "".
        if (inStream.available() > 1) {
            this.messageText = inStream.readMessageText();
            firstChar = messageText.charAt(0);
        } else {
            this.messageText = "";
            this.firstChar = (char) (0);
        }
    }

    public boolean isEmpty() {
        return (firstChar == (char) (0) && messageText.length() == 0);
    }

    public boolean isContinuation() {
        return (firstChar == '-');
    }

    public boolean isUnrestricted() {
        return (!Character.isDigit(firstChar) && firstChar != '-');
    }

    public boolean isUnstructuredTransaction() {
        // Columns 0-4 hold the five-digit transaction id and column 5 a separator. A '/' there
        // means a source field and a timestamp follow.
        return (Character.isDigit(firstChar) && messageText.charAt(5) != '/');
    }

    public boolean isStructuredTransaction() {
        return (Character.isDigit(firstChar) && messageText.charAt(5) == '/');
    }

    public boolean isTransaction() {
        return (Character.isDigit(firstChar));
    }

    public int getTransactionId() {
        if (isTransaction()) {
            return Integer.parseInt(messageText.substring(0, 5));
        } else {
            throw new BajaRuntimeException("Sorry, this is not a transaction message!");
        }
    }

    public int getTransactionSource() {
        if (isStructuredTransaction()) {
            // Columns 6-10 hold a five-digit source, so "00012/00034 ..." gives id 12 and source
            // 34.
            return Integer.parseInt(messageText.substring(6, 11));
        } else {
            throw new BajaRuntimeException("Sorry, this is not a structured transaction message!");
        }
    }

    public String getAaPhpMsgClassName() {
        if (isStructuredTransaction() || isContinuation()) {
            // Continuations are accepted here too, since they carry the class name in the same
            // columns 12-14.
            return messageText.substring(12, 15).trim();
        } else {
            throw new BajaRuntimeException("Sorry, this is not a structured transaction message!");
        }
    }

    public String getDayOfWeek() {
        if (isStructuredTransaction()) {
            return messageText.substring(16, 19).trim();
        } else {
            throw new BajaRuntimeException("Sorry, this is not a structured transaction message!");
        }
    }

    public int getDayOfMonth() {
        if (isStructuredTransaction()) {
            // The day is trimmed before parsing, so a space-padded day such as " 5" reads as 5.
            // Hour, minute and second are not trimmed and need two digits.
            return Integer.parseInt(messageText.substring(20, 22).trim());
        } else {
            throw new BajaRuntimeException("Sorry, this is not a structured transaction message!");
        }
    }

    public String getMonthOfYear() {
        if (isStructuredTransaction()) {
            return messageText.substring(23, 26).trim();
        } else {
            throw new BajaRuntimeException("Sorry, this is not a structured transaction message!");
        }
    }

    public BMonth getBMonth() {
        // Matching is case-insensitive on the three-letter English month abbreviation, and any
        // other value throws.
        String aaphpMonth = getMonthOfYear().toUpperCase();

        if (aaphpMonth.equals("JAN")) {
            return BMonth.january;
        }
        if (aaphpMonth.equals("FEB")) {
            return BMonth.february;
        }
        if (aaphpMonth.equals("MAR")) {
            return BMonth.march;
        }
        if (aaphpMonth.equals("APR")) {
            return BMonth.april;
        }
        if (aaphpMonth.equals("MAY")) {
            return BMonth.may;
        }
        if (aaphpMonth.equals("JUN")) {
            return BMonth.june;
        }
        if (aaphpMonth.equals("JUL")) {
            return BMonth.july;
        }
        if (aaphpMonth.equals("AUG")) {
            return BMonth.august;
        }
        if (aaphpMonth.equals("SEP")) {
            return BMonth.september;
        }
        if (aaphpMonth.equals("OCT")) {
            return BMonth.october;
        }
        if (aaphpMonth.equals("NOV")) {
            return BMonth.november;
        }
        if (aaphpMonth.equals("DEC")) {
            return BMonth.december;
        }

        throw new BajaRuntimeException("Unrecognized aaphp month: " + aaphpMonth +
                ". Please have my program fixed!");
    }

    public int getYear() {
        if (isStructuredTransaction()) {
            int yy = Integer.parseInt(messageText.substring(27, 29));
            // Two-digit years pivot at 80, so "95" gives 1995 and "07" gives 2007.
            return (yy >= 80 ? 1900 + yy : 2000 + yy);
        } else {
            throw new BajaRuntimeException("Sorry, this is not a structured transaction message!");
        }
    }

    public int getHour() {
        if (isStructuredTransaction()) {
            return Integer.parseInt(messageText.substring(30, 32));
        } else {
            throw new BajaRuntimeException("Sorry, this is not a structured transaction message!");
        }
    }

    public int getMinute() {
        if (isStructuredTransaction()) {
            return Integer.parseInt(messageText.substring(33, 35));
        } else {
            throw new BajaRuntimeException("Sorry, this is not a structured transaction message!");
        }
    }

    public int getSecond() {
        if (isStructuredTransaction()) {
            return Integer.parseInt(messageText.substring(36, 38));
        } else {
            throw new BajaRuntimeException("Sorry, this is not a structured transaction message!");
        }
    }

    public BAbsTime getAbsTime() {
        // Milliseconds are set to 0. A non-structured message throws from getYear(), the first
        // getter called.
        return (BAbsTime.make(getYear(), getBMonth(),
                getDayOfMonth(), getHour(), getMinute(), getSecond(), 0));
    }

    public String getText() {
        // Each kind strips its own header. Unstructured text follows the five-digit id and its
        // separator, continuations drop their first 16 columns, and unrestricted text is returned
        // whole.
        if (isStructuredTransaction()) {
            // Body starts at 38, right after the time field.
            return messageText.substring(38);
        } else if (isUnstructuredTransaction()) {
            return messageText.substring(6);
        } else if (isUnrestricted()) {
            return messageText;
        } else if (isContinuation()) {
            return messageText.substring(16);
        } else {
            throw new BajaRuntimeException("Unsupported message type - please have my program fixed.");
        }
    }

    public String getMessageText() {
        return messageText;
    }

    public void appendText(String text) {
        // readAllMessages uses this to merge continuation lines joined with "\r\n". getText()
        // slices the whole string, so the appended lines come back after the first line's body.
        messageText = messageText + text;
    }
} // class AaPhpReadMessageTextResponse
