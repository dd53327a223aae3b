/*
 * Describes a Modbus-attached ADC device to the inherited ModbusHwInterface machinery. The
 * constructor picks a base register address and a base coil address from the device Type, then
 * defines every named coil and register relative to that base, so one name resolves to a different
 * bus address for each device kind. SerialSettingsConverter is a static table, built once when the
 * class loads, that maps small integer IDs to serial line parameters in both directions and
 * derives the subset each device kind accepts; getSupportedSerialSettings chooses that subset from
 * the stored type. ConfigFlags wraps a 64-bit word with per-bit get and set helpers and named bit
 * positions. The working-mode methods write or read the single working_mode register and are
 * synchronized on the instance, so a multi-write password sequence and a read on the same object
 * cannot overlap.
 */
package evnelia.commlib;

import evnelia.commlib.ModbusBus.DataType;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.commlib.exceptions.ModbusBusException;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Hardware interface for analog-digital converter devices accessed over Modbus.
 */
public class ADCHwInterface extends ModbusHwInterface {

    /**
     * Static-only lookup between numeric serial-setting IDs and SerialSettings objects; no
     * instance is needed, and all of its state is the one map built when the class initializes.
     */
    public static class SerialSettingsConverter {
        /**
         * Filled once at class load and only read afterwards, so every lookup method sees the same
         * 36 entries with IDs 1 through 36.
         */
        private static final Map<Integer, SerialSettings> ssMap = generateSerialSettingsMap();

        /**
         * Builds the ID table in two blocks of 18: IDs 0x01 to 0x12 use one stop bit and IDs 0x13
         * to 0x24 use two. Inside each block the baud rates run 9600, 19200, 38400, 115200, 1200,
         * 2400, each with three parity values in the order 0, 2, 1, and data bits are 8
         * throughout. No two IDs share the same baud, parity and stop-bit combination, which is
         * what lets toId map a setting back to a single ID.
         */
        private static Map<Integer, SerialSettings> generateSerialSettingsMap() {
            HashMap<Integer, SerialSettings> map = new HashMap<>();

            // one stop bit
            addSerialSetting(map, 0x01,  9600, 8, 0, 1);
            // Consecutive IDs differ only in the parity argument; the order 0, 2, 1 repeats for
            // every baud rate, so ID = block start + 3 × baud index + parity position.
            addSerialSetting(map, 0x02,  9600, 8, 2, 1);
            addSerialSetting(map, 0x03,  9600, 8, 1, 1);
            addSerialSetting(map, 0x04, 19200, 8, 0, 1);
            addSerialSetting(map, 0x05, 19200, 8, 2, 1); // default setting
            addSerialSetting(map, 0x06, 19200, 8, 1, 1);
            addSerialSetting(map, 0x07, 38400, 8, 0, 1);
            addSerialSetting(map, 0x08, 38400, 8, 2, 1);
            addSerialSetting(map, 0x09, 38400, 8, 1, 1);
            addSerialSetting(map, 0x0a,115200, 8, 0, 1);
            addSerialSetting(map, 0x0b,115200, 8, 2, 1);
            addSerialSetting(map, 0x0c,115200, 8, 1, 1);
            addSerialSetting(map, 0x0d,  1200, 8, 0, 1);
            addSerialSetting(map, 0x0e,  1200, 8, 2, 1);
            addSerialSetting(map, 0x0f,  1200, 8, 1, 1);
            addSerialSetting(map, 0x10,  2400, 8, 0, 1);
            addSerialSetting(map, 0x11,  2400, 8, 2, 1);
            // ID 0x12 (18) closes the one-stop-bit block; getADCPVSerialSettings relies on IDs 13
            // to 18 being the 1200 and 2400 baud entries with one stop bit.
            addSerialSetting(map, 0x12,  2400, 8, 1, 1);

            // two stop bits
            addSerialSetting(map, 0x13,  9600, 8, 0, 2);
            // The two-stop-bit block mirrors the first one at +18: ID 0x14 (20) matches ID 0x02 in
            // everything except the stop-bit count.
            addSerialSetting(map, 0x14,  9600, 8, 2, 2);
            addSerialSetting(map, 0x15,  9600, 8, 1, 2);
            addSerialSetting(map, 0x16, 19200, 8, 0, 2);
            addSerialSetting(map, 0x17, 19200, 8, 2, 2);
            addSerialSetting(map, 0x18, 19200, 8, 1, 2);
            addSerialSetting(map, 0x19, 38400, 8, 0, 2);
            addSerialSetting(map, 0x1a, 38400, 8, 2, 2);
            addSerialSetting(map, 0x1b, 38400, 8, 1, 2);
            addSerialSetting(map, 0x1c,115200, 8, 0, 2);
            addSerialSetting(map, 0x1d,115200, 8, 2, 2);
            addSerialSetting(map, 0x1e,115200, 8, 1, 2);
            addSerialSetting(map, 0x1f,  1200, 8, 0, 2);
            addSerialSetting(map, 0x20,  1200, 8, 2, 2);
            addSerialSetting(map, 0x21,  1200, 8, 1, 2);
            addSerialSetting(map, 0x22,  2400, 8, 0, 2);
            addSerialSetting(map, 0x23,  2400, 8, 2, 2);
            addSerialSetting(map, 0x24,  2400, 8, 1, 2);

            // The mutable HashMap is returned only to the private static field and is never handed
            // to callers; the public methods expose single values or new lists built from it.
            return map;
        }

