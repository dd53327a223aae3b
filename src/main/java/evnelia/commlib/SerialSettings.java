package evnelia.commlib;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility class for storing and retrieving useful communication parameter values.
 *
 */
public class SerialSettings {

    /**
     * All four fields are final, so an instance never changes. equals and hashCode use all four.
     */
    public final int baudRate, dataBits, parity, stopBits;

    public static final int PARITY_NONE = 0, PARITY_ODD = 1, PARITY_EVEN = 2, PARITY_INVALID = -1,
            ONE_STOP_BIT = 1, TWO_STOP_BITS = 2;

    /**
     * Every field is -1, so NONE.parity equals PARITY_INVALID.
     */
    public static final SerialSettings NONE = new SerialSettings(-1, -1, -1, -1);

    /**
     * Constructs serial settings from raw COM port parameter values.
     *
     * @param baudRate Baud rate.
     * @param dataBits Data bits.
     * @param parity Parity.
     * @param stopBits Stop bits.
     */
    public SerialSettings (int baudRate, int dataBits, int parity, int stopBits) {
        this.baudRate = baudRate;
        this.dataBits = dataBits;
        this.parity = parity;
        this.stopBits = stopBits;
    }

    /**
     * Utility method for converting pretty string parity values from settings dialog into COM port
     * parity value ID.
     *
     * @param parity String parity value as seen in settings dialog.
     * @return
     */
    public static int getParity (String parity) {
        // Labels must match the dialog text exactly, including suffixes such as " (default)". Any
        // other label returns PARITY_NONE, not Even. A null label throws NullPointerException from
        // the String switch.
        switch (parity) {
            case "Even (default)":
                return PARITY_EVEN;
            case "Odd":
                return PARITY_ODD;
            case "None":
                return PARITY_NONE;
        }

        return PARITY_NONE;
    }

    /**
     * Utility method for converting pretty string baud rate values from settings dialog into baud rate
     * values.
     *
     * @param baudRate Baud rate value as seen in settings dialog.
     * @return
     */
    public static int getBaudRate (String baudRate) {
        // An unrecognised label returns 9600, not the 19200 marked as default.
        switch (baudRate) {
            case "1200 (PV-reference only)":
                return 1200;
            case "2400 (PV-reference only)":
                return 2400;
            case "9600":
                return 9600;
            case "19200 (default)":
                return 19200;
            case "38400":
                return 38400;
            case "115200 (Evnelia only)":
                return 115200;
        }

        return 9600;
    }

    /**
     * Utility method for converting pretty string stop bits values from settings dialog into COM port
     * stop bits value.
     *
     * @param stopBits String stop bits as seen in settings dialog.
     * @return
     */
    public static int getStopBits (String stopBits) {
        // Only the exact default label gives one stop bit. Any other string, including a
        // misspelling, gives two. A null string throws NullPointerException.
        if (stopBits.equals("1 stop bit (default)"))
            return ONE_STOP_BIT;
        return TWO_STOP_BITS;
    }

    /**
     * Utility method for converting integer baud rate value from settings dialog into the "ID" value
     * that the combobox expects.
     *
     * @param baudRate Baud rate value as seen in settings dialog.
     * @return
     */
    public static int getBaudRateID (int baudRate) {
        // The return values are combobox indices, so they must follow the item order 1200, 2400,
        // 9600, 19200, 38400, 115200.
        switch (baudRate) {
            case 1200:
                return 0;
            case 2400:
                return 1;
            case 9600:
                return 2;
            case 19200:
                return 3;
            case 38400:
                return 4;
            case 115200:
                return 5;
        }

        return 3; // anything that's not one in the list, return default value of 19200 baud
    }

    /**
     * Utility method for converting COM port parity value from settings dialog into the "ID" value
     * that the combobox expects.
     *
     * @param parity COM port parity value as seen in settings dialog.
     * @return
     */
    public static int getParityID (int parity) {
        // The combobox order is Odd, Even, None, which differs from the PARITY_* constant values.
        // For example, PARITY_EVEN (2) maps to index 1, so a constant can't be used directly as an
        // index.
        switch (parity) {
            case PARITY_NONE:
                return 2;
            case PARITY_ODD:
                return 0;
            case PARITY_EVEN:
                return 1;
        }

        return 1; // all other cases return default value of even parity
    }

    /**
     * Utility method for converting COM port stop bits value ID from settings dialog into the ID
     * value that the combobox expects.
     *
     * @param stopBits COM port stop bits value as seen in settings dialog.
     * @return
     */
    public static int getStopBitsID (int stopBits) {
        if (stopBits == TWO_STOP_BITS)
            return 1;

        return 0; // for all other cases, return default value of 1 stop bit
    }

