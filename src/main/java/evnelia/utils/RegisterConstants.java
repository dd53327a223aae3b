package evnelia.utils;

/**
 * RegisterConstants stores important register addresses and some other program constants.
 *
 */
public class RegisterConstants {

    // register addresses below

    public static final int GENERAL_PROBE_REGISTER = 0x00;
    public static final int HF_TYPE_REGISTER = 0x20;
    /**
     * Listed after HF_TYPE_REGISTER but lower in address.
     */
    public static final int HF_SERIAL_SETTINGS_REGISTER = 0x01;

    // evnelia specific values
    public static final int HF_ADC_PV_OFFSET = 0x1000;

}