        /**
         * With a duplicate ID, put replaces the earlier entry, so the last call wins; the table as
         * written has no duplicate keys.
         */
        private static void addSerialSetting(Map<Integer, SerialSettings> map, int ssId, SerialSettings ss) {
            map.put(ssId, ss);
        }

        /**
         * Packs the four raw parameters into a new SerialSettings in the same argument order (baud
         * rate, data bits, parity, stop bits) and stores it under the given ID.
         */
        private static void addSerialSetting(Map<Integer, SerialSettings> map, int ssId, int baudRate, int dataBits, int parity, int stopBits) {
            addSerialSetting(map, ssId, new SerialSettings(baudRate, dataBits, parity, stopBits));
        }

        /**
         * Reverse lookup by linear scan of all 36 entries using SerialSettings.equals, so the
         * result depends on how that class defines equality. HashMap iteration order is
         * unspecified, which doesn't matter here because every stored setting is distinct.
         * Settings outside the table raise IllegalArgumentException rather than returning a
         * sentinel ID.
         */
        public static int toId(SerialSettings ss) {
            for (Map.Entry<Integer, SerialSettings> entry : ssMap.entrySet()) {
                if (entry.getValue().equals(ss)) {
                    return entry.getKey();
                }
            }

            // Reached only after every entry has been compared without a match; the message embeds
            // ss.toString(), so ss is dereferenced here.
            throw new IllegalArgumentException("Unsupported serial settings: " + ss.toString());
        }

        /**
         * Forward lookup; valid IDs are exactly 1 through 36. Example: 5 yields 19200 baud, 8 data
         * bits, parity value 2, 1 stop bit, while 0 or 37 throws IllegalArgumentException.
         */
        public static SerialSettings toSerialSettings(int ssId) {
            // The explicit containsKey check makes an unknown ID fail with a descriptive exception
            // here instead of get returning null to the caller.
            if (!ssMap.containsKey(ssId)) {
                throw new IllegalArgumentException("Unsupported serial settings ID: " + ssId);
            }

            return ssMap.get(ssId);
        }

        /**
         * Returns the entry with ID 5 (19200 baud, 8 data bits, parity value 2, one stop bit), the
         * same object that the table marks as the default setting.
         */
        public static SerialSettings getDefaultSettings() {// TODO Change default serial settings here!
            return toSerialSettings(5);
        }

