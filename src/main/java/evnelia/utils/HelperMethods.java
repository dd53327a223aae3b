package evnelia.utils;

import evnelia.app.PasswordPanel;
import evnelia.app.UserInterfaceManager;
import evnelia.commlib.ModbusProtocol;
import evnelia.commlib.Sensor;
import evnelia.commlib.VirtualbusSensor;
import evnelia.front_back_end_communication.GetSensorValues;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.math.RoundingMode;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HexFormat;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * HelperMethods.
 *
 * Methods with small functionalities that utilised on many different places. 
 */
public class HelperMethods {

    /**
     * Retrieve the current date.
     *
     * @return date time
     */
    public static String getCurrentDate() {
        // A new SimpleDateFormat on every call, because instances are not safe to share between
        // threads. The result is always 10 characters in the default time zone, which is what
        // parseStringToReportString expects.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date now = new Date();
        return dateFormat.format(now);
    }

    /**
     * Used for getting a neatly formatted date. This
     * formats the current date.
     *
     * @return formatted date
     */
    public static String getCurrentDateFormatted() {
        // Turns "yyyy-MM-dd" into "dd MON, yyyy", with the month as a three-letter upper-case
        // abbreviation.
        return parseStringToReportString(getCurrentDate());
    }

    /**
     * Retrieve the current date and time including milliseconds.
     *
     * @return date time
     */
    public static String getCurrentDateWithMilliSeconds() {
    	// Day-first with milliseconds. This layout is not the one parseStringToReportString
    	// slices, so the two must not be mixed.
    	DateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.SSS");
    	Date now = new Date();
    	return dateFormat.format(now);
    }

    /**
     * Parsing a date string to a formatted date string 'day month, year'
     * without dashes. 
     * Format: yyyy-MM-dd
     * Example: 07 JUN, 2017
     * 
     * @param dateToParse date string to parse
     * @return formatted date string
     */
    public static String parseStringToReportString(String dateToParse) {
        String result = "Unknown";
        // Only the length is checked. Any other length returns "Unknown", and any 10-character
        // string is sliced at fixed positions: year 0–4, month 5–7, day 8–10.
        if (dateToParse.length() == 10) {
            // day
            int length = 10;
            String day = dateToParse.substring(length - 2, length);

            // month
            String month = dateToParse.substring(5, 7);

            // Add everything together
            result = day + " ";

            switch (month) {
                case "01":
                    result += "JAN, ";
                    break;
                case "02":
                    result += "FEB, ";
                    break;
                case "03":
                    result += "MAR, ";
                    break;
                case "04":
                    result += "APR, ";
                    break;
                case "05":
                    result += "MAY, ";
                    break;
                case "06":
                    result += "JUN, ";
                    break;
                case "07":
                    result += "JUL, ";
                    break;
                case "08":
                    result += "AUG, ";
                    break;
                case "09":
                    result += "SEP, ";
                    break;
                case "10":
                    result += "OCT, ";
                    break;
                case "11":
                    result += "NOV, ";
                    break;
                case "12":
                    result += "DEC, ";
                    break;
                // An unrecognised month adds nothing, so the result becomes "dd yyyy" with no
                // month and no comma.
                default:
                    break;
            }

            // year
            String year = dateToParse.substring(0, 4);
            result += year;
        }
        return result;
    }

    /*
     * METHODS FOR VISUALISING MESSAGES
     */
    /**
     * Wrapping JOptionPane to show a popup message.
     *
     * @param message the message
     * @param typeOfMessage type of message, error, warning, info
     */
    public static void showMessage(String message, int typeOfMessage) {
        // A null title reaches JOptionPane. The dialog is modal and blocks the caller until it is
        // dismissed.
        showMessage(null, message, typeOfMessage);
    }

    /**
     * Wrapping JOptionPane to show a popup message.
     *
     * @param title message title
     * @param message the message
     * @param typeOfMessage type of message, error, warning, info
     */
    public static void showMessage(String title, String message, int typeOfMessage) {
        // A null parent component, so the dialog is not attached to any application frame.
        JOptionPane.showMessageDialog(null, message, title, typeOfMessage);
    }

