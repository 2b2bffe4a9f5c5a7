/*
 * Opens a virtual terminal session on an AaPhp device, runs an XML script of terminal commands
 * against it, and writes selected device output to a results stream. run opens the session, writes
 * a header carrying a CRC32 of the script text, then parses the script and walks its elements in
 * document order. KeyStrokes elements send text and Sleep elements pause. Gather elements turn on
 * gather mode for their nested elements, and while it is on each non-empty response text goes
 * through a filter that collapses blank lines and double spaces. After every element the remaining
 * terminal output is drained until the device returns nothing, and the session and output stream
 * are closed in finally blocks.
 */
package com.tridium.aaphp.job;

import com.tridium.aaphp.BAaPhpDevice;
import com.tridium.aaphp.BAaPhpNetwork;
import com.tridium.aaphp.messages.AaPhpCloseVirtualTerminalRequest;
import com.tridium.aaphp.messages.AaPhpOpenVirtualTerminalRequest;
import com.tridium.aaphp.messages.AaPhpSimpleAckResponse;
import com.tridium.aaphp.messages.AaPhpVirtualTerminalRequest;
import com.tridium.aaphp.messages.AaPhpVirtualTerminalResponse;
import com.tridium.util.EscUtil;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;

import javax.baja.job.BJobState;
import javax.baja.job.BSimpleJob;
import javax.baja.job.JobCancelException;
import javax.baja.naming.BOrd;
import javax.baja.sys.BBlob;
import javax.baja.sys.BRelTime;
import javax.baja.sys.BajaException;
import javax.baja.sys.BajaRuntimeException;
import javax.baja.sys.Context;
import javax.baja.sys.Property;
import javax.baja.sys.Sys;
import javax.baja.sys.Type;
import javax.baja.xml.XContent;
import javax.baja.xml.XElem;
import javax.baja.xml.XParser;
import javax.baja.xml.XText;

/**
 * A job for obtaining potentially
 * useful information from the field device.
 *
 */
