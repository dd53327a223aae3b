package evnelia.commlib;

/**
 * The HwInterface is an abstract super-class for all Hardware Interface types
 * such as ModbusHwInterface and ADCHwInterface.
 * 
 */

public abstract class HwInterface {

    // Returns the bus name for displaying purposes
    public abstract String getBusName();

    /**
     * Cache levels are plain int constants. DEFAULT_CL is the same value as STATIC_CL.
     */
    public static final int MEASURE_CL = 0;
    public static final int CONFIG_CL = 1;
    public static final int STATIC_CL = 2;
    public static final int NEVER_CL = 3;
    public static final int DEFAULT_CL = STATIC_CL;

    public static String getCachelevelName(int cacheLevel) {
        switch (cacheLevel) {
        case MEASURE_CL:
            return "Measure";
        case CONFIG_CL:
            return "Config";
        case STATIC_CL:
            return "Static";
        case NEVER_CL:
            return "Never cache";
        default:
            // Any value outside the four levels returns "unknown" instead of throwing.
            return "unknown";
        }
    }

    public abstract String getVirtualbusName();

    public abstract String getMockbusName();

    public abstract void clearCache();
}
