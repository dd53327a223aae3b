/*
 * Keeps a fixed table of sensor type names with the feature flags of each type, answers yes/no
 * questions about a type's flags, and builds a configured sensor object for a type. The static map
 * is filled once when the class loads and is then read-only. The query methods and constructSensor
 * all read that map. constructSensor uses the flags twice: first to pick a hardware interface,
 * then to pick the sensor class and the value definitions it gets.
 */
package evnelia.commlib;

import evnelia.app.UserInterfaceManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static evnelia.commlib.SensorFactory.Characteristics.*;

public class SensorFactory {

    /**
     * Flags are combined freely per type. The *_HW_INTERFACE flags choose the hardware interface,
     * NON_HF_PRODUCT and HF_OEM_PRODUCT only feed the query methods, and the rest add value
     * definitions to the sensor.
     */
    public static enum Characteristics {
        NON_HF_PRODUCT,
        HF_OEM_PRODUCT,
        ADC_HW_INTERFACE,
        ADC_PV_HW_INTERFACE,
        PV_HW_INTERFACE,
        HEATER,
        FAN,
        TILT,
        PRESSURE,
        HUMIDITY,
        ANALOG_OUTPUT_4_20_MA,
        ANALOG_OUTPUT_0_1_V
    };

    public static class CharacteristicsMap
            extends LinkedHashMap<String, List<Characteristics>> {

        public CharacteristicsMap () {
            super();
        }

        /**
         * Wraps the varargs array with Arrays.asList, so each entry is a fixed-size list. Like any
         * map put, it returns the list it replaced, or null. A repeated key overwrites the earlier
         * flags but keeps the key's first position in iteration order.
         */
        public List<Characteristics> put (String key, Characteristics... characteristics) {
            return super.put(key, Arrays.asList(characteristics));
        }
    };

    /**
     * Specifications of features for each supported sensor type.
     */
    public static final Map<String, List<Characteristics>> sensorCharacteristics = generateSensorCharacteristics();

    /**
     * The unmodifiable wrapper keeps callers from adding or removing types. Iteration follows the
     * order of the put calls below.
     */
    private static Map<String, List<Characteristics>> generateSensorCharacteristics () {
        CharacteristicsMap chars = new CharacteristicsMap();

        // order of Characteristics declarations is not important
        chars.put("SR05-DA1",       ADC_HW_INTERFACE,
                                    ANALOG_OUTPUT_0_1_V);
        chars.put("SR05-DA2",       ADC_HW_INTERFACE,
                                    ANALOG_OUTPUT_4_20_MA);
        chars.put("SR05-D1A3",      ADC_HW_INTERFACE,
                                    ANALOG_OUTPUT_0_1_V);
        chars.put("SR05-D1A3-PV",   ADC_PV_HW_INTERFACE,
                                    ANALOG_OUTPUT_0_1_V);
        chars.put("SR05-D2A2",      ADC_HW_INTERFACE,
                                    ANALOG_OUTPUT_4_20_MA);
        chars.put("SR05-LB-D1A3",   HF_OEM_PRODUCT,
                                    ADC_HW_INTERFACE,
                                    ANALOG_OUTPUT_0_1_V);

        chars.put("SR15-D1",        ADC_HW_INTERFACE);
        chars.put("SR15-D2A2",      ADC_HW_INTERFACE,
                                    ANALOG_OUTPUT_4_20_MA);
        chars.put("SR20-D1",        ADC_HW_INTERFACE);
        chars.put("SR20-D2",        ADC_HW_INTERFACE,
                                    ANALOG_OUTPUT_4_20_MA);
        chars.put("SR22-D2",        ADC_HW_INTERFACE,
                                    ANALOG_OUTPUT_4_20_MA);

        chars.put("SR25-D1",        ADC_HW_INTERFACE);
        chars.put("SR25-D2",        ADC_HW_INTERFACE,
                                    ANALOG_OUTPUT_4_20_MA);

        chars.put("SR30-D1",        ADC_HW_INTERFACE,
                                    HEATER, FAN, TILT, PRESSURE, HUMIDITY);
        chars.put("SR30-M2-D1",     ADC_HW_INTERFACE,
                                    HEATER, FAN, TILT, PRESSURE, HUMIDITY);
        chars.put("SR30-LB-D1",     HF_OEM_PRODUCT,
                                    ADC_HW_INTERFACE,
                                    HEATER, FAN, TILT, PRESSURE, HUMIDITY);
        chars.put("SR30-C-D1",      HF_OEM_PRODUCT,
                                    ADC_HW_INTERFACE,
                                    HEATER, FAN, TILT, PRESSURE, HUMIDITY);
        chars.put("DR30-D1",        ADC_HW_INTERFACE,
                                    HEATER, TILT, PRESSURE, HUMIDITY);

        chars.put("Si-RS485TC-T-MB",NON_HF_PRODUCT,
                                    PV_HW_INTERFACE);

        chars.put("Virtual SR30-D1",ADC_HW_INTERFACE,
                                    HEATER, FAN, TILT, PRESSURE, HUMIDITY);
        return Collections.unmodifiableMap(chars);
    }

