/*
 * Pairs each label shown for serial settings with its baud rate, data/stop-bit pair or parity
 * code, and keeps a reverse map for each so a stored setting can be turned back into its label.
 * The static block fills all six maps through the three add methods, each writing both directions;
 * LinkedHashMap keeps insertion order.
 */
package evnelia.app;

import java.util.LinkedHashMap;
import java.util.Map;

import javafx.util.Pair;

public class GUISerialSettings {

    public static final Map<String, Integer> baudRates = new LinkedHashMap<>();
    public static final Map<String, Pair<Integer, Integer>> dataAndStopBits = new LinkedHashMap<>();
    public static final Map<String, Integer> parities = new LinkedHashMap<>();
    
    public static final Map<Integer, String> baudRatesReversed = new LinkedHashMap<>();
    public static final Map<Pair<Integer, Integer>, String> dataAndStopBitsReversed = new LinkedHashMap<>();
    public static final Map<Integer, String> paritiesReversed = new LinkedHashMap<>();

    static {
        addBaudRate("1200 (PV reference only)", 1200);
        addBaudRate("2400 (PV reference only)", 2400);
        addBaudRate("9600", 9600);
        addBaudRate("19200", 19200);
        addBaudRate("38400", 38400);
        addBaudRate("115200 (Evnelia only)", 115200);

        // javafx Pair defines equals and hashCode by value, so a newly built Pair(8, 1) finds its
        // label in the reversed map.
        addDSBits("8 data bits, 1 stop bit", new Pair(8, 1));
        addDSBits("8 data bits, 2 stop bit (PV ref. only)", new Pair(8, 2));

        addParity("None", 0);
        addParity("Odd", 1);
        addParity("Even", 2);
    }

    /**
     * Indices count insertion order from zero: 3 is the fourth baud entry, 19200.
     */
    public static final int defaultBaudIndex = 3; //19200
    public static final int defaultDataAndStopBitsIndex = 0; //8 data bits, 1 stop bit
    public static final int defaultParityIndex = 2; //Even
    
    private static void addBaudRate(String name, Integer baudRate) {
        GUISerialSettings.baudRates.put(name, baudRate);
        GUISerialSettings.baudRatesReversed.put(baudRate, name);
    }
    
    private static void addDSBits(String name, Pair<Integer, Integer> dataAndStopBitsPair) {
        GUISerialSettings.dataAndStopBits.put(name, dataAndStopBitsPair);
        GUISerialSettings.dataAndStopBitsReversed.put(dataAndStopBitsPair, name);
    }
    
    private static void addParity(String name, Integer parity) {
        GUISerialSettings.parities.put(name, parity);
        GUISerialSettings.paritiesReversed.put(parity, name);
    }
}
