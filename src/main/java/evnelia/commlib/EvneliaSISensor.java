package evnelia.commlib;

/**
 * The EvneliaSISensor holds basic functions that apply to all sensors using
 * the International System of Units (SI).
 * 
 */

public class EvneliaSISensor extends ADCSensor {

    /**
     * Creates a sensor instance that uses a hardware interface to communicate with
     * this sensor.
     * 
     * Applications should use {@link SensorFactory} to create sensors.
     *
     * @param type        the sensor type
     * @param hwInterface object representing physical and/or I/O properties
     */

    protected EvneliaSISensor(String type, HwInterface hwInterface) {
        // Adds nothing beyond ADCSensor; the type string and hardware interface are passed up
        // unchanged.
        super(type, hwInterface);
    }

}
