package evnelia.utils;

import evnelia.commlib.SerialSettings;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javafx.util.Pair;

/**
 * GUISerialSettings. Class that sets up the default four settings 
 * usually making up a serial connection.
 * 
 * 
 * Mappings defined in this class:
 * baud to baud rate,
 * Pair<data, stop> to data, stop bits,
 * parity to 0, 1 or 2,
 * plus reverse mappings. 
 */
public class GUISerialSettings {

    /**
     * Label-to-value maps. LinkedHashMap keeps the order of the static block, so iterating them
     * yields 1200 first and 115200 last. Read against that order, defaultBaudIndex 3 is the
     * "19200" entry and defaultParityIndex 1 is "Odd".
     */
    public static final Map<String, Integer> baudRates = new LinkedHashMap<>();
    public static final Map<String, Pair<Integer, Integer>> dataAndStopBits = new LinkedHashMap<>();
    public static final Map<String, Integer> parities = new LinkedHashMap<>();

    /**
     * Value-to-label maps. If two labels ever share a value, the forward map keeps both, but the
     * reverse map keeps only the label added last.
     */
    public static final Map<Integer, String> baudRatesReversed = new LinkedHashMap<>();
    public static final Map<Pair<Integer, Integer>, String> dataAndStopBitsReversed = new LinkedHashMap<>();
    public static final Map<Integer, String> paritiesReversed = new LinkedHashMap<>();

    /**
     * The default baud rate index.
     */
    public static final int defaultBaudIndex = 3;
    /**
     * The default parity index.
     */
    public static final int defaultParityIndex = 1;

    /**
     * The default data bit setting is 8-bit.
     */
    public static final int defaultDataBitsIndex = 0;

    /**
     * The default stop bit setting is 1-bit.
     */
    public static final int defaultStopBitsIndex = 0;

    static {
        // The order of these calls fixes the iteration order. Inserting an entry before "19200"
        // would shift what the default indices land on.
        addBaudRate("1200 (PV reference only)", 1200);
        addBaudRate("2400 (PV reference only)", 2400);
        addBaudRate("9600", 9600);
        addBaudRate("19200", 19200);  
        addBaudRate("38400", 38400);
        addBaudRate("115200 (Evnelia only)", 115200);

        // The Pair works as a key in dataAndStopBitsReversed because javafx Pair compares equal by
        // key and value, so a new Pair<>(8, 1) finds this entry.
        addDSBits("8 data bits, 1 stop bit", new Pair<>(8, 1));
        addDSBits("8 data bits, 2 stop bit (PV ref. only)", new Pair<>(8, 2));

        addParity("None", 0);
        addParity("Odd", 1);
        addParity("Even", 2);
    }

    /**
     * Private util function that adds and reverses a baud rate.
     *
     * @param p baud
     * @param i rate
     */
    private static void addBaudRate(String p, Integer i) {
        // Both maps are written together so each stays the inverse of the other.
        baudRates.put(p, i);
        baudRatesReversed.put(i, p);
    }

    /**
     * Private util function that adds and reverses data and stop bits.
     *
     * @param s description
     * @param p data & stop bits
     */
    private static void addDSBits(String s, Pair<Integer, Integer> p) {
        dataAndStopBits.put(s, p);
        dataAndStopBitsReversed.put(p, s);
    }

    /**
     * Private util function that adds and reverses parity.
     *
     * @param p parity
     * @param i parity value
     */
    private static void addParity(String p, Integer i) {
        parities.put(p, i);
        paritiesReversed.put(i, p);
    }

    /**
     * Function that goes unknown over baud rate, parity and stop bits.
     * 
     * @param ss the list of serial settings
     */
    public static void allUnknown(List<SerialSettings> ss){
        // Appends to ss without clearing it, one entry per baud × parity × stop combination, with
        // data bits always 8. Baud is the outermost loop and stop bits the innermost.
        List<Integer> baudRates = SerialSettings.getAllBaudRates();
        List<Integer> stopBits = SerialSettings.getAllStopBits();
        List<Integer> parities = SerialSettings.getAllParities();

        for (int br : baudRates) {
            for (int p : parities) {
                for (int sb : stopBits) {
                    SerialSettings newSs = new SerialSettings(br, 8, p, sb);
                    ss.add(newSs);
                }
            }
        }
    }

