package com.tridium.platHwScan.util;

import com.tridium.platHwScan.BHardwareScanService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.text.CharacterIterator;
import java.text.StringCharacterIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

/**
 * Creates an object to represent the USB buses of this device, as read from /tmp/u_map.
 * The devices are grouped into two buses, BUS0 and BUS1.
 */
public class UsbInfoQnx
{
    public static final String SERIAL_PORT_PREFIX = "COM";
    public static final String LON_PORT_PREFIX    = "LON";

    public static final int NUM_U_MAP_SPACE_DELIMITED_FIELDS   = 10;
    public static final int NUM_U_MAP_PAREN_DELIMITED_FIELDS   = 2;

    /**
     * Constructor.
     */
    public UsbInfoQnx()
    {
        // Built once here and only read afterwards, so toOptCardCodes reflects the file as it was
        // at construction; buses is null if /tmp/u_map could not be opened or a line had the wrong
        // field count.
        buses = makeBuses();
    }

    //////////////////////////////////////////////////////////////////
    // Public Methods
    //////////////////////////////////////////////////////////////////

    /**
     * This method creates a list of lists of Maps to represent the USB devices in the system.
     * /tmp/u_map is opened, read into strings, and processed.  The list is returned unless
     * there is a formatting problem (e.g., unrecognized file contents).
     *
     * @return an list of lists of Maps, where each Map represents a USB device.
     */
    public ArrayList<ArrayList<HashMap<String, String>>> makeBuses()
    {
        BufferedReader br = accessFile("/tmp/u_map", false);
        if (br == null)
        {
            // A missing map file yields null rather than empty buses, and toOptCardCodes then
            // lists no devices.
            return null;
        }

        // This is the list of lists to return.
        ArrayList<ArrayList<HashMap<String, String>>> buses = new ArrayList<ArrayList<HashMap<String, String>>>();

        // Create a list for each of two buses
        ArrayList<HashMap<String, String>> bus0Devices = new ArrayList<HashMap<String, String>>();
        // Index 0 holds bus 0 and index 1 holds bus 1; lines with any other bus number are read
        // but dropped.
        ArrayList<HashMap<String, String>> bus1Devices = new ArrayList<HashMap<String, String>>();
        buses.add(bus0Devices);
        buses.add(bus1Devices);

        // Initialize to an impossible position number.
        String oldPosition = "-1";

        try
        {
            String line;
            while ((line = br.readLine()) != null)
            {
                // Skip this one line if it's empty.
                if (line.equals(""))
                {
                    continue;
                }
                // There's more than one way to break something like this down, but there are 2 "levels" of
                // information here: 10 fields, delimited by spaces; and 2 fields embedded inside parentheses
                // after these.
                // Within that, we can have more information.

                // Outer: start by getting rid of that field in-place in order to simplify
                // the rest of the job.
                //
                // Locate the paren that starts off the field
                int vendorParenStart = line.indexOf(" ("); // convention: extra space so we can drop entire paren later

                // There is information that needs to be separated out
                String vendorStr = extractFromParens(vendorParenStart, line).trim();  // first paren sub-field
                // Points just past the first sub-field's closing paren: its start in the line plus
                // its length, plus one for the ")" and one for the space before the next "(".
                int vendorStrEnd = line.indexOf(vendorStr) + vendorStr.length() + 2;
                String productStr = extractFromParens(vendorStrEnd, line).trim();  // second of two paren sub-fields

                // the extracted field can be refactored out of the string
                String infoLine = line.substring(0, vendorParenStart - 1); // drop paren & space

                // Now resume relatively simpler process of extracting spaces-delimited fields.
                // Tokenize the this line--should yield NUM_U_MAP_SPACE_DELIMITED_FIELDS fields.
                StringTokenizer st = new StringTokenizer(infoLine);  // calls space by default

                // check to make sure it's the right format
                if (st.countTokens() != NUM_U_MAP_SPACE_DELIMITED_FIELDS)
                {
                    // One malformed line discards the whole scan, including devices already
                    // collected.
                    return null;
                }

                // Get the name of the device.
                String name = st.nextToken();

                // Get the OS name of the device.
                String osName = st.nextToken();

                // Get the bus number of the device.  Throw away 4th field: of no interest here.
                int busNum = Integer.parseInt(st.nextToken());
                // The fourth field is skipped; the token order here must match the u_map column
                // order exactly.
                st.nextToken();

                // This is the USB port number, which is equivalent to position on the bus
                String position = st.nextToken();
                // if it's the same position number, it's a child device, we're not interested.
                if (position.equals(oldPosition))
                {
                    // Only the first line at each position is kept; this relies on child devices
                    // being listed directly after their parent with the same position.
                    continue;
                }
                // keep track of the new position number, for the next line
                oldPosition = position;

                // Get the USB vendor id of the device.
                String vendorId = st.nextToken();

                // Get the USB product id of the device.
                String productId = st.nextToken();

                // Throw away the last 3 fields.
                st.nextToken();
                // The remaining three fields are consumed only to keep the count at ten; nothing
                // reads them.
                st.nextToken();
                st.nextToken();

                // We now have all the information we need to make a HashMap for this one device.
                HashMap<String, String> currentDevice = new HashMap<String, String>();
                // These key names are the contract with callers; toOptCardCodes reads "Vendor" and
                // "Product".
                currentDevice.put("Vendor", vendorId);
                currentDevice.put("Product", productId);
                currentDevice.put("Position", position);
                currentDevice.put("Name", name);
                currentDevice.put("OsName", osName);
                currentDevice.put("VendorStr", vendorStr);
                currentDevice.put("ProductStr", productStr);

                // Add the HashMap to the list of Buses
                if (busNum == 0)
                {
                    bus0Devices.add(currentDevice);
                }
                else if (busNum == 1)
                {
                    bus1Devices.add(currentDevice);
                }
            }
        }
        catch (IOException e)
        {
            // keep the devices read so far
        }
        finally
        {
            try
            {
                // Runs on every path out of the try, including the early return null for a bad
                // field count.
                br.close();
            }
            catch (IOException e1)
            {
                e1.printStackTrace();
            }
        }
        // An empty bus 1 is taken as an enumeration failure and filled with four placeholder
        // devices carrying the error text.
        if (bus1Devices.size() == 0) // the error case
        {
            // With no error file, the empty bus 1 is returned as is.
            BufferedReader errfile = accessFile("/tmp/u_map_error", false);
            if( errfile == null )
               return buses;

            String errorStr;
            try
            {
                errorStr = errfile.readLine();
            }
            catch (IOException e)
            {
                BHardwareScanService.log.severe("Cannot read USB error log");
                errorStr = "unknown error";
            }
            // br was non-null from the earlier check, so this block always runs once the error
            // file is open.
            if (br != null) // br never set to null by error handling
            {
                // Make HashMaps for bus1: unknown devices
                for (int i = 0; i < 4; i++)
                {
                    // We now have all the information we need to make a HashMap for this one device.
                    HashMap<String, String> currentDevice = new HashMap<String, String>();
                    currentDevice.put("Vendor", "XX");
                    currentDevice.put("Product", "XX");
                    // Positions 1 to 4 are filled, one placeholder per slot.
                    currentDevice.put("Position", "" + (i + 1));
                    currentDevice.put("Name", "ERROR");
                    currentDevice.put("OsName", "none");
                    currentDevice.put("VendorStr", "none");
                    // errorStr may be null if the error file is empty, and that null is stored as
                    // the product string.
                    currentDevice.put("ProductStr", errorStr);
                    bus1Devices.add(currentDevice);
                }
            }
        }
        return buses; // buses is a list of lists
    }

