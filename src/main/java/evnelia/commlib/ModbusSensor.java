/*
 * Exposes a Modbus device as named sensor values by mapping each ValueID to a definition. A read
 * definition lists parameter strings of the form "type/id". getValue splits each one, fetches it
 * through readParameter, which sends "reg" and "coil" to the ModbusHwInterface, and passes the raw
 * values in list order to a converter that builds the result. Writes run the other way: a write
 * converter splits one value into per-parameter objects, and writeParameter stores them in order.
 * Offline definitions keep a value in memory, take precedence over both other maps and never touch
 * hardware. Definitions must be registered with the add methods before values are read or written,
 * and subclasses can add parameter types by overriding readParameter and writeParameter.
 */
package evnelia.commlib;

import evnelia.app.UserInterfaceManager;
import evnelia.commlib.exceptions.CommunicationException;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ModbusSensor extends Sensor {
    public ModbusSensor(String type, HwInterface hwInterface) {
        super(type,hwInterface);
    }


    /**
     * Inner (non-static) class, so code outside ModbusSensor needs an enclosing sensor to build
     * one, e.g. sensor.new ValueReadDefinition(...). The add helpers below construct it for
     * callers.
     */
    public class ValueReadDefinition {
        public ValueID id;
        public String name;
        public String units;
        public String[] parameterIds;
        public ValueReadConverter converter;

        public ValueReadDefinition(ValueID id, String name, String units, String[] parameterIds, ValueReadConverter converter) {
            this.id = id;
            this.name = name;
            this.units = units;
            this.parameterIds = parameterIds;
            this.converter = converter;
        }

        public ValueReadDefinition(ValueID id, String name, String units, String singleParameterId, ValueReadConverter converter) {
            this.id =id;
            this.name = name;
            this.units = units;
            this.parameterIds = new String[]{ singleParameterId };
            this.converter = converter;
        }

        public ValueReadDefinition(ValueID id, String name, String units, String singleParameterId) {
            this.id =id;
            this.name = name;
            this.units = units;
            this.parameterIds = new String[]{ singleParameterId };
            // Pass-through converter: the value of the single parameter becomes the result
            // unchanged.
            this.converter = (paramVals) -> paramVals[0];
        }
    }

    /**
     * Mirror of ValueReadDefinition for writes: the converter must return one object per entry in
     * parameterIds, in the same order.
     */
    public class ValueWriteDefinition {
        public ValueID id;
        public String name;
        public String units;
        public String[] parameterIds;
        public ValueWriteConverter converter;

        public ValueWriteDefinition(ValueID id, String name, String units, String[] parameterIds, ValueWriteConverter converter) {
            this.id = id;
            this.name = name;
            this.units = units;
            this.parameterIds = parameterIds;
            this.converter = converter;
        }

        public ValueWriteDefinition(ValueID id, String name, String units, String singleParameterId, ValueWriteConverter converter) {
            this.id = id;
            this.name = name;
            this.units = units;
            this.parameterIds = new String[]{singleParameterId};
            this.converter = converter;
        }

        public ValueWriteDefinition(ValueID id, String name, String units, String singleParameterId) {
            this.id = id;
            this.name = name;
            this.units = units;
            this.parameterIds = new String[]{singleParameterId};
            // Wraps the written value in a one-element array so it goes unchanged to the single
            // parameter.
            this.converter = (value) -> new Object[]{value};
        }
    }

    /**
     * Holds a value only in memory: getValue returns it, setValue replaces it, and no hardware is
     * accessed.
     */
    public class OfflineValueDef {
        public ValueID id;
        public String name;
        public String units;
        public Object value;

        public OfflineValueDef(ValueID id, String name, String units, Object value) {
            this.id = id;
            this.name = name;
            this.value = value;
            this.units = units;
        }

        /**
         * Builds a new Value on each call, so a later setValue that replaces the reference does
         * not change Values already returned.
         */
        public Value toValue() {
            return new Value(id, name, value, units);
        }
    }


    /**
     * Insertion-ordered maps, so the lists built below follow registration order. Re-adding an ID
     * replaces its definition but keeps its original position.
     */
    protected Map<ValueID,OfflineValueDef> offlineValueMap = new LinkedHashMap<>();
    protected Map<ValueID,ValueReadDefinition> valueReadMap = new LinkedHashMap<>();   //map for all values (registers) that can be read
    protected Map<ValueID,ValueWriteDefinition> valueWriteMap = new LinkedHashMap<>(); //map for all values (registers) that can be written to

    @Override
    public List<ValueID> availableReadValues() {
        // Offline IDs come first, and an ID present in both maps appears twice in the list.
        List<ValueID> vals = new ArrayList<>();
        vals.addAll(offlineValueMap.keySet());
        vals.addAll(valueReadMap.keySet());
        return vals;
    }

    @Override
    public List<ValueID> availableWriteValues() {
        List<ValueID> vals = new ArrayList<>();
        vals.addAll(offlineValueMap.keySet());
        vals.addAll(valueWriteMap.keySet());
        return vals;
    }

    @Override
    public boolean hasReadValue(ValueID id) {
        return offlineValueMap.containsKey(id) || valueReadMap.containsKey(id);
    }

    @Override
    public boolean hasWriteValue(ValueID id) {
        return offlineValueMap.containsKey(id) || valueWriteMap.containsKey(id);
    }

    /**
     * Offline values win over read definitions. For a read definition, every parameter is fetched
     * at the given cache level before the converter runs, all under this sensor's lock, so no
     * other synchronized call on the same sensor can run between the parameter reads.
     */
    @Override
    public synchronized Value getValue(ValueID id, int cacheLevel) throws CommunicationException {
        if(offlineValueMap.containsKey(id))
            return offlineValueMap.get(id).toValue();

        // Unknown IDs throw IllegalArgumentException rather than CommunicationException, and the
        // console warning is printed only in verbose mode.
        if(!valueReadMap.containsKey(id)) {
            if(UserInterfaceManager.sensorOperationsVerbose)
                System.out.println("[warning] Unknown sensor read value: "+id);
            throw new IllegalArgumentException("Unknown sensor read value: "+id);
        }

        ValueReadDefinition vd = valueReadMap.get(id);

        Object[] paramVals = new Object[vd.parameterIds.length];
        for(int i=0; i<vd.parameterIds.length; i++) {
            // For example, "reg/irradiance" gives ["reg","irradiance"], while "reg/a/b" gives
            // three parts and is rejected.
            String[] paramParts = vd.parameterIds[i].split("/");
            if(paramParts.length != 2)
                throw new IllegalArgumentException("Invalid parameter definition: "+vd.parameterIds[i]);
            paramVals[i] = readParameter(paramParts[0],paramParts[1],cacheLevel);
        }

        // paramVals[i] holds the raw value of parameterIds[i], so a converter indexes its input in
        // definition order.
        Object value = vd.converter.get(paramVals);
        return new Value(id,vd.name,value,vd.units);
    }

    /**
     * hwInterface must be a ModbusHwInterface, otherwise the cast throws ClassCastException. Only
     * "reg" and "coil" are known here; any other type throws IllegalArgumentException unless an
     * override handles it first.
     */
    public synchronized Object readParameter(String paramType, String paramId, int cacheLevel) throws CommunicationException {
        ModbusHwInterface modbusHwInterface = (ModbusHwInterface)hwInterface;
        switch (paramType) {
            case "reg":
                return modbusHwInterface.readRegister(paramId,cacheLevel);
            case "coil":
                return modbusHwInterface.readCoil(paramId,cacheLevel);
            default:
                throw new IllegalArgumentException("Invalid parameter definition: " + paramType + "/" + paramId);
        }
    }

    /**
     * Looks in the offline, then read, then write definitions and returns the first match, so an
     * ID defined in several maps reports the units of the earliest one.
     */
    @Override
    public String getValueUnits(ValueID id) {
        if(offlineValueMap.containsKey(id))
            return offlineValueMap.get(id).units;

        if(valueReadMap.containsKey(id))
            return valueReadMap.get(id).units;

        if(valueWriteMap.containsKey(id))
            return valueWriteMap.get(id).units;

        throw new IllegalArgumentException("Unknown sensor value: "+id);
    }

    /**
     * Offline definitions are overwritten in memory and nothing is sent. Otherwise the write
     * converter runs once, then each parameter is written in list order; if one write throws, the
     * parameters written before it stay written.
     */
    @Override
    public synchronized void setValue(ValueID id, Object value) throws CommunicationException {
        if(offlineValueMap.containsKey(id)) {
            offlineValueMap.get(id).value = value;
            return;
        }

        if(!valueWriteMap.containsKey(id))
            throw new IllegalArgumentException("Unknown sensor write value: "+id);

        ValueWriteDefinition vd = valueWriteMap.get(id);

        // The array needs at least as many elements as parameterIds, because element i is written
        // to parameterIds[i].
        Object[] paramVals = vd.converter.get(value);

        for(int i=0; i<vd.parameterIds.length; i++) {
            String[] paramParts = vd.parameterIds[i].split("/");
            if(paramParts.length != 2)
                throw new IllegalArgumentException("Invalid parameter definition: "+vd.parameterIds[i]);
            writeParameter(paramParts[0],paramParts[1],paramVals[i]);
        }
    }

    public synchronized void writeParameter(String paramType, String paramId, Object value) throws CommunicationException {
        ModbusHwInterface modbusHwInterface = (ModbusHwInterface)hwInterface;

        switch (paramType) {
            case "reg":
                modbusHwInterface.writeRegister(paramId, value);
                break;
            case "coil":
                modbusHwInterface.writeCoil(paramId, value);
                break;
            default:
                throw new IllegalArgumentException("Invalid parameter definition: " + paramType + "/" + paramId);
        }
    }

    /**
     * Boxes ints as Long, the type that converters such as PVSensor's device address cast with
     * (long)value; e.g. setValue(id, 5) passes Long 5 on.
     */
    public synchronized void setValue(ValueID id, int value) throws CommunicationException {
        setValue(id,Long.valueOf(value));
    }

    /**
     * Narrows to float and boxes as Float, which Value.asFloat can unbox. Precision beyond float
     * is lost, e.g. 0.1 becomes the nearest float.
     */
    public synchronized void setValue(ValueID id, double value) throws CommunicationException {
        setValue(id,Float.valueOf((float)value));
    }


    public void addOfflineValueDef(OfflineValueDef vd) {
        offlineValueMap.put(vd.id, vd);
    }

    public void addOfflineValueDef(ValueID id, String name, String units, Object value) {
        addOfflineValueDef(new OfflineValueDef(id,name,units,value));
    }


    public void addValueReadDef(ValueReadDefinition vd) {
        valueReadMap.put(vd.id,vd);
    }

    public void addValueReadDef(ValueID id, String name, String units, String[] parameterIds, ValueReadConverter converter) {
        addValueReadDef(new ValueReadDefinition(id,name,units,parameterIds,converter));
    }

    public void addValueReadDef(ValueID id, String name, String units, String singleParameterId, ValueReadConverter converter) {
        addValueReadDef(new ValueReadDefinition(id,name,units,singleParameterId,converter));
    }

    public void addValueReadDef(ValueID id, String name, String units, String singleParameterId) {
        addValueReadDef(new ValueReadDefinition(id,name,units,singleParameterId));
    }


    public void addValueWriteDef(ValueWriteDefinition vd) {
        valueWriteMap.put(vd.id,vd);
    }

    public void addValueWriteDef(ValueID id, String name, String units, String[] parameterIds, ValueWriteConverter converter) {
        addValueWriteDef(new ValueWriteDefinition(id,name,units,parameterIds,converter));
    }

    public void addValueWriteDef(ValueID id, String name, String units, String singleParameterId, ValueWriteConverter converter) {
        addValueWriteDef(new ValueWriteDefinition(id, name, units, singleParameterId, converter));
    }

    public void addValueWriteDef(ValueID id, String name, String units, String singleParameterId) {
        addValueWriteDef(new ValueWriteDefinition(id, name, units, singleParameterId));
    }


    /**
     * Registers one parameter for both reading and writing with pass-through converters, so
     * "reg/x" is read and written as its raw value.
     */
    public void addValueReadWriteDef(ValueID id, String name, String units, String singleParameterId) {
        addValueReadDef(new ValueReadDefinition(id,name,units,singleParameterId));
        addValueWriteDef(new ValueWriteDefinition(id,name,units,singleParameterId));
    }


    /**
     * Always throws; sensors that can restart override it, as PVSensor does.
     */
    @Override
    public void restart() throws CommunicationException {
        throw new UnsupportedOperationException("Not implemented: restart for general sensors");
    }

    @Override
    public String getBusName() {
        return hwInterface.getBusName();
    }

    /**
     * Receives the raw parameter values in parameterIds order and returns the combined value.
     */
    public interface ValueReadConverter {
        Object get(Object[] paramVals);
    }

    /**
     * Splits one written value into the objects written to each parameter, in parameterIds order.
     */
    public interface ValueWriteConverter {
        Object[] get(Object value);
    }
}
