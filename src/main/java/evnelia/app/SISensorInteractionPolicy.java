/*
 * Maps a sensor type string to a set of public boolean flags that say which readings and controls
 * the interface should offer. A new instance starts with the basic read flags and analog-output
 * change on and every extra SI feature off. Each factory method then overrides only what differs
 * for its sensor family. getPolicy picks the factory by exact type string and falls back to the
 * defaults for any type it does not list. Each call returns a fresh instance, so a caller can
 * change its flags without affecting other callers.
 */
package evnelia.app;

import evnelia.commlib.Sensor;

public class SISensorInteractionPolicy {

    // sensor read operations
    public boolean showTemperature = true;
    /**
     * These defaults mean a plain new instance already equals the generic policy, so factory
     * methods set only the flags that differ.
     */
    public boolean showIrradiance = true;
    public boolean showAnalogOutput = true;
    public boolean changeSensitivity = true;
    // control operations
    public boolean changeAnalogOutput = true;
    // additional SI settings
    public boolean showHumidity = false;
    public boolean showHeaterCurrent = false;
    public boolean showTilt = false;
    public boolean showLevellingInterface = false;
    public boolean showPressure = false;
    public boolean showFanSpeed = false;
    public boolean showHeaterStatus = false;
    public boolean showFanStatus = false;
    public boolean changeHeaterStatus = false;
    public boolean changeFanStatus = false;
    public boolean showAcceleration = false;
    public boolean showHeaterDefaultOn = false;
    public boolean showFanDefaultOn = false;
    public boolean changeHeaterDefaultOn = false;
    public boolean changeFanDefaultOn = false;

    public static SISensorInteractionPolicy getPolicy(String sensorType) {

        // A String switch compares exactly and is case sensitive, and it throws
        // NullPointerException for a null sensorType.
        switch (sensorType) {
            case "SR20-D2": {
                return getSR20D2Policy();
            }
            case "SR05-DA1":
            case "SR05-D1A3":
            case "SR05-D1A3-PV":
            case "SR05-LB-D1A3":
            case "SR05-DA2":
            case "SR05-D2A2":
            // SR15-D2A2 shares the SR05 flags, while SR15-D1 gets its own policy.
            case "SR15-D2A2": {
                return getSR05Policy();
            }
            case "SR15-D1": {
                return getSR15D1Policy();
            }
            case "SR30-D1":
            case "SR30-LB-D1": {
                return getSR30D1Policy();
            }
            case "DR30-D1": {
                return getDR30D1Policy();
            }
            default:
                // Any type not listed, including an empty string, gets the default flags.
                return getGenericSIPolicy();
        }

    }

    public static SISensorInteractionPolicy getPolicy(Sensor s) {
        // Looks up the policy by the sensor's type string.
        return getPolicy(s.getType());
    }

    public static SISensorInteractionPolicy getGenericSIPolicy() {
        SISensorInteractionPolicy policy = new SISensorInteractionPolicy();
        return policy;
    }

    public static SISensorInteractionPolicy getSR05Policy() {
        SISensorInteractionPolicy policy = new SISensorInteractionPolicy();
        // showAnalogOutput is already true by default, so the resulting flags are the same as the
        // generic policy's.
        policy.showAnalogOutput = true;
        return policy;
    }

    public static SISensorInteractionPolicy getSR15D1Policy() {
        SISensorInteractionPolicy policy = new SISensorInteractionPolicy();
        // Differs from the defaults only in hiding analog output; changeAnalogOutput keeps its
        // default of true.
        policy.showAnalogOutput = false;
        return policy;
    }

    public static SISensorInteractionPolicy getSR20D2Policy() {
        SISensorInteractionPolicy policy = new SISensorInteractionPolicy();
        policy.showAnalogOutput = true;
        return policy;
    }

    /**
     * Turns on humidity, tilt, levelling, fan speed, heater current and the heater and fan status
     * and default-on flags. Pressure and acceleration keep their default of false.
     */
    public static SISensorInteractionPolicy getSR30D1Policy() {
        SISensorInteractionPolicy policy = new SISensorInteractionPolicy();

        policy.showHumidity = true;
        policy.showTilt = true;
        policy.showLevellingInterface = true;

        policy.showFanSpeed = true;
        policy.showHeaterCurrent = true;
        policy.showHeaterStatus = true;
        policy.showHeaterStatus = true;
        policy.showFanStatus = true;
        policy.changeHeaterStatus = true;
        policy.changeFanStatus = true;
        policy.showHeaterDefaultOn = true;
        policy.showFanDefaultOn = true;
        policy.changeHeaterDefaultOn = true;
        policy.changeFanDefaultOn = true;
        return policy;
    }

    /**
     * Turns on humidity, tilt and the heater flags only; levelling and fan speed are set false
     * explicitly, and the other fan flags keep their false default.
     */
    public static SISensorInteractionPolicy getDR30D1Policy() {
        SISensorInteractionPolicy policy = new SISensorInteractionPolicy();
        policy.showHumidity = true;
        policy.showTilt = true;
        policy.showLevellingInterface = false;

        policy.showFanSpeed = false;
        policy.showHeaterCurrent = true;
        policy.showHeaterStatus = true;
        policy.showHeaterStatus = true;
        policy.changeHeaterStatus = true;
        policy.showHeaterDefaultOn = true;
        policy.changeHeaterDefaultOn = true;
        return policy;
    }
}