    /**
     * Create a string representation (code) of each of the devices on USB bus 1.
     * Prefix this with the controller model.
     *
     * @return a String with all the USB device codes on bus 1.
     */
    public String toOptCardCodes()
      throws IOException
    {
        BufferedReader reader = null;
        String codes;
        try
        {
            // Get the model of this controller and prefix the string with that.
            reader =
                new BufferedReader(new FileReader(new File("/sys/info/model")));
            // The model line starts the result; if the file is empty codes is null and the first
            // append yields "null".
            codes = reader.readLine(); // there's just one line

            // Get the given bus which is a list of maps, each of which represents a device on that bus.
            ArrayList<HashMap<String, String>> bus = (buses == null) ? new ArrayList<HashMap<String, String>>() : buses.get(1);

            // For each of the Maps in the list, get the HashMap of vendor and product codes
            // and create a string of it.
            for (HashMap<String, String> device : bus)
            {
                String vendor = device.get("Vendor");
                String product = device.get("Product");

                // get rid of the "0x"; capitalize alpha digits
                vendor = vendor.replace("0x", "").toUpperCase();
                product = product.replace("0x", "").toUpperCase();

                // format is:  [VendorCode] [ProdCode]
                String code = vendor + " " + product;
                // Each device adds " VENDOR PRODUCT", giving "model V1 P1 V2 P2" in bus order.
                codes += (" " + vendor + " " + product);
            }
        }
        finally
        {
            try
            {
                if (reader != null)
                {
                    // Close failures are swallowed so they cannot hide the result or an earlier
                    // exception.
                    reader.close();
                }
            }
            catch (Exception e)
            {
            }
        }
        return codes;
    }

    /**
     * Return a boolean indicating whether or not USB0 and DEV3 are occupied with a device.
     *
     * @return a boolean indicating whether or not USB0 and DEV3 are occupied with a device.
     */
    public boolean isOccupied()
    {
        String deviceStr = readUsb0Dev3();
        // Any text other than exactly "none", including a leading space left after the colon,
        // counts as occupied.
        if (deviceStr.equals("none"))
        {
            return false;
        }
        return true;
    }

