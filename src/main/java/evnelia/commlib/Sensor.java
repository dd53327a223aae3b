/*
 * Defines the common sensor contract: a type string, a HwInterface, and values addressed by
 * ValueID. When getValue is called without a cache level, it picks one per ID: measurements use
 * MEASURE_CL and other values DEFAULT_CL, unless a forced read requests MEASURE_CL. Subclasses
 * supply the value lookup and the actual reads and writes. Results come back as Value objects
 * whose accessors cast the stored object to the requested type. Registered listeners receive
 * sensor events through fireEvent, which reports whether any listener blocked the event.
 */
package evnelia.commlib;

import evnelia.commlib.exceptions.CommunicationException;
import evnelia.utils.Angle;
import evnelia.utils.Vector3;

import java.util.ArrayList;
import java.util.List;

public abstract class Sensor {
    public String type;
    public HwInterface hwInterface;


    public enum SensorEvent {
        CONNECTED,
        DISCONNECTED,
        MOVED
    }


    public enum ValueID {
        restart_sensor,
        self_check_thermopile,
        device_address,
        serial_settings,
        type,
        serial_number,
        hardware_version,
        firmware_version,
        sensitivity,
        sensor_resistance,
        calibration_date,
        calibration_sensitivity_history,
        calibration_date_history,
        calibration_history,
        irradiance,
        temperature,
        temperature_polynome_coefficients,
        configuration_flags,

        internal_humidity,
        internal_humidity_temperature,
        pressure,
        heater_status,
        heater_current,
        acceleration_vector,
        tilt_wrt_z_axis,

        analog_output_range,
        analog_output_limits,

        fan_status,
        fan_current,
        fan_speed;

        /**
         * Measurement IDs such as irradiance or fan_speed get MEASURE_CL; every other ID, e.g.
         * serial_number, falls through to DEFAULT_CL.
         */
        public static int getCacheLevel(ValueID valueId) {
            switch(valueId) {
                case sensitivity:
                case irradiance:
                case temperature:
                case temperature_polynome_coefficients:
                case internal_humidity:
                case internal_humidity_temperature:
                case pressure:
                case heater_status:
                case heater_current:
                case acceleration_vector:
                case tilt_wrt_z_axis:
                case fan_status:
                case fan_current:
                case fan_speed:
                    return HwInterface.MEASURE_CL;
            }
            return HwInterface.DEFAULT_CL;
        }
    }

    /**
     * Result of a read whose fields are final and set once.
     */
    public static class Value {
        public final ValueID id;
        public final String name;
        public final Object value;
        public final String units;

        public Value(ValueID id, String name, Object value, String units) {
            this.id = id;
            this.name = name;
            this.value = value;
            this.units = units;
        }

        @Override
        public String toString() {
            // Empty units give only the value, e.g. "5"; otherwise a space separates them, e.g.
            // "123.4 W/m²".
            if(units.length() > 0)
                return value.toString()+" "+units;

            return value.toString();
        }

        /**
         * Each accessor casts the stored object and needs its exact boxed type, so asFloat on a
         * Long throws ClassCastException.
         */
        public float asFloat() {
            return (float)value;
        }

        public long asLong() {
            return (long)value;
        }

        public String asString() {
            return (String)value;
        }

        public boolean asBoolean() {
            return (boolean)value;
        }

        public Angle asAngle() {
            return (Angle)value;
        }

        public Vector3 asVector3() {
            return (Vector3)value;
        }

        /**
         * Unchecked cast, so a wrong T fails only where the caller uses the result.
         */
        public <T> T asType() {
            return (T)value;
        }
    }

    public static class CalibrationHistoryEntry {
        public String date;
        public float sensitivity;

        public CalibrationHistoryEntry(String date, float sensitivity) {
            this.date = date;
            this.sensitivity = sensitivity;
        }

        @Override
        public String toString() {
            return String.format("%s : %f",date,sensitivity);
        }
    }



    protected List<SensorEventListener> eventListeners = new ArrayList<>();


    public Sensor(String type, HwInterface hwInterface) {
        this.type = type;
        this.hwInterface = hwInterface;
    }


    public String getType() {
        return type;
    }

    /**
     * Reads serial_number at its default cache level; only CommunicationException maps to
     * "UNKNOWN", and other exceptions propagate.
     */
    public String getIdentifier() {
        try {
            return this.getValue(ValueID.serial_number).asString();
        }
        catch (CommunicationException ce) {
            return "UNKNOWN";
        }
    }

    public abstract List<ValueID> availableReadValues();
    public abstract List<ValueID> availableWriteValues();
    public abstract boolean hasReadValue(ValueID id);
    public abstract boolean hasWriteValue(ValueID id);

    public abstract Value getValue(ValueID id, int cacheLevel) throws CommunicationException;
    public abstract String getValueUnits(ValueID id);
    /**
     * forceRead true always uses MEASURE_CL; false behaves like getValue(id).
     */
    public Value getValue(ValueID id, boolean forceRead) throws CommunicationException {
        int cl = forceRead?HwInterface.MEASURE_CL:ValueID.getCacheLevel(id);
        return getValue(id,cl);
    }
    public Value getValue(ValueID id) throws CommunicationException {
        return getValue(id,ValueID.getCacheLevel(id));
    }
    public abstract void setValue(ValueID id, Object value) throws CommunicationException;

    public abstract void restart() throws CommunicationException;

    public String getBusName() {
        return hwInterface.getBusName();
    }

    public void clearCache() {
        hwInterface.clearCache();
    }


    public void addEventListener(SensorEventListener eventListener) {
        eventListeners.add(eventListener);
    }

    public void removeEventListener(SensorEventListener eventListener) {
        eventListeners.remove(eventListener);
    }

    /**
     * Calls every listener, even after one returns false. The result is true only if all returned
     * true, and true when there are no listeners.
     */
    protected boolean fireEvent(SensorEvent se) {
        boolean notBlocked = true;
        for(SensorEventListener el : eventListeners) {
            if(!el.sensorEventFired(this,se))
                notBlocked = false;
        }
        return notBlocked;
    }

    public interface SensorEventListener {
        boolean sensorEventFired(Sensor sensor, SensorEvent event);
    }
}