    /**
     * This order is not the combobox order used by getBaudRateID. Each call returns a new mutable
     * list.
     */
    public static List<Integer> getAllBaudRates () {
        List<Integer> baudRates = new ArrayList<>();
        baudRates.add(9600);
        baudRates.add(19200);
        baudRates.add(38400);
        baudRates.add(115200);
        baudRates.add(2400);
        baudRates.add(1200);
        return baudRates;
    }

    public static List<Integer> getAllStopBits () {
        List<Integer> stopBits = new ArrayList<>();
        stopBits.add(ONE_STOP_BIT);
        stopBits.add(TWO_STOP_BITS);

        return stopBits;
    }

    /**
     * Even, Odd, None, which also differs from the combobox indices in getParityID.
     */
    public static List<Integer> getAllParities () {
        List<Integer> parities = new ArrayList<>();
        parities.add(PARITY_EVEN);
        parities.add(PARITY_ODD);
        parities.add(PARITY_NONE);

        return parities;
    }

    @Override
    public int hashCode () {
        // Multiply-and-add over all four fields, matching equals. Intermediate values can overflow
        // int and wrap, which only changes the hash value.
        int hash = 7;
        hash = 89 * hash + this.baudRate;
        hash = 89 * hash + this.dataBits;
        hash = 89 * hash + this.parity;
        hash = 89 * hash + this.stopBits;
        return hash;
    }

    @Override
    public boolean equals (Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The exact class comparison means an instance of a subclass never equals a plain
        // SerialSettings.
        if (getClass() != obj.getClass())
            return false;
        final SerialSettings other = (SerialSettings) obj;
        if (this.baudRate != other.baudRate)
            return false;
        if (this.dataBits != other.dataBits)
            return false;
        if (this.parity != other.parity)
            return false;
        if (this.stopBits != other.stopBits)
            return false;
        return true;
    }

    @Override
    public String toString () {
        return "SerialSettings{" + "baudRate=" + baudRate + ", dataBits=" + dataBits + ", parity="
                + parity + " (" + parityString() + "), stopBits=" + stopBits + '}';
    }

    /**
     * Provides a "pretty"/user-friendly string representation of this SerialSettings object.
     *
     * @return
     */
    public String toPrettyString () {
        return String.format("baud rate: %d, data bits: %d, parity: %s, stop bits: %d", baudRate,
                dataBits, prettyParityString(), stopBits);
    }

    /**
     * Returns the name of the String parity ID corresponding to the integer parity value.
     *
     * @return
     */
    public String parityString () {
        switch (parity) {
            case PARITY_NONE:
                return "NONE";
            case PARITY_ODD:
                return "ODD";
            case PARITY_EVEN:
                return "EVEN";
        }
        return "INVALID";
    }

    /**
     * Returns the pretty String parity ID corresponding to the integer parity value.
     *
     * @return
     */
    public String prettyParityString () {
        switch (parity) {
            case PARITY_NONE:
                return "None";
            case PARITY_ODD:
                return "Odd";
            case PARITY_EVEN:
                return "Even";
        }
        return "Invalid";
    }

    /**
     * Returns the parity ID associated with the given parity name string.
     *
     * @param s
     * @return
     */
    public static int parityIdFromString (String s) {
        // Matching ignores case, so both parityString output ("EVEN") and pretty names ("Even")
        // are accepted. Unknown names give PARITY_INVALID, unlike getParity, which falls back to
        // PARITY_NONE.
        switch (s.toUpperCase()) {
            case "NONE":
                return PARITY_NONE;
            case "ODD":
                return PARITY_ODD;
            case "EVEN":
                return PARITY_EVEN;
        }

        return PARITY_INVALID;
    }

    /**
     * Returns the pretty string parity name associated with the given parity ID.
     *
     * @param id
     * @return
     */
    public static String prettyStringFromParityId (int id) {
        switch (id) {
            case PARITY_NONE:
                return "None";
            case PARITY_ODD:
                return "Odd";
            case PARITY_EVEN:
                return "Even";
        }

        return "Invalid";
    }

    /**
     * Creates and returns a SerialSettings object with the given baud rate, data bits, parity, and stop
     * bits values.
     *
     * @param baudRate Baud rate.
     * @param dataBits Data bits.
     * @param parity Parity.
     * @param stopBits Stop bits.
     * @return
     */
    public static SerialSettings get (int baudRate, int dataBits, int parity, int stopBits) {
        // Always creates a new instance, so compare results with equals, not ==.
        return new SerialSettings(baudRate, dataBits, parity, stopBits);
    }
}