    /**
     * Returns the same read-only map each time, not a copy.
     */
    public static Map<String, List<Characteristics>> getSensorCharacteristics () {
        return sensorCharacteristics;
    }

    /**
     * The match is exact and case-sensitive against the keys in the table.
     */
    public static boolean isKnownSensorType (String type) {
        return sensorCharacteristics.containsKey(type);
    }

    public static boolean isNonEvneliaSensorType (String type) {
        // This guard makes an unknown type give false rather than failing on a null list from get.
        // The three methods below use the same guard.
        if (!isKnownSensorType(type))
            return false;

        return sensorCharacteristics.get(type).contains(NON_HF_PRODUCT);
    }

    public static boolean isOEMSensorType (String type) {
        if (!isKnownSensorType(type))
            return false;

        return sensorCharacteristics.get(type).contains(HF_OEM_PRODUCT);
    }

    public static boolean isADCSensorType (String type) {
        if (!isKnownSensorType(type))
            return false;

        return sensorCharacteristics.get(type).contains(ADC_HW_INTERFACE);
    }

    public static boolean isADCPVSensorType (String type) {
        if (!isKnownSensorType(type))
            return false;

        return sensorCharacteristics.get(type).contains(ADC_PV_HW_INTERFACE);
    }

    /**
     * Construct new Sensor with appropriate hardware interface and value definitions.
     *
     * @param asType Sensor type (e.g. "SR30-D1").
     * @return Sensor
     */
    public static Sensor constructSensor (String asType) {
        List<Characteristics> charList = sensorCharacteristics.get(asType);

        // An unknown type still yields a sensor. For example, "SR99" has no flags, so it reaches
        // the default at 160 and gets ADC STANDARD. It then takes the branch at 177 with only the
        // common value definitions.
        if (charList == null) {  // unknown type: continue with no characteristics
            if (UserInterfaceManager.sensorOperationsVerbose)
                System.out.println("[warning] Unknown sensor connected: " + asType);

            charList = Collections.EMPTY_LIST;
        }

        ModbusHwInterface hwi;
        // The checks run in a fixed order, so if a type listed several interface flags, the first
        // match would win. For example, "SR05-D1A3-PV" lists only ADC_PV_HW_INTERFACE and gets
        // PV_REFERENCE.
        if (charList.contains(ADC_HW_INTERFACE))
            hwi = new ADCHwInterface(ADCHwInterface.Type.STANDARD);
        else if (charList.contains(ADC_PV_HW_INTERFACE))
            hwi = new ADCHwInterface(ADCHwInterface.Type.PV_REFERENCE);
        else if (charList.contains(PV_HW_INTERFACE))
            hwi = new PVHwInterface();
        else {
            if (UserInterfaceManager.sensorOperationsVerbose)
                System.out.println("[warning] No HW interface defined for " + asType + ", defaulting to ADC standard HW interface");

            hwi = new ADCHwInterface(ADCHwInterface.Type.STANDARD);
        }

        ModbusSensor s;
        // The sensor class is chosen from the PV flag and the exact type string, not from the
        // interface chosen above. "Si-RS485TC-T-MB" gets PVHwInterface and PVSensor. "Virtual
        // SR30-D1" gets ADC STANDARD and a VirtualbusSensor, and its HEATER and other flags are
        // not used.
        if (charList.contains(PV_HW_INTERFACE)) {
            PVSensor pvSensor = new PVSensor(asType, hwi);
            // no further definitions for PV sensor
            s = pvSensor;
        }
        else if (asType.equals("Virtual SR30-D1")) {
            VirtualbusSensor virtualbusSensor = new VirtualbusSensor(hwi);
            s = virtualbusSensor;
        }
        else {
            EvneliaSISensor hfSensor = new EvneliaSISensor(asType, hwi);

            // Common definitions come first, then each optional group whose flag is present. For
            // example, SR30-D1 adds all five groups, while DR30-D1 adds the same groups except
            // fan.
            hfSensor.addCommonValueDefs();

            if (charList.contains(HEATER))
                hfSensor.addHeaterValueDefs();
            if (charList.contains(FAN))
                hfSensor.addFanValueDefs();
            if (charList.contains(TILT))
                hfSensor.addTiltValueDefs();
            if (charList.contains(PRESSURE))
                hfSensor.addPressureValueDefs();
            if (charList.contains(HUMIDITY))
                hfSensor.addHumidityValueDefs();
            // The range is passed as {low, high} with its unit. SR05-DA1 gets {0, 1} in "V" and
            // SR05-DA2 gets {4, 20} in "mA".
            if (charList.contains(ANALOG_OUTPUT_0_1_V))
                hfSensor.addAnalogOutputValueDefs(new float[]{0f, 1f}, "V");
            if (charList.contains(ANALOG_OUTPUT_4_20_MA))
                hfSensor.addAnalogOutputValueDefs(new float[]{4f, 20f}, "mA");

            s = hfSensor;
        }

        // Every branch assigns s, so the result is never null, even for an unknown type.
        return s;
    }


}