        /**
         * IDs 1 to 12 cover 9600, 19200, 38400 and 115200 baud, each with the three parity values
         * and one stop bit, so the list always has 12 elements in ID order. A new list is built on
         * each call, so callers may modify it without affecting the table.
         */
        public static List<SerialSettings> getADCSerialSettings() {
            return IntStream.rangeClosed(1, 12)
                    .mapToObj(n -> toSerialSettings(n))
                    .collect(Collectors.toList());
        }

        /**
         * Builds a 24-element list in a fixed order: the 12 standard IDs, then IDs 13 to 18 (1200
         * and 2400 baud, one stop bit), then six two-stop-bit IDs.
         */
        public static List<SerialSettings> getADCPVSerialSettings() {
            List<Integer> supportedSettings = new ArrayList<>();

            // Standard serial settings
            IntStream.rangeClosed(1, 12).forEachOrdered(supportedSettings::add);

            // PV serial settings
            IntStream.rangeClosed(13, 18).forEachOrdered(supportedSettings::add);
            // IDs 19, 22, 25, 28, 31 and 34 are spaced three apart, which selects the first entry
            // of each baud rate in the two-stop-bit block, the one with parity value 0: 9600,
            // 19200, 38400, 115200, 1200 and 2400 baud in that order.
            supportedSettings.add(19);
            supportedSettings.add(22);
            supportedSettings.add(25);
            supportedSettings.add(28);
            supportedSettings.add(31);
            supportedSettings.add(34);

            // Each ID is resolved through toSerialSettings, so a number missing from the table
            // would throw here instead of being skipped; list order follows the order the IDs were
            // added.
            return supportedSettings.stream()
                    .map(n -> toSerialSettings(n))
                    .collect(Collectors.toList());
        }
    }

    /** Register offset for standard devices. */
    public static final int REG_OFFSET_STANDARD = 0;
    /** Register offset for reference devices. */
    public static final int REG_OFFSET_PV = 0x1000;
    /** Coil offset for standard devices. */
    public static final int COIL_OFFSET_STANDARD = 0;
    /** Coil offset for reference devices. */
    public static final int COIL_OFFSET_PV = 0;

    /** Base address for registers. */
    public final int baseRegAddress;
    /** Base address for coils. */
    public final int baseCoilAddress;
    /** Type of ADC device. */
    public final Type type;

    /** Type of ADC device. */
    public enum Type {
        /**
         * The constructor uses this value to choose between REG_OFFSET_STANDARD and REG_OFFSET_PV,
         * and getSupportedSerialSettings uses it to choose a serial-setting list.
         */
        STANDARD,
        PV_REFERENCE,
    }

    /**
     * Mutable holder for a 64-bit flag word in which bit 0 is the least significant bit; the
     * CFBIT_ constants below give the bit index for each named flag.
     */
    public static class ConfigFlags {
        /**
         * Public and non-final, so code may assign it directly; the bit helpers always read the
         * current value, so both styles of update stay consistent.
         */
        public long flags;

        public ConfigFlags(long flags) {
            this.flags = flags;
        }

        /**
         * Copies flags into a temporary BitSet and tests one bit, so the stored word is never
         * changed. Example: flags = 5 (binary 101) gives true for bit 0, false for bit 1 and true
         * for bit 2. Indexes of 64 or more read as false, and a negative index throws
         * IndexOutOfBoundsException from BitSet.
         */
        public boolean getBitValue(int bit) {
            BitSet bs = BitSet.valueOf(new long[]{flags});
            return bs.get(bit);
        }

        /**
         * Read-modify-write: expands the word into a BitSet, changes one bit, then packs the
         * result back into flags. Example: flags = 5 and setBitValue(1, true) gives 7; flags = 1
         * and setBitValue(0, false) gives 0.
         */
        public void setBitValue(int bit, boolean value) {
            BitSet bs = BitSet.valueOf(new long[]{flags});
            bs.set(bit, value);
            // BitSet.toLongArray returns an empty array when no bit is set, so indexing [0]
            // without the isEmpty check would throw ArrayIndexOutOfBoundsException whenever the
            // last set bit is cleared. Only the first long is kept, so setting a bit index of 64
            // or more leaves flags unchanged.
            flags = bs.isEmpty() ? 0 : bs.toLongArray()[0];
        }