public class BAaPhpGatherSetupInfoJob
  extends BSimpleJob
{
////////////////////////////////////////////////////////////////
// Property
////////////////////////////////////////////////////////////////

    /**
     * Slot for the <code>resultsFileOrd</code> property.
     */
  public static final Property resultsFileOrd = newProperty(1, BOrd.NULL, null);

  /**
   * Get the <code>resultsFileOrd</code> property.
   *
   */
  public BOrd getResultsFileOrd() { return (BOrd)get(resultsFileOrd); }

  /**
   * Set the <code>resultsFileOrd</code> property.
   *
   */
  public void setResultsFileOrd(BOrd v) { set(resultsFileOrd, v, null); }

  /**
   * Slot for the <code>earlierResultsFileOrd</code> property.
   */
  public static final Property earlierResultsFileOrd = newProperty(1, BOrd.NULL, null);

  /**
   * Get the <code>earlierResultsFileOrd</code> property.
   *
   */
  public BOrd getEarlierResultsFileOrd() { return (BOrd)get(earlierResultsFileOrd); }

  /**
   * Set the <code>earlierResultsFileOrd</code> property.
   *
   */
  public void setEarlierResultsFileOrd(BOrd v) { set(earlierResultsFileOrd, v, null); }

  /**
   * Slot for the <code>deviceName</code> property.
   */
  public static final Property deviceName = newProperty(1, "", null);

  /**
   * Get the <code>deviceName</code> property.
   *
   */
  public String getDeviceName() { return getString(deviceName); }

  /**
   * Set the <code>deviceName</code> property.
   *
   */
  public void setDeviceName(String v) { setString(deviceName, v, null); }

  /**
   * Slot for the <code>compareComplete</code> property.
   */
  public static final Property compareComplete = newProperty(1, false, null);

  /**
   * Get the <code>compareComplete</code> property.
   *
   */
  public boolean getCompareComplete() { return getBoolean(compareComplete); }

  /**
   * Set the <code>compareComplete</code> property.
   *
   */
  public void setCompareComplete(boolean v) { setBoolean(compareComplete, v, null); }

  public Type getType() { return TYPE; }

  public static final Type TYPE = Sys.loadType(BAaPhpGatherSetupInfoJob.class);

    //Constants
    static final String HEADER_CONST1 = "******************************************************************************\n* Xml Script Checksum = ";
    /**
     * HEADER_CONST1 stops mid-line so that writeHeader can append the hex checksum and a newline
     * straight after it, before HEADER_CONST2 closes the banner.
     */
    static final String HEADER_CONST2 = "* NOTE: If the checksum differs in another version of this file then that file\n* was generated using a different set of terminal XML commands.\n******************************************************************************\n";

    /**
     * Sets every final field to null, so a job built this way has no device, script or output; run
     * relies on the fields that the other constructor fills in.
     */
    public BAaPhpGatherSetupInfoJob() {
        device = null;
        network = null;
        terminalCommandsXmlContents = null;
        resultsOut = null;
    }
    /**
     * Turns the script bytes into a String with the platform default charset and wraps the
     * caller's stream in the spacing filter. It also stores both ords and the device name as
     * properties.
     */
    public BAaPhpGatherSetupInfoJob(BAaPhpDevice dev, BBlob terminalCommandsXmlBytes, OutputStream resultsOut, BOrd resultsFileOrd, BOrd earlierResultsFileOrd) {
        device = dev;
        network = dev.getAaPhpNetwork();
        terminalCommandsXmlContents = new String(terminalCommandsXmlBytes.copyBytes());
        this.resultsOut = new PreventDoubleSpacingOutputStream(resultsOut);
        setResultsFileOrd(resultsFileOrd);
        setEarlierResultsFileOrd(earlierResultsFileOrd);
        setDeviceName(dev.getName());
    }

    //PreventDoubleSpacingOutputStream collapses blank lines and double spaces in the gathered output
    class PreventDoubleSpacingOutputStream extends FilterOutputStream {
        PreventDoubleSpacingOutputStream (OutputStream out) {
            super(out);
            this.out = out;
        }
        OutputStream out;
        /**
         * Last character written through write(String), starting as NUL. It lets the filter drop a
         * leading newline or space when the previous string ended with the same character, so
         * duplicates split across two responses are caught; only write(String) updates it.
         */
        char lastCharPreviouslyWritten = '\000';

        /**
         * Replacement order matters: "\r\n" becomes "\n" first so that "a\r\n\r\nb" turns into
         * "a\n\nb" and then "a\nb". Likewise "x  y" becomes "x y". Each replace repeats until no
         * match is left, so runs of any length collapse to one.
         */
        public void write(String arg) throws IOException {
            //Strip out all occurrences of "\r\n" and replace them with "\n".
            arg = stringReplace(arg, "\r\n", "\n");
            //Strip out double new line "\n\n".
            arg = stringReplace(arg, "\n\n", "\n");
            //Eliminate double spaces.
            arg = stringReplace(arg, "  ", " ");

            // An empty result writes nothing and leaves lastCharPreviouslyWritten as it was.
            if (arg.length() == 0) return;
            char firstChar = arg.charAt(0);
            if ((firstChar=='\n' && lastCharPreviouslyWritten=='\n') || (firstChar==' ' && lastCharPreviouslyWritten==' ')) {
                //Avoid returning double spaces or blank lines.
                //Drop the leading character so it is not doubled.
                arg = arg.substring(1);
                // A string that was only the duplicate character is dropped entirely, again
                // without changing the remembered last character.
                if (arg.length() == 0) return;
            }
            lastCharPreviouslyWritten = arg.charAt(arg.length()-1);
            super.write(arg.getBytes());
        }
    }

    //Must call only once.
    private void writeHeader() throws Exception {
        // The CRC32 is taken by writing the script bytes through a CheckedOutputStream into a
        // buffer that is then discarded. Long.toHexString gives lowercase hex without leading
        // zeros. These header bytes bypass write(String), so they are not filtered and do not
        // update the last-character state.
        CheckedOutputStream cos = new CheckedOutputStream(new ByteArrayOutputStream(), new CRC32());
        cos.write(terminalCommandsXmlContents.getBytes());
        resultsOut.write(HEADER_CONST1.getBytes());
        resultsOut.write(Long.toHexString(cos.getChecksum().getValue()).getBytes());
        resultsOut.write('\n');
        resultsOut.write(HEADER_CONST2.getBytes());
    }

    @Override
    public void run(Context cx) throws Exception {
        // The session is opened before anything is written, so a failed open throws before the
        // header exists. The outer finally still attempts the close, and the inner finally closes
        // resultsOut even if closing the session throws.
        try {
            openTerminalSession();
            writeHeader();
            executeXmlScript();
        }
        finally {
            try { closeTerminalSession(); }
            finally { resultsOut.close(); }
        }
    }

    /**
     * Keeps the offending element so that toString can append its source line. A null element,
     * used when there is no root, prints the plain message.
     */
    public static class TerminalCommandXmlFormatException extends BajaException {
        TerminalCommandXmlFormatException (String reason, XElem badTag) {
            super(reason);
            faulty = badTag;
        }
        XElem faulty;
        @Override
        public String toString() {
            if (faulty==null) return super.toString();
            else return super.toString() + " [ On Line " + faulty.line() + "]";
        }
    }

    private void executeXmlScript() throws OpenSummaryFileException, CloseSummaryFileException, TerminalCommandXmlFormatException, WriteSummaryFileException, OpenTerminalCommandsException, OpenTerminalCommandsParserException, ParseTerminalCommandsParserException {
        // The root name is matched case-insensitively against TERMINAL_COMMANDS. The finally
        // flushes and closes the output even when parsing or processing throws; an IOException
        // there becomes CloseSummaryFileException and, as Java does with a throw inside finally,
        // replaces any exception already propagating.
        try {
            XElem rootCommand = getTerminalCommands();
            if (rootCommand==null) throw new TerminalCommandXmlFormatException("The terminal commands xml file does not seem to be an XML document.", null);
            if (!rootCommand.name().equalsIgnoreCase(TERMINAL_COMMANDS))
                throw new TerminalCommandXmlFormatException("The outermost document of the terminal commands xml file must be <"+TERMINAL_COMMANDS+">...</"+TERMINAL_COMMANDS+"> not <"+rootCommand.name()+">...</"+rootCommand.name()+">", rootCommand);
            processRootCommand(rootCommand);
        }
        finally {
            try {
                log().message("Saving setup info...");
                resultsOut.flush();
                resultsOut.close();
                log().message("Setup info saved.");
            }
            catch (IOException ioe) {
                throw new CloseSummaryFileException(ioe);
            }
        }
    }
    //Processes one script element, drains the terminal output and updates the job progress.
    private void processCommand(XElem terminalCommand) throws TerminalCommandXmlFormatException, WriteSummaryFileException {
        // Dispatch is by case-insensitive tag name, and unknown tags are logged and skipped rather
        // than failing the script. The finally block runs even when a handler throws, so output is
        // still drained, progress still advances and cancellation is still checked.
        String terminalCommandName = terminalCommand.name();
        try {
            if (terminalCommandName==null) throw new TerminalCommandXmlFormatException("It seems that there is an empty XML tag in the terminal commands xml file.", terminalCommand);
            if (terminalCommandName.equalsIgnoreCase(GATHER_COMMAND)) processGatherCommand(terminalCommand);
            else if (terminalCommandName.equalsIgnoreCase(KEYSTROKES_COMMAND)) processKeyStrokesCommand(terminalCommand);
            else if (terminalCommandName.equalsIgnoreCase(SLEEP_COMMAND)) processSleepCommand(terminalCommand);
            else log().message("Ignoring unsupported inner tag from script XML file: <"+terminalCommandName+">...</"+terminalCommandName+">");
        }
        finally {
            // Draining after each element keeps the device's replies to one element from being
            // read as replies to the next.
            consumeTerminalOuptut(terminalCommand); //Guarantees no skipped responses.
            {//Calculate job progress
                // numXmlElements counts elements at every depth, and nested ones increment
                // processedXmlElements too. With a Gather holding two children plus two other
                // top-level elements, the total is 5, and the fourth processed element gives 80.
                // The float is truncated, so 2 of 3 gives 66, and the result is capped at 99. The
                // total is at least 1 here because countXmlElements has already run on a non-empty
                // child list.
                float progress = ((++processedXmlElements)*100.0f)/(float)numXmlElements;
                if (progress > 99.0f) progress(99);
                else progress((int)progress);
            }
            // A cancel request is honoured between elements; exchangeTerminalData also checks it
            // after every device exchange.
            if (this.getJobState()==BJobState.canceling) throw new JobCancelException();
        }
    }

    /**
     * True only while a Gather element's children and its trailing sleep are running, and
     * exchangeTerminalData writes response text only then. It is a flag, not a counter, so the end
     * of a nested Gather switches gathering off for the rest of the enclosing one.
     */
    private boolean shouldGatherCommand = false;

    private static final String TERMINAL_COMMANDS = "TerminalCommands";
    private static final String KEYSTROKES_COMMAND = "KeyStrokes";
    private static final String REPEAT_ATTRIBUTE = "repeat";
    private static final String SLEEP_COMMAND = "Sleep";
    private static final String GATHER_COMMAND = "Gather"; //The XML script sets its own gather mode for indicating what parts of the log file are worth tracking.

    private final BAaPhpDevice device;
    private final BAaPhpNetwork network;
    private final String terminalCommandsXmlContents;
    private final PreventDoubleSpacingOutputStream resultsOut;

    /**
     * repeat defaults to 1. Each repetition sends every text item in order and then drains output,
     * and zero or a negative value sends nothing. For example, <KeyStrokes
     * repeat="3">x</KeyStrokes> sends "x" three times with a drain after each, and logs once with
     * "(3 times)". Child elements inside the tag are skipped, and processCommand drains once more
     * afterwards.
     */
    private void processKeyStrokesCommand(XElem keyStrokesCommand) throws WriteSummaryFileException {
        XContent[] content = keyStrokesCommand.content();
        if (content==null || content.length < 1) {
            log().message("Ignoring empty <Keystrokes> on line "+keyStrokesCommand.line());
        }
        else {
            int repeatTimes = keyStrokesCommand.geti(REPEAT_ATTRIBUTE, 1); //how many times to repeat the command.
            boolean jobLogged = false; //whether or not we already logged a job message regarding the keystrokes we just sent.
            //Each text content item is sent as its own keystrokes.
            for (int repeatCount = 0; repeatCount < repeatTimes; ++repeatCount) {
                for (int i = 0; i<content.length; ++i) {
                    if (content[i] instanceof XText) {
                        String keystrokes = ((XText)content[i]).string();
                        if (!jobLogged) { //Tell the user about the keystrokes only once, but send them as necessary (as specified by the repeat attribute).
                            jobLogged = true;
                            log().message("Sending keystrokes to virtual terminal: "+EscUtil.slot.escape(keystrokes)+(repeatTimes>1 ? " ("+repeatTimes+" times)" : ""));
                        }
                        processKeyStrokes(keystrokes, keyStrokesCommand);
                    }
                }
                consumeTerminalOuptut(keyStrokesCommand); //consume until no more output is returned.
            }
        }
    }

    /**
     * Wraps a failed write to the results stream so that its message names the output file.
     */
    static class WriteSummaryFileException extends BajaException {
        WriteSummaryFileException (IOException underlyingCause) { super(underlyingCause); }
        @Override
        public String toString() { return "Unable to write to output file on target file system:"+getCause(); }
    }

    static class CloseSummaryFileException extends BajaException {
        CloseSummaryFileException (IOException underlyingCause) { super(underlyingCause); }
        @Override
        public String toString() { return "Unable to close summary output file on target file system:"+getCause(); }
    }

    /**
     * Sends the keystrokes to the field device if there are any.
     */
    private void processKeyStrokes(String keystrokes, XElem keyStrokesCommand) throws WriteSummaryFileException {
        // Empty text is skipped because an empty string is what consumeTerminalOuptut sends to
        // poll for pending output.
        if (keystrokes!=null && keystrokes.length() > 0) {
            exchangeTerminalData(keystrokes, keyStrokesCommand);
        }
    }

    private void consumeTerminalOuptut (XElem someElem) throws WriteSummaryFileException {
        // Keeps polling with empty keystrokes until a poll yields null (no reply, an error reply
        // or an empty reply) or empty text. Every poll that returns text is also written to the
        // results while gather mode is on.
        String terminalData = exchangeTerminalData("", someElem); //first terminal data we get from the field device is the first data available after we send some keystrokes
        while (terminalData!=null && terminalData.length()>0) {
            terminalData = exchangeTerminalData("", someElem);
        }
    }

    /**
     * Does a left-to-right pass and then repeats on the result until no match remains. For
     * example, three spaces with "  "→" " give two spaces after the first pass and one space after
     * the second. newSubstring must not contain oldSubstring, or the repetition never reaches a
     * result; the three calls in write each shrink the text.
     */
    private static String stringReplace(String inputString, String oldSubstring, String newSubstring) {
        if (oldSubstring.equals("")) throw new IllegalArgumentException("Old pattern must have content."); //Would cause an infinite loop

        StringBuffer result = new StringBuffer();
        int idxOld = 0;
        int startIdx = 0;
        while ((idxOld = inputString.indexOf(oldSubstring, startIdx)) >= 0) {
            result.append(inputString.substring(startIdx, idxOld));
            result.append(newSubstring);
            startIdx = idxOld + oldSubstring.length();
        }
        result.append(inputString.substring(startIdx));
        String ret = result.toString();
        // The recursive call already returns a fully reduced string, so this loop body runs at
        // most once.
        while (ret.indexOf(oldSubstring) >= 0) {
            ret = stringReplace(ret, oldSubstring, newSubstring);
        }
        return ret;
    }

    /**
     * This method returns the data returned by the field device as a result of sending the keystrokes to it.
     * Returns null if the keystrokes were not processed successfully by the device.
     * It also logs its own errors and writes the returned data to the summary file associated with this job while the XML script has gather mode on.
     * @param keyStrokes -- keystrokes to terminal
     * @return returned data -- maybe <code>null</code>.
     * @throws WriteSummaryFileException if the summary file cannot be written
     */
    private String exchangeTerminalData (String keyStrokes, XElem keyStrokesCommand) throws WriteSummaryFileException {
        // Builds the request from the translated device address and sends it synchronously.
        // Cancellation is checked right after each exchange, so a long drain stops promptly. No
        // reply and error replies are logged with the script line, while empty replies are silent;
        // all three return null, which callers take as the end of output.
        AaPhpVirtualTerminalRequest req = new AaPhpVirtualTerminalRequest(network.translateAddress(device.getAddress()), keyStrokes);
        AaPhpVirtualTerminalResponse rsp = (AaPhpVirtualTerminalResponse) device.getAaPhpNetwork().sendSync(req);
        if (getJobState()==BJobState.canceling) throw new JobCancelException();
        if (rsp==null) {
            log().message(device.getSlotPath().toString()+':'+device.getAddress()+":No response from the field device after the driver transmitted \""+keyStrokes+"\" per your XML command on line "+keyStrokesCommand.line());
            return null;
        }
        else if (rsp.isError()) {
            log().message(device.getSlotPath().toString()+':'+device.getAddress()+":The field device reported an error after the driver transmitted \""+keyStrokes+"\" per your XML command on line "+keyStrokesCommand.line());
            return null;
        }
        else if (rsp.isEmpty()) {
           return null;
        }
        else {
            String messageText = rsp.getMessageText();
            // Only non-empty message text reaches the results, and only through the spacing
            // filter.
            if (shouldGatherCommand) {
                try { resultsOut.write(messageText); }
                catch (IOException ioe) { throw new WriteSummaryFileException(ioe); }
            }
            return messageText;
        }
    }

    private void processSleepCommand(XElem sleepCommand) throws TerminalCommandXmlFormatException {
        // The body is parsed as whole milliseconds, so "1000" sleeps one second. "1.5" or an empty
        // body fails parsing and is reported as a format error at this element. A negative number
        // makes Thread.sleep throw IllegalArgumentException, and an interrupt is logged and
        // rethrown as BajaRuntimeException.
        String sleepText = sleepCommand.string().trim();
        if (sleepText==null) {
            log().message("Ignoring empty sleep <"+SLEEP_COMMAND+"> tag on line "+sleepCommand.line());
        }
        else {
            try {
                log().message("Sleeping for "+sleepText+" milliseconds.");
                int sleepDurationMillis = Integer.parseInt(sleepText);
                Thread.sleep(sleepDurationMillis);
            }
            catch (NumberFormatException nfe) { throw new TerminalCommandXmlFormatException("The sleep duration should be a number in milliseconds.", sleepCommand); }
            catch (InterruptedException ie) {
                String msg = "Unexpected emergency wakeup from sleep occurred while processing the "+SLEEP_COMMAND+" tag on line "+sleepCommand.line();
                log().message(msg);
                throw new BajaRuntimeException(msg);
            }
        }
    }

    /**
     * Each nested element goes through processCommand, so it is dispatched, drained and counted
     * like a top-level one. The trailing wait is twice the network response timeout, for example
     * 10 s for a 5 s timeout. The finally turns gathering off even on failure, so the drain that
     * processCommand runs afterwards for this Gather is not written.
     */
    private void processGatherCommand(XElem gatherCommand) throws TerminalCommandXmlFormatException, WriteSummaryFileException {
        shouldGatherCommand = true;
        log().message("Gather mode on. Gathering virtual terminal output to setup info file.");
        XElem[] children = gatherCommand.elems();
        if (children!=null && children.length > 0) {
            for (int i=0; i<children.length; ++i) {
                processCommand(children[i]);
            }
        }
        try { Thread.sleep(network.getResponseTimeout().getMillis()*2); /*wait a little more for the field device to reply.*/ }
        catch (InterruptedException ie) { throw new JobCancelException("Something just interrupted this job."); }
        finally { shouldGatherCommand = false; log().message("Gather mode off."); }
    }
    /**
     * The root must have at least one child element. All elements are counted recursively before
     * any is processed, so the progress calculation has its total from the start.
     */
    private void processRootCommand(XElem rootCommand) throws TerminalCommandXmlFormatException, WriteSummaryFileException {
        XElem[] children = rootCommand.elems();
        if (children!=null && children.length >= 1) {
            countXmlElements(children);
            for (int i=0; i<children.length; ++i) {
                processCommand(children[i]);
            }
        }
        else {
            throw new TerminalCommandXmlFormatException("The outermost document of the terminal commands xml file must contain data (one or more <Keystrokes> or <Sleep> tags optionally grouped within a <Log> tag).", rootCommand);
        }
    }

    private int numXmlElements = 0;
    private int processedXmlElements = 0;

    /**
     * Each element adds one through the for-increment after its own descendants are counted. For
     * example, [Gather[KeyStrokes, Sleep], KeyStrokes] counts 4, and the root itself is not
     * counted.
     */
    private void countXmlElements(XElem[] xmlTree) {
        if (xmlTree!=null && xmlTree.length > 0) {
            for (int i=0; i<xmlTree.length; ++i, ++numXmlElements) {
                countXmlElements(xmlTree[i].elems());
            }
        }
    }

    /**
     * Raised only when no script text is held, which happens only with the no-arg constructor.
     */
    public static class OpenTerminalCommandsException extends BajaException {
        OpenTerminalCommandsException (Exception underlyingCause) { super(underlyingCause); }
        @Override
        public String toString() { return "Unable to open terminal commands file:"+getCause(); }
    }

    public static class OpenTerminalCommandsParserException extends BajaException {
        OpenTerminalCommandsParserException (Exception underlyingCause) { super(underlyingCause); }
        @Override
        public String toString() { return "Unable to open parser for terminal commands file:"+getCause(); }
    }

    public static class ParseTerminalCommandsParserException extends BajaException {
        ParseTerminalCommandsParserException (Exception underlyingCause) { super(underlyingCause); }
        @Override
        public String toString() { return "Unable to parse terminal commands file:"+getCause(); }
    }

    /**
     * Get the root XML element (the outermost of the document)
     */
    private XElem getTerminalCommands() throws OpenTerminalCommandsException, OpenTerminalCommandsParserException, ParseTerminalCommandsParserException {
        // Creating the parser and parsing are wrapped in separate exception types, so the message
        // shows which step failed.
        if (terminalCommandsXmlContents!=null) {
            XParser terminalCommandsParser;
            try { terminalCommandsParser = XParser.make(terminalCommandsXmlContents); }
            catch (Exception e) { throw new OpenTerminalCommandsParserException(e); }
            try { return terminalCommandsParser.parse(); }
            catch (Exception e) { throw new ParseTerminalCommandsParserException(e); }
        }
        else throw new OpenTerminalCommandsException(new NullPointerException());
    }

    class OpenSummaryFileException extends BajaException {
        OpenSummaryFileException (IOException underlyingCause) { super(underlyingCause); }
        @Override
        public String toString() { return "Unable to open output file on target file system:"+getCause(); }
    }

    private void openTerminalSession() {
        // Opening waits three times the network response timeout, for example 6 s for a 2 s
        // timeout. A missing reply or an error reply throws a RuntimeException that names the
        // device path and address, which ends run before the header is written.
        BRelTime timeout = BRelTime.make(network.getResponseTimeout().getMillis()*3);
        AaPhpOpenVirtualTerminalRequest req = new AaPhpOpenVirtualTerminalRequest(network.translateAddress(device.getAddress()));
        AaPhpSimpleAckResponse rsp = (AaPhpSimpleAckResponse) network.sendSync(req, timeout, 0);
        if (rsp==null) throw new RuntimeException(device.getSlotPath().toString()+':'+device.getAddress()+":Timeout opening terminal to gather setup info.");
        if (rsp.isError()) throw new RuntimeException(device.getSlotPath().toString()+':'+device.getAddress()+":Error opening terminal to gather setup info:"+rsp.getErrorMsg());
        log().message(device.getSlotPath().toString()+':'+device.getAddress()+":Started terminal session to gather setup info");
    }

    private void closeTerminalSession() {
        // Closing allows four times the response timeout. Because run calls it from finally, it is
        // also attempted after a failed open or a script error, and it throws in the same way on a
        // missing or error reply.
        BRelTime timeout = BRelTime.make(network.getResponseTimeout().getMillis()*4);
        AaPhpCloseVirtualTerminalRequest req = new AaPhpCloseVirtualTerminalRequest(network.translateAddress(device.getAddress()));
        AaPhpSimpleAckResponse rsp = (AaPhpSimpleAckResponse)network.sendSync(req, timeout, 0);
        if (rsp==null) throw new RuntimeException(device.getSlotPath().toString()+':'+device.getAddress()+":Unable to end terminal session:"+"No response to close terminal command");
        if (rsp.isError()) throw new RuntimeException(device.getSlotPath().toString()+':'+device.getAddress()+":Unable to end terminal session:"+rsp.getErrorMsg());
        log().message(device.getSlotPath().toString()+':'+device.getAddress()+":Finished terminal session for gathering setup info.");
    }
}
