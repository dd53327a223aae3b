package evnelia.utils;

import evnelia.commlib.Sensor;

import java.util.HashMap;
import java.util.Map;

/**
 * An instance of UnknownSensor is used when connected to a sensor of which we cannot immediately read the type, e.g. because the
 *   password or serial settings are not correct.
 *
 * We should give something reasonable to the user. We do that by remembering a name for each unique sensor (sensor object reference)
 *   that we encounter that is unknown.
 * The name can be obtained by using the method {@link #getUnknownSensorName(Sensor)} with a sensor
 *   reference as argument. The name remains the same for a certain sensor.
 *
 */
public class UnknownSensor {

    /**
     * Static and shared by all callers. Lookup goes through Sensor's equals and hashCode.
     */
    private static Map<Sensor, String> unknownSensors = new HashMap<>();
    /**
     * Never decremented, so removing a sensor does not free its number. A sensor seen again
     * afterwards gets a new name.
     */
    private static int namesGiven = 0;


    /**
     * Remove a sensor from the name cache.
     *
     * @param sensor the sensor to remove
     */
    public static void removeSensor(Sensor sensor) {
        if (unknownSensors.containsKey(sensor)) {
            unknownSensors.remove(sensor);
        }
    }

    /**
     * Every unique unknown sensor (sensor object) gets a name starting with "UNK". For the same sensor the
     *   same name will be returned, for other sensors a name based on the number of names given so far.
     *
     * @param sensor the sensor of which we need to get a name
     * @return a sensor name that remains the same for the same sensor object
     */
    public static String getUnknownSensorName(Sensor sensor) {

        // return the cached name if the sensor is already a key in the unknownSensors map
        if (unknownSensors.containsKey(sensor)) {
            return unknownSensors.get(sensor);
        } else {
            // Pre-increment, so the first name is "UNK0001".
            String result = "UNK" + createNumberFromCurrentCount(++namesGiven);
            unknownSensors.put(sensor, result);
            return result;
        }

    }

    private static String createNumberFromCurrentCount(int count) {
        String currentCount = Integer.toString(count);
        // Pads to four digits: 7 gives "0007", 42 gives "0042", 123 gives "0123". From 1000 on a
        // single zero is still prefixed, so 1234 gives "01234".
        if (count < 10) {
            return "000" + currentCount;
        } else if (count < 100) {
            return "00" + currentCount;
        } else {
            return "0" + currentCount;
        }
    }
}