    /**
     * Wrapping JOptionPane to show a popup message.
     *
     * @param title message title
     * @param message the message
     * @param typeOfMessage type of message, error, warning, info
     * @param display to display or not
     *
     */
    public static void showMessage(String title, String message, int typeOfMessage, boolean display) {
        if (display) {
            JOptionPane.showMessageDialog(null, message, title, typeOfMessage);
        }
    }

    /**
     * Wrapping JOptionPane to show a popup message.
     *
     * @param message the message
     * @param typeOfMessage type of message, error, warning, info
     * @param display to display or not
     */
    public static void showMessage(String message, int typeOfMessage, boolean display) {
        showMessage(null, message, typeOfMessage, display);
    }

    /**
     * Wrapping JOptionPane to show a popup message with a scrollable list.
     *
     * @param title message title
     * @param list the list of items in the message
     * @param typeOfMessage type of message, error, warning, info
     *
     */
    static void showMessageWithList(String title, String list, int typeOfMessage) {
        // The preferred size is fixed at 500×200, so a long list scrolls instead of growing the
        // dialog. Word wrap breaks lines at spaces rather than mid-word.
        JTextArea textArea = new JTextArea(list);
        JScrollPane scrollPane = new JScrollPane(textArea);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        scrollPane.setPreferredSize(new Dimension(500, 200));
        JOptionPane.showMessageDialog(null, scrollPane, title, typeOfMessage);
    }
    /*
     * END METHODS FOR VISUALISING MESSAGES
     */

    /**
     * Print a given message if allowed.
     *
     * @param message new message
     * @param toPrint print if true
     *
     */
    public static void print(String message, boolean toPrint) {
        if (toPrint) {
            System.out.println(message);
        }
    }

    /**
     * Setting the default application icon to the frame icon.
     *
     * @param frame this frame
     */
    public static void setIcon(JFrame frame) {
        // The leading slash makes the path absolute on the classpath, not relative to this class's
        // package.
        Image icon = new ImageIcon(HelperMethods.class.getResource("/evnelia/favicon.png")).getImage();
        frame.setIconImage(icon);
    }

    /**
     * Return string containing the sensor type.
     *
     * @param sensor sensor object
     * @return sensor type string
     */
    public static String getSensorName(Sensor sensor) {
        String name = "";
        
        // The "Virtual " prefix is set before the empty-type check, but that branch returns
        // without it.
        if (sensor instanceof VirtualbusSensor) {
            name = "Virtual ";
        }
        
        if (sensor.getType().equals("")) {
        	return UnknownSensor.getUnknownSensorName(sensor);
        }
        
        name += sensor.getType();
        return name;
    }

    /**
     * Return string containing the sensor type and serial number (if applicable).
     *
     * @param sensor sensor object
     * @param spacing spacing between the type and the serial number
     * @return sensor type + serial number string 
     */
    public static String getSensorNameWithSerialNumber(Sensor sensor, String spacing) {
        // getSensorName does not guard against null, so the null case is handled here.
        if (sensor == null) {
        	return "Unknown";
        }
        String name = getSensorName(sensor);
        String serialNumber = GetSensorValues.getSerialNumber(sensor);
        
        return (name + spacing + serialNumber);
    }

    /**
     * Description array for the Password Panel.
     *
     * @param capslockOn indicates if capslock is on
     * @return string array containing
     */
    public static String[] getPasswordDescription(boolean capslockOn) {
        // description[1] stays null when caps lock is off, and that null is passed on to
        // PasswordPanel.
        String[] description = new String[2];

        description[0] = "Please provide the right password in order to access this functionality.\n";

        if (capslockOn) {
            description[1] = "<html><center><font color=#ff0000>Capslock is on</font></center></html>";
        }
        return description;
    }