    /**
     * Return the error read from /tmp/u_map_error, or "none" if that file can't be opened.
     *
     * @return the USB enumeration error
     */
    public String getUsbConfigError()
    {
        BufferedReader br = accessFile("/tmp/u_map_error", false);

        // No problem reported: return immediately.
        if (br == null)
        {
            // A missing error file means no error, and the cached field is left unchanged.
            return "none";
        }

        try
        {
            // Only the first line is kept; an empty file makes the result null.
            usbConfigError = br.readLine();
        }
        catch (IOException e)
        {
            usbConfigError = "unable to read USB error file";
            BHardwareScanService.log.warning("unable to read USB error file");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return usbConfigError;
    }

    //---------------------------------------------------------------
    // Private Methods
    //---------------------------------------------------------------

    /**
     * Run "/proc/boot/usb" for bus 0, device 3 and return the product string it reports.
     * If no product is reported, this method returns "none".
     *
     * @return a String representing the device, or "none" if no device is reported.
     */
    private String readUsb0Dev3()
    {
        String productStr = "none";
        String line;
        BufferedReader br = null;
        try
        {
            // Runs under a privileged block so the process may start even when the calling code
            // lacks that permission; a start failure leaves as a RuntimeException, which the
            // catch below also handles.
            Process proc = (Process) AccessController.doPrivileged((PrivilegedAction) () -> {
                try {
                    return new ProcessBuilder("/proc/boot/usb", "-b0", "-d3").start();
                } catch (IOException e1) {
                    throw new RuntimeException(e1);
                } catch (Exception e2) {
                    e2.printStackTrace();
                    throw new RuntimeException(e2);
                }
            });

            InputStream is = proc.getInputStream();
            InputStreamReader isr = new InputStreamReader(is);
            br = new BufferedReader(isr);
            String[] strings;
            ArrayList<String> elements = new ArrayList<String>();
            ArrayList<String> values = new ArrayList<String>();
            HashMap<String, String> currentDevice = new HashMap<String, String>();
            while ((line = br.readLine()) != null)
            {
                // The label must be followed by at least four spaces, and only the first match is
                // used.
                if (line.startsWith("Product    "))
                {
                    // the product follows the colon
                    strings = line.split(":");
                    // Takes the text after the first colon, including its leading space; any
                    // further colons cut the value short.
                    productStr = strings[1];
                    break;
                }
            }
        }
        catch (IOException | RuntimeException e)
        {
            BHardwareScanService.log.warning("Could not determine device attached to USB port");
        }
        return productStr;
    }

    /**
     * Returns the text inside the first balanced parenthesised group at or after startNdx, nested
     * parens included; e.g. " (a (b) c) (d)" gives "a (b) c". Returns "" if no "(" follows.
     */
    private String extractFromParens(int startNdx, String line)
    {
        StringCharacterIterator characterIterator = new StringCharacterIterator(line,
                startNdx, line.length(), startNdx);

        // used to save this sub-field
        StringBuilder sb = new StringBuilder();

        char c = characterIterator.first();
        int leftParenCount = 0;
        boolean reading = false;
        while (c != CharacterIterator.DONE)
        {
            if (c == '(')
            {
                // Only the outermost "(" is left out; inner ones are copied into the sub-field.
                if (++leftParenCount == 1)
                {
                    reading = true;
                    c = characterIterator.next();
                    continue;  // skip over left paren of sub-field
                }
            }
            else if (c == ')')
            {
                // A ")" before any "(" is ignored rather than ending the scan.
                if (leftParenCount > 0)
                {
                    if (--leftParenCount == 0)
                    {
                        break;  // we've reached the end of the sub-field
                    }
                }
            }
            if (reading)
            {
                sb.append(c);
            }
            c = characterIterator.next();
        }
        return sb.toString();
    }

    /**
     * @param fileName the file to open
     * @param reportError whether to print the stack trace if the file can't be opened
     * @return BufferedReader for the file, or null if it can't be opened
     */
    private BufferedReader accessFile(String fileName, boolean reportError)
    {
        // Returns null on failure so callers can treat a missing file as "nothing reported".
        BufferedReader br = null;

        try
        {
            // Opened under a privileged block so the read does not depend on the caller's file
            // permissions; the caller must close the reader.
            br = (BufferedReader) AccessController.doPrivileged((PrivilegedExceptionAction) () -> {
                return new BufferedReader(new FileReader(fileName));
            });

        }
        catch (PrivilegedActionException e)
        {
            if (reportError)
            {
                e.printStackTrace();
            }
        }
        return br;
    }

    //////////////////////////////////////////////////////////////////
    // Private Fields
    //////////////////////////////////////////////////////////////////

    // These are determined at construction time.
    // Each bus is a list of maps and the entire bus--a list of these lists--is indexed
    // by the bus number which is 0 or 1.
    private ArrayList<ArrayList<HashMap<String, String>>> buses;

    /*
     * The error read from /tmp/u_map_error; "none" until one has been read.
     */
    private String usbConfigError = "none";
}