        /**
         * Bit indexes into ConfigFlags.flags, to be passed to getBitValue or setBitValue; they
         * occupy bits 0 through 9 and do not overlap.
         */
        public final static int CFBIT_i2c_humidity_sensor_SI7020 = 0;
        public final static int CFBIT_i2c_temperature_sensor_MAX31725 = 1;
        public final static int CFBIT_i2c_accelerometer_MMA8451Q = 2;
        public final static int CFBIT_i2c_pressure_sensor_LPS331AP = 3;
        public final static int CFBIT_PWM_1_volt_output = 4;
        public final static int CFBIT_ADuCM36x_4_to_20_mA = 5;
        public final static int CFBIT_PWM_4_to_20_mA_output = 6;
        public final static int CFBIT_heater_default_on = 7;
        public final static int CFBIT_fan_default_on = 8;
        public final static int CFBIT_is_pyrgeometer = 9;
    }

    /**
     * Creates a standard ADC interface (see {@link #ADCHwInterface(Type)}).
     */
    public ADCHwInterface() {
        // Delegates so that both constructors pass through the same address selection and register
        // definitions.
        this(Type.STANDARD);
    }

    /**
     * Creates a new ADC interface that uses either the addresses for regular ADC boards or for
     * PV reference boards.
     *
     * @param adcType type of device
     */
    public ADCHwInterface(Type adcType) {
        // Stored as given, including null; getSupportedSerialSettings later branches on this
        // field.
        type = adcType;
        // Both address fields are final, so every branch must assign them exactly once; the final
        // else satisfies that rule for a null adcType, which then gets the standard offsets while
        // the type field stays null.
        if (adcType == Type.STANDARD) {
            baseRegAddress = REG_OFFSET_STANDARD;
            baseCoilAddress = COIL_OFFSET_STANDARD;
        } else if (adcType == Type.PV_REFERENCE) {
            // For a PV reference device every register below is moved up by 0x1000 (4096), so
            // modbus_address is at 4096 and patch_level at 4376, while the coils stay where they
            // are because COIL_OFFSET_PV is 0.
            baseRegAddress = REG_OFFSET_PV;
            baseCoilAddress = COIL_OFFSET_PV;
        } else {
            baseRegAddress = REG_OFFSET_STANDARD;
            baseCoilAddress = COIL_OFFSET_STANDARD;
        }

        // Coils take consecutive addresses 0 to 3 above the coil base; since both coil offsets are
        // 0, the coil addresses are identical for both device types.
        addCoilDef("restart_sensor",										0 + baseCoilAddress);
        addCoilDef("heater_status",											1 + baseCoilAddress);
        addCoilDef("self_check_thermopile",									2 + baseCoilAddress);
        addCoilDef("fan_status",											3 + baseCoilAddress);

        // Each register definition gives a name, an address relative to baseRegAddress, a data
        // type, a numeric argument and a RegisterWriteLevel; the other methods in this class refer
        // to registers only by name, so renaming an entry here means updating those string
        // literals too.
        addRegisterDef( "modbus_address",                                   0  + baseRegAddress, DataType.U16        , 1,    RegisterWriteLevel.ALWAYS_WRITE  );
        addRegisterDef( "serial_settings",                                  1  + baseRegAddress, DataType.U16        , 1,    RegisterWriteLevel.ALWAYS_WRITE  );
        // S32, U32 and FLOAT registers are followed by a gap of two addresses (2 then 4, 41 then
        // 43), so each one spans two 16-bit registers. Moving one of them requires keeping the
        // next address clear.
        addRegisterDef( "temperature_compensated_signal",                   2  + baseRegAddress, DataType.S32        , 0,    RegisterWriteLevel.READ_ONLY);
        addRegisterDef( "uncompensated_signal",                             4  + baseRegAddress, DataType.S32        , 0,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "sensor_temperature",                               6  + baseRegAddress, DataType.S16        , 0,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "resistor_value",                                   7  + baseRegAddress, DataType.U16        , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "scaling_factor_signal",                            8  + baseRegAddress, DataType.U16        , 1,    RegisterWriteLevel.PW_PROTECTED  );
        addRegisterDef( "scaling_factor_temperature",                       9  + baseRegAddress, DataType.U16        , 1,    RegisterWriteLevel.PW_PROTECTED  );
        addRegisterDef( "raw_sensor_signal",                                10 + baseRegAddress, DataType.S32        , 0,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "raw_sensor_offset",                                12 + baseRegAddress, DataType.S32        , 0,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "raw_leak_signal",                                  14 + baseRegAddress, DataType.S32        , 0,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "raw_leak_offset",                                  16 + baseRegAddress, DataType.S32        , 0,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "raw_resistor_signal",                              18 + baseRegAddress, DataType.S32        , 0,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "raw_resistor_offset",                              20 + baseRegAddress, DataType.S32        , 0,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "raw_T_signal_ADC",                                 22 + baseRegAddress, DataType.U32        , 0,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "ADC_T_LSB_per_K",                                  24 + baseRegAddress, DataType.U16        , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "leakage_current",                                  25 + baseRegAddress, DataType.S32        , 0,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "ADC_temperature",                                  27 + baseRegAddress, DataType.S16        , 0,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "working_mode",                                     28 + baseRegAddress, DataType.U16        , 3,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "measurement_program",                              29 + baseRegAddress, DataType.U16        , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "intensity_level",                                  30 + baseRegAddress, DataType.U16        , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "irradiance_sign",                                  31 + baseRegAddress, DataType.U16        , 1,    RegisterWriteLevel.HIDE  );
        // The HF_STRING register at 32 is followed by the next definition at 40, so it occupies
        // eight addresses, 32 through 39.
        addRegisterDef( "sensor_type",                                      32 + baseRegAddress, DataType.HF_STRING  , 1,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "serial_number",                                    40 + baseRegAddress, DataType.U16        , 1,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "sensor_sensitivity",                               41 + baseRegAddress, DataType.FLOAT      , 1,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "response_time",                                    43 + baseRegAddress, DataType.U16        , 1,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "sensor_resistance",                                44 + baseRegAddress, DataType.U16        , 0,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "sensor_leak_resistance",                           45 + baseRegAddress, DataType.U16        , 0,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "sensor_calibration_date",                          46 + baseRegAddress, DataType.U32        , 1,    RegisterWriteLevel.READ_ONLY  );
        // The HF_STRING_U16 register at 48 likewise spans eight addresses, up to 55, before
        // release_date at 56.
        addRegisterDef( "core_serial_number",                               48 + baseRegAddress, DataType.HF_STRING_U16, 1,  RegisterWriteLevel.HIDE  );
        addRegisterDef( "release_date",                                     56 + baseRegAddress, DataType.U32        , 1,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "release_employee",                                 58 + baseRegAddress, DataType.U16        , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "outer_dome_serial_number",                         59 + baseRegAddress, DataType.U16        , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "inner_dome_serial_number",                         60 + baseRegAddress, DataType.U16        , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "firmware_revision",                                61 + baseRegAddress, DataType.U16        , 1,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "hardware_revision",                                62 + baseRegAddress, DataType.U16        , 1,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "sensor_sensitivity_history_1",                     63 + baseRegAddress, DataType.FLOAT      , 1,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "sensor_calibration_date_history_1",                65 + baseRegAddress, DataType.U32        , 1,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "sensor_sensitivity_history_2",                     67 + baseRegAddress, DataType.FLOAT      , 1,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "sensor_calibration_date_history_2",                69 + baseRegAddress, DataType.U32        , 1,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "sensor_sensitivity_history_3",                     71 + baseRegAddress, DataType.FLOAT      , 1,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "sensor_calibration_date_history_3",                73 + baseRegAddress, DataType.U32        , 1,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "sensor_sensitivity_history_4",                     75 + baseRegAddress, DataType.FLOAT      , 1,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "sensor_calibration_date_history_4",                77 + baseRegAddress, DataType.U32        , 1,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "sensor_sensitivity_history_5",                     79 + baseRegAddress, DataType.FLOAT      , 1,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "sensor_calibration_date_history_5",                81 + baseRegAddress, DataType.U32        , 1,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "angle_measurement_date",                           83 + baseRegAddress, DataType.U32        , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "angle_measurement_employee",                       85 + baseRegAddress, DataType.U16        , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "temperature_response",                             86 + baseRegAddress, DataType.U16        , 1,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "polynome_coefficient_A",                           87 + baseRegAddress, DataType.FLOAT      , 1,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "polynome_coefficient_B",                           89 + baseRegAddress, DataType.FLOAT      , 1,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "polynome_coefficient_C",                           91 + baseRegAddress, DataType.FLOAT      , 1,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "temperature_measurement_date",                     93 + baseRegAddress, DataType.U32        , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "temperature_measurement_employee",                 95 + baseRegAddress, DataType.U16        , 1,    RegisterWriteLevel.HIDE  );
        // These limits are declared S16, unlike most single-register settings nearby, so negative
        // values are representable; both use the PW_PROTECTED write level.
        addRegisterDef( "lower_limit_4_20_mA_output",                       96 + baseRegAddress, DataType.S16        , 1,    RegisterWriteLevel.PW_PROTECTED  );
        addRegisterDef( "upper_limit_4_20_mA_output",                       97 + baseRegAddress, DataType.S16        , 1,    RegisterWriteLevel.PW_PROTECTED  );
        addRegisterDef( "humidity",                                         98 + baseRegAddress, DataType.U16        , 0,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "humidity_temperature",                             99 + baseRegAddress, DataType.S16        , 0,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "error_counter_humidity_sensor",                    100  + baseRegAddress, DataType.U16    , 0,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "error_counter_DAC",                                101  + baseRegAddress, DataType.U16    , 0,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "config_supports_flags",                            102  + baseRegAddress, DataType.U16    , 1,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "accelerometer_offset_X",                           103  + baseRegAddress, DataType.S16    , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_offset_Y",                           104  + baseRegAddress, DataType.S16    , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_offset_Z",                           105  + baseRegAddress, DataType.S16    , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "pressure_offset",                                  106  + baseRegAddress, DataType.S16    , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "poly_coeff_A_1_V_out",                             107  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "poly_coeff_B_1_V_out",                             109  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "poly_coeff_C_1_V_out",                             111  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "poly_coeff_D_1_V_out",                             113  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "poly_coeff_A_4_to_20_mA_offset",                   115  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "poly_coeff_B_4_to_20_mA_offset",                   117  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "poly_coeff_C_4_to_20_mA_offset",                   119  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "poly_coeff_D_4_to_20_mA_offset",                   121  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "poly_coeff_A_4_to_20_mA_gain",                     123  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "poly_coeff_B_4_to_20_mA_gain",                     125  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "poly_coeff_C_4_to_20_mA_gain",                     127  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "poly_coeff_D_4_to_20_mA_gain",                     129  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_X",                                  131  + baseRegAddress, DataType.S16    , 0,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_Y",                                  132  + baseRegAddress, DataType.S16    , 0,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_Z",                                  133  + baseRegAddress, DataType.S16    , 0,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_X_average",                          134  + baseRegAddress, DataType.S16    , 0,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_Y_average",                          135  + baseRegAddress, DataType.S16    , 0,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_Z_average",                          136  + baseRegAddress, DataType.S16    , 0,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "pressure",                                         137  + baseRegAddress, DataType.U16    , 0,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "pressure_average",                                 138  + baseRegAddress, DataType.U16    , 0,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "pressure_sensor_temperature",                      139  + baseRegAddress, DataType.S16    , 0,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "pressure_sensor_temperature_average",              140  + baseRegAddress, DataType.S16    , 0,    RegisterWriteLevel.HIDE  );
        // The three override registers share the numeric argument 3 with working_mode instead of
        // the 0 or 1 used elsewhere.
        addRegisterDef( "override_PWM_1V_out",                              141  + baseRegAddress, DataType.U16    , 3,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "override_4_to_20_mA",                              142  + baseRegAddress, DataType.U16    , 3,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "override_PWM_4_to_20_mA",                          143  + baseRegAddress, DataType.U16    , 3,    RegisterWriteLevel.HIDE  );
        // From here up to accelerometer_compensation_Wzz, almost every definition uses
        // RegisterWriteLevel.HIDE; the exceptions are the tilt, fan, heater, error-flag, uptime
        // and compensated-accelerometer registers between addresses 194 and 211.
        addRegisterDef( "D1",                                               144  + baseRegAddress, DataType.S32    , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "D2",                                               146  + baseRegAddress, DataType.S32    , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "D3",                                               148  + baseRegAddress, DataType.S32    , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "K1",                                               150  + baseRegAddress, DataType.S32    , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "K2",                                               152  + baseRegAddress, DataType.S32    , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "V_0_mA",                                           154  + baseRegAddress, DataType.S32    , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "V_24_mA",                                          156  + baseRegAddress, DataType.S32    , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "raw_DAC_feedback_signal",                          158  + baseRegAddress, DataType.S32    , 0,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "raw_PWM_4_to_20_mA_feedback_signal",               160  + baseRegAddress, DataType.S32    , 0,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "raw_VDDIO_signal",                                 162  + baseRegAddress, DataType.S32    , 0,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_offset_X_poly_coeff_A",              164  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_offset_X_poly_coeff_B",              166  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_offset_X_poly_coeff_C",              168  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_offset_X_poly_coeff_D",              170  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_offset_Y_poly_coeff_A",              172  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_offset_Y_poly_coeff_B",              174  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_offset_Y_poly_coeff_C",              176  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_offset_Y_poly_coeff_D",              178  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_offset_Z_poly_coeff_A",              180  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_offset_Z_poly_coeff_B",              182  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_offset_Z_poly_coeff_C",              184  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_offset_Z_poly_coeff_D",              186  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_gain_X",                             188  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_gain_Y",                             190  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_gain_Z",                             192  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "tilt_Z",                                           194  + baseRegAddress, DataType.U16    , 0,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "tilt_Z_average",                                   195  + baseRegAddress, DataType.U16    , 0,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "fan_speed_RPM",                                    196  + baseRegAddress, DataType.U16    , 0,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "fan_speed_lower_RPM_limit",                        197  + baseRegAddress, DataType.U16    , 1,    RegisterWriteLevel.PW_PROTECTED  );
        addRegisterDef( "heater_current_in_mA",                             198  + baseRegAddress, DataType.U16    , 0,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "fan_current_in_mA",                                199  + baseRegAddress, DataType.U16    , 0,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "heater_current_lower_limit",                       200  + baseRegAddress, DataType.U16    , 1,    RegisterWriteLevel.PW_PROTECTED  );
        addRegisterDef( "heater_current_upper_limit",                       201  + baseRegAddress, DataType.U16    , 1,    RegisterWriteLevel.PW_PROTECTED  );
        addRegisterDef( "fan_current_lower_limit",                          202  + baseRegAddress, DataType.U16    , 1,    RegisterWriteLevel.PW_PROTECTED  );
        addRegisterDef( "fan_current_upper_limit",                          203  + baseRegAddress, DataType.U16    , 1,    RegisterWriteLevel.PW_PROTECTED  );
        addRegisterDef( "error_flags",                                      204  + baseRegAddress, DataType.U16    , 0,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "uptime",                                           205  + baseRegAddress, DataType.U16    , 0,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "compensated_accelerometer_X",                      206  + baseRegAddress, DataType.S16    , 0,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "compensated_accelerometer_Y",                      207  + baseRegAddress, DataType.S16    , 0,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "compensated_accelerometer_Z",                      208  + baseRegAddress, DataType.S16    , 0,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "compensated_accelerometer_X_avg",                  209  + baseRegAddress, DataType.S16    , 0,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "compensated_accelerometer_Y_avg",                  210  + baseRegAddress, DataType.S16    , 0,    RegisterWriteLevel.READ_ONLY  );
        addRegisterDef( "compensated_accelerometer_Z_avg",                  211  + baseRegAddress, DataType.S16    , 0,    RegisterWriteLevel.READ_ONLY  );
        // The nine Wxx to Wzz floats each take two addresses, so this group runs from 212 through
        // 229.
        addRegisterDef( "accelerometer_compensation_Wxx",                   212  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_compensation_Wxy",                   214  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_compensation_Wxz",                   216  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_compensation_Wyx",                   218  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_compensation_Wyy",                   220  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_compensation_Wyz",                   222  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_compensation_Wzx",                   224  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_compensation_Wzy",                   226  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        addRegisterDef( "accelerometer_compensation_Wzz",                   228  + baseRegAddress, DataType.FLOAT  , 1,    RegisterWriteLevel.HIDE  );
        // The address jumps from 229 to 272 here; with a PV device this string starts at 4368 and
        // ends at 4375, directly before patch_level.
        addRegisterDef( "ADC_PCB_serial_number",                            272  + baseRegAddress, DataType.HF_STRING_U16, 1,  RegisterWriteLevel.READ_ONLY  );
        // patch_level is the highest definition, at relative address 280.
        addRegisterDef( "patch_level",                                      280 + baseRegAddress, DataType.U16     , 1,    RegisterWriteLevel.READ_ONLY  );
    }

    /** Sets the working mode of the sensor. Requires a password. */
    public synchronized void setWorkingMode(String key, int level) throws CommunicationException{
        // Integer.toString always yields at least one character, so the loop writes at least once
        // even when key is empty; a negative level adds a leading '-'. Example: key "ab" and level
        // 3 produce "ab3", which is written as the values 97, 98 and 51 in that order.
        String pw = key + Integer.toString(level);
        // the password is sent one character per register write
        for(char c : pw.toCharArray()){
            // Widening the char gives its UTF-16 code unit value as the number to write, not a
            // digit value: '3' becomes 51, not 3.
            long longC = c;
            // If a write throws, the method stops with the earlier characters already written and
            // the remaining ones never sent. Keeping the method synchronized stops another
            // synchronized call on the same instance from inserting writes into the middle of the
            // sequence.
            writeRegister("working_mode", longC);
        }
    }

    /** Gets the working mode of the sensor. */
    public synchronized int getWorkingMode() throws CommunicationException{

        // Left unassigned on purpose: the try and catch paths below either assign it or rethrow,
        // which satisfies Java's definite-assignment rule before the return.
        long workingMode;
        try {
            // The result of readRegister is cast straight to Long, so this path expects that
            // method to return a Long for this register.
            workingMode = (Long) readRegister("working_mode", 0);
        }
        catch(ModbusBusException e){
            // Only this one protocol exception code is converted into a value; any other
            // ModbusBusException, and any other CommunicationException from readRegister, reaches
            // the caller unchanged.
            if(e.exceptionCode == ModbusProtocol.ExceptionCodes.ILLEGAL_DATA_ADDRESS){
                // exception code 2 is reported as working mode 1
                workingMode = 1L;
            }
            else {
                throw e;
            }
        }
        // Narrows to int. working_mode is defined as a U16 register, so a value in the 0 to 65535
        // range keeps its value.
        return (int) workingMode;
    }

    /**
     * Selects the list from the type stored at construction: 12 settings for STANDARD and 24 for
     * PV_REFERENCE, each a fresh list. The null result is reached only when the instance was built
     * with a null type, because the two branches cover both enum constants.
     */
    public List<SerialSettings> getSupportedSerialSettings() {
        if (type == Type.STANDARD) {
            return ADCHwInterface.SerialSettingsConverter.getADCSerialSettings();
        } else if (type == Type.PV_REFERENCE) {
            return ADCHwInterface.SerialSettingsConverter.getADCPVSerialSettings();
        } else {
            return null;
        }
    }
}