    /**
     * Translates a decimal number into a formatted decimal number to a certain amount of values
     * behind the dot.
     * The difference with scientificNotationFormatted is that this method uses normal denomination
     *  (e.g. 1.234567)
     * whereas the other method uses (4.55e5)
     * 
     * @param valIn value to format
     * @param decPlaces precision
     * @return String that represents the decimal notation of the input number
     */
    public static String decimalNotationFormatted(double valIn, int decPlaces) {
        if (Double.isNaN(valIn)) {
            return "NaN";
        }

        // Fixed separators make the output independent of the default locale: the decimal point is
        // always '.'. The pattern has no grouping, so ',' never appears.
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        dfs.setGroupingSeparator(',');

        // For decPlaces 3 the pattern becomes "0.000", and 1.23456 prints as "1.235". For
        // decPlaces 0 it stays "0".
        StringBuilder decimalFormatString = new StringBuilder("0");
        if (decPlaces > 0) {
            decimalFormatString.append(".");

            //add a 0 for every decimal place that has to be shown
            for (int i = 0; i < decPlaces; i++) {
                decimalFormatString.append("0");
            }
        } else if (decPlaces < 0) {
            //number has to be rounded to a specific number
            //divide by a power of ten to translate the number of decimal places into 
            	//the number of digits that have to be rounded
            valIn = Math.round((valIn / Math.pow(10, -decPlaces))) * Math.pow(10, -decPlaces);
        }
        // For negative decPlaces the value was already rounded to a power of ten: with -2, 1234.5
        // → round(12.345) = 12 → 1200. The "0" pattern then prints it with no fraction.
        DecimalFormat decForm = new DecimalFormat(decimalFormatString.toString(), dfs);
        // HALF_UP replaces DecimalFormat's default HALF_EVEN, so 0.125 at two places gives "0.13"
        // rather than "0.12".
        decForm.setRoundingMode(RoundingMode.HALF_UP);

        return decForm.format(valIn);
    }

    /**
     * Method for formatting numbers in scientific notation. The to use number of
     * digits will be accounted for.
     * @param valIn the value to print
     * @param decPlaces number of decimal places that will be printed
     * @param exponent not used
     * @return String that represents the scientific notation of the input number
     */
    public static String scientificNotationFormatted(double valIn, int decPlaces, int exponent) {
        // how the number will be formatted
        String strPart = "%6." + String.format("%d", decPlaces) + "e";
        // String.format uses the default locale, so unlike decimalNotationFormatted the decimal
        // separator can be a comma. Width 6 only pads short results. Example: 455000 with 2 places
        // gives "4.55e+05". The exponent argument is not read.
        return String.format(strPart, valIn);

    }

    /**
     * Method for formatting numbers in scientific notation. The to use
     * number of digits will be accounted for.
     * Overloaded function, chooses exponent 3 by default.
     * @param valIn the value to print
     * @param decPlaces number of decimal places that will be printed
     * @return String that represents the scientific notation of the input number
     */
    public static String scientificNotationFormatted(double valIn, int decPlaces) {
        // The 3 goes to a parameter that the three-argument version ignores.
        return scientificNotationFormatted(valIn, decPlaces, 3);
    }
    