    /**
     * Function that goes unknown over baud and stop, fixing the parity.
     * 
     * @param ss the list of serial settings
     * @param parity parity setting
     */
    public static void setUnknownBaudAndStop(List<SerialSettings> ss, int parity){
        // Appends baud × stop entries. Parity is fixed and data bits are always 8.
        List<Integer> baudRates = SerialSettings.getAllBaudRates();
        List<Integer> stopBits = SerialSettings.getAllStopBits();

        for (int br : baudRates) {
            for (int sb : stopBits) {
                SerialSettings newSs = new SerialSettings(br, 8, parity, sb);
                ss.add(newSs);
            }
        }
    }

    /**
     * Function that goes unknown over baud and parity fixing the stop bit.
     * 
     * @param ss the list of serial settings
     * @param stopBits stop bits setting
     */
    public static void setUnknownBaudAndParity(List<SerialSettings> ss, int stopBits){
        // Appends baud × parity entries. Stop bits are fixed and data bits are always 8.
        List<Integer> baudRates = SerialSettings.getAllBaudRates();
        List<Integer> parities = SerialSettings.getAllParities();

        for (int br : baudRates) {
            for (int p : parities) {
                SerialSettings newSs = new SerialSettings(br, 8, p, stopBits);
                ss.add(newSs);
            }
        }
    }

    /**
     * Function that goes unknown over stop and parity fixing the baud rate.
     * 
     * @param ss the list of serial settings
     * @param baudRate the baud rate setting
     */
    public static void setUnknownStopAndParity(List<SerialSettings> ss, int baudRate) {
        List<Integer> stopBits = SerialSettings.getAllStopBits();
        List<Integer> parities = SerialSettings.getAllParities();

        // Parity is the outer loop here, so entries are grouped by parity, each with every
        // stop-bit value.
        for (int p : parities) {
            for (int stopBit : stopBits) {
                SerialSettings newSs = new SerialSettings(baudRate, 8, p, stopBit);
                ss.add(newSs);
            }
        }
    }

    /**
     * Function that goes unknown over baud, fixing the stop and parity settings.
     * 
     * @param ss the list of serial settings
     * @param parity the parity setting
     * @param stopBits the stop bits setting
     */
    public static void setUnknownBaud(List<SerialSettings> ss, int parity, int stopBits) {
        List<Integer> baudRates = SerialSettings.getAllBaudRates();

        // Appends one entry per baud rate, in the order getAllBaudRates returns them.
        for (int br: baudRates) {
            SerialSettings newSs = new SerialSettings(br, 8, parity, stopBits);
            ss.add(newSs);
        }
    }

    /**
     * Function that goes unknown over parity, fixing the stop and baud rate settings.
     * 
     * @param ss the list of serial settings
     * @param baudRate the baud rate setting
     * @param stopBits the stop bits setting
     */
    public static void setUnknownParity(List<SerialSettings> ss, int baudRate, int stopBits) {
        List<Integer> parities = SerialSettings.getAllParities();

        for (int parity: parities) {
            SerialSettings newSs = new SerialSettings(baudRate, 8, parity, stopBits);
            ss.add(newSs);
        }
    }

    /**
     * Function that goes unknown over stop, fixing the parity and baud rate settings.
     * 
     * @param ss the list of serial settings
     * @param baudRate the baud rate setting
     * @param parity the parity setting
     */
    public static void setUnknownStop(List<SerialSettings> ss, int baudRate, int parity) {
        List<Integer> stopBits = SerialSettings.getAllStopBits();

        for (int stopBit: stopBits) {
            SerialSettings newSs = new SerialSettings(baudRate, 8, parity, stopBit);
            ss.add(newSs);
        }
    }

    /**
     * Function that sets one serial setting, no unknowns.
     * @param ss serial settings
     * @param parity parity
     * @param baudRate baud rate
     * @param stopBits stop bits
     */
    public static void allKnown(List<SerialSettings> ss, String parity, String baudRate, String stopBits){
        // Appends exactly one entry. The three labels go through the SerialSettings lookups, and
        // data bits are always 8.
        int br = SerialSettings.getBaudRate(baudRate);
        int p = SerialSettings.getParity(parity);
        int sb = SerialSettings.getStopBits(stopBits);
        ss.add(new SerialSettings(br, 8, p, sb));
    }
}