    /**
     * Concatenate two byte arrays.
     *
     * @param first array
     * @param second array to be appended
     * @return the concatenated byte arrays
     */
    public static byte[] concat(byte[] first, byte[] second) {
        // copyOf makes the result first.length + second.length long with the tail zero-filled, and
        // arraycopy then overwrites that tail with second.
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * Check if the given password is correct.
     *
     * The password is correct if:
     * - It is still stored in cache
     * - After the password panel is visualized, it is correct.
     *
     * @return true if the password is correct
     */
    public static boolean checkPassword() {
        // if the cache stores the user is entered the right password
        if (PasswordCache.getCorrectPasswordGiven()) {
            // A cached success skips the dialog entirely.
            return true;
        }

        // Else, continue interaction with user
        boolean capslockOn = Toolkit.getDefaultToolkit().getLockingKeyState(KeyEvent.VK_CAPS_LOCK);
        // Caps lock is sampled once, before the dialog opens, so toggling it while typing is not
        // shown. AWT throws UnsupportedOperationException on platforms that cannot report the key
        // state.
        String[] description = HelperMethods.getPasswordDescription(capslockOn);
        PasswordPanel passwordPanel = new PasswordPanel(description[0], description[1]);
        // With custom options the buttons come from this array, so the returned index is 0 for
        // "Ok" and 1 for "Cancel". Closing the window returns JOptionPane.CLOSED_OPTION.
        String[] options = new String[]{"Ok", "Cancel"};

        // show password panel
        int option = JOptionPane.showOptionDialog(null,
                passwordPanel,
                "Please provide a password",
                JOptionPane.YES_NO_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE,
                null,
                options,
                options[0]);

        // All possible passwords, as hashes.
        String[] correctPasswords = Constants.POWERUSER_PASSWORDS;

        // Getting the password from the password panel
        String givenPw = hashPassword(passwordPanel.getPasswordField().getPassword());
        // Only entries 1 and 2 of POWERUSER_PASSWORDS are accepted, so that array needs at least
        // three entries. hashPassword returns lower-case hex, so the stored hashes must be lower
        // case to match.
        boolean correctPwGiven = givenPw.equals(correctPasswords[1]) || givenPw.equals(correctPasswords[2]);

        // check if the password was right and the correct button was pressed
        if (option == 0 && correctPwGiven) {
            // Only a matching password together with "Ok" reaches the cache step.
            passwordPanel.checkCachePermission();
        } else if (option == 0) {
            // Cancel or closing the window returns false silently. Only "Ok" with a wrong password
            // shows the error.
            HelperMethods.showMessage("Incorrect password given", JOptionPane.ERROR_MESSAGE);
        }

        // Both conditions are needed: a correct password dismissed with Cancel still fails.
        return option == 0 && correctPwGiven;
    }

    /**
     * Hashes a password the way the power user passwords in Constants are stored.
     *
     * @param password the password
     * @return its SHA-256 hash in hexadecimal digits
     */
    public static String hashPassword(char[] password) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            // The characters are encoded as UTF-8 before hashing, so non-ASCII passwords hash by
            // their UTF-8 bytes. The hex string is always 64 characters.
            digest.update(StandardCharsets.UTF_8.encode(CharBuffer.wrap(password)));
            return HexFormat.of().formatHex(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e); // every Java platform has SHA-256
        }
    }

    /**
     * Generation of test serial numbers.
     * @return the serial number
     */
    public static int getRandomSerialNumber() {
        // Math.random() is in [0, 1), so random lies in [1.5, 4.5) and the truncated result in
        // 1500..4499.
        double SERIAL_NUMBER_LOWEST = 1.500;
        double SERIAL_NUMBER_HIGHEST = 4.500;
        double SERIAL_NUMBER_DIFF_HIGH_LOW = SERIAL_NUMBER_HIGHEST - SERIAL_NUMBER_LOWEST;

        double random = SERIAL_NUMBER_LOWEST + (SERIAL_NUMBER_DIFF_HIGH_LOW * Math.random());
        double serNumber = random * 1000;

        return (int) serNumber;
    }

    /**
     * Look for an available device address range.
     * The difference with <code>createAddressRange</code> is that this method accounts for busy/illegal addresses.
     * 
     * @param startAddressInclusive start address of the range (included)
     * @param endAddressInclusive end address of the range (included)
     * @param protectedAddresses list of already taken addresses
     * @return available device addresses
     */
    public static int[] getDeviceAddressRange(int startAddressInclusive, int endAddressInclusive, List<Integer> protectedAddresses) {
        // the address range
        int[] devRange = createAddressRange(startAddressInclusive, endAddressInclusive);

        // filter out the protected addresses
        IntStream addressRangeStream = Arrays.stream(devRange);
        // Keeps the order from createAddressRange, so 1 and 64 stay at the front when not
        // protected. Each address costs a linear contains() on the list.
        return addressRangeStream.filter(n -> !protectedAddresses.contains(n)).toArray();
    }

    /**
     * Create an address range given a start and end address.
     *
     * Addresses 1 and 64, when inside the range, are placed at the front of the range.
     * 
     * The difference with <code>getDeviceAddressRange</code> is that this method does not account for busy/illegal addresses.
     * 
     * @param startAddressInclusive included start address
     * @param endAddressInclusive included end address
     * @return address range
     */
    public static int[] createAddressRange(int startAddressInclusive, int endAddressInclusive) {
    	
        // the address range
        int[] devAddressRange = new int[endAddressInclusive - startAddressInclusive + 1];
        // the first index
        int count = 0;
        // The array holds end − start + 1 addresses, each once. Addresses 1 and 64 go first and
        // the rest follow in ascending order, e.g. 1..100 → [1, 64, 2, …, 63, 65, …, 100] and
        // 60..70 → [64, 60, …, 63, 65, …, 70].
        if (endAddressInclusive >= 64 &&
                startAddressInclusive <= 1) {
        	
            // when all devices (address 64) and Gateway (address 1) have to be discovered, they both have to be 
        	// discovered instead of only one of them
            devAddressRange[0] = 1;
            devAddressRange[1] = 64;
            count = 2;
            
        } else if (endAddressInclusive >= 64 && startAddressInclusive <= 64) {
        	
            // all devices (address 64) first
            devAddressRange[0] = 64;
            count = 1;
            
        } else if (startAddressInclusive <= 1) {
        	
            // Gateway (address 1) first
            devAddressRange[0] = 1;
            count = 1;
            
        }

        // the other addresses
        for (int i = startAddressInclusive; i <= endAddressInclusive; i++) {
            // 1 and 64 were already placed at the front, so skipping them here keeps every address
            // unique and the count equal to the array length.
            if (i != 1 && i != 64) {
                devAddressRange[count] = i;
                count++;
            }
        }

        return devAddressRange;
    }

    /**
     * Set the controls of the connect panel available or not.
     *
     * @param available indicates if the controls should be available
     */
    public static void setConnectControlsAvailable(boolean available){
        UserInterfaceManager.getUI().setControlsAvailable(available);
    }

    /**
     * Get a message containing information about a received Modbus exception.
     *
     * @param exceptionCode exception code
     * @return exception message
     */
    public static String getModbusExceptionMessage(int exceptionCode) {
        // Casting to byte keeps only the low 8 bits, and a Byte with %02X prints as unsigned: 2 →
        // "02", 132 → "84".
        String message = "Received Modbus exception:\n\n";

        // code
        message += String.format("Code: %02X", ((byte) exceptionCode));

        // name
        message += "\nName: " + getModbusExceptionName(exceptionCode);
        
        return message;
    }

    /**
     * Describe the modbus exception code.
     *
     * @param exceptionCode exception code
     * @return exception message
     */
    private static String getModbusExceptionName(int exceptionCode) {
        // Unlisted codes get a generic name instead of an exception, so the message can always be
        // built.
        switch (exceptionCode) {
            case ModbusProtocol.ExceptionCodes.ILLEGAL_FUNCTION:
                return "Illegal Function";
            case ModbusProtocol.ExceptionCodes.ILLEGAL_DATA_ADDRESS:
                return "Illegal Data Address";
            case ModbusProtocol.ExceptionCodes.ILLEGAL_DATA_VALUE:
                return "Illegal Data Value";
            case ModbusProtocol.ExceptionCodes.SLAVE_DEVICE_FAILURE:
                return "Server Device Failure";
            case ModbusProtocol.ExceptionCodes.ACKNOWLEDGE:
                return "Acknowledge";
            case ModbusProtocol.ExceptionCodes.SLAVE_DEVICE_BUSY:
                return "Server Device Busy";
            case ModbusProtocol.ExceptionCodes.MEMORY_PARITY_ERROR:
                return "Memory Parity Error";
            case ModbusProtocol.ExceptionCodes.GATEWAY_PATH_UNAVAILABLE:
                return "Gateway Path Unavailable";
            case ModbusProtocol.ExceptionCodes.GATEWAY_TARGET_DEVICE_FAILED_TO_RESPOND:
                return "Gateway Target Device Failed To Respond";
            default:
                return "Unknown modbus exception code";
        }
    }

    /**
     * Determine the value type stored in an object.
     *
     * @param object object with stored content, could eventually be of any type.
     * @return name of the value type
     */
    public static String getObjectType(Object object) {
        // Other types, such as Double or Boolean, throw. A null object matches no branch and fails
        // on getClass() with a NullPointerException.
        if (object instanceof Integer) {
            return "Integer";
        } else if (object instanceof Long) {
            return "Long";
        } else if (object instanceof Float) {
            return "Float";
        } else if (object instanceof String) {
            return "String";
        } else if (object instanceof Short) {
            return "Short";
        } else {
            throw new IllegalArgumentException("Determining the value's class: " + object.getClass().toString() + 
            												" is not implemented yet.");
        }
    }
}
