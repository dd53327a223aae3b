/*
 * Defines the PV sensor's values on top of ModbusSensor. Irradiance and temperature come from
 * registers scaled by 0.1, serial settings are read and written as a "comm" parameter, and the
 * device address is write-only. readParameter and writeParameter send "comm" parameters to
 * PVHwInterface and pass other types to ModbusSensor, so hwInterface must be a PVHwInterface.
 */
package evnelia.commlib;

import evnelia.commlib.exceptions.CommunicationException;

public class PVSensor extends ModbusSensor {
    public PVSensor(String type, HwInterface hwInterface) {
        super(type,hwInterface);

        // Raw register values must arrive as Long: a raw 1234 gives 123.4f W/m², and a signed
        // temperature of -52 gives -5.2f °C.
        addValueReadDef(Sensor.ValueID.irradiance,"irradiance","W/m\u00B2","reg/irradiance",(Object[] paramVals) -> ((long)paramVals[0])*0.1f);
        addValueReadDef(Sensor.ValueID.temperature,"temperature","\u00B0C","reg/cell_temperature_signed",(Object[] paramVals) -> ((long)paramVals[0])*0.1f);
        // Only the low byte of the Long address is sent, so 300 becomes 44.
        addValueWriteDef(Sensor.ValueID.device_address,"device address","","comm/device_address",(Object value) -> { return new Object[] { new byte[]{(byte)(long)value} }; });
        addValueReadDef(Sensor.ValueID.serial_settings,"serial settings","","comm/communication_parameter",(Object[] paramVals) -> {
            byte[] commParam = (byte[])paramVals[0];
            return PVHwInterface.SerialSettingsConverter.toSerialSettings(commParam);
        });
        addValueWriteDef(Sensor.ValueID.serial_settings,"serial settings","","comm/communication_parameter",(Object value) -> {
            return new Object[] {PVHwInterface.SerialSettingsConverter.toCommParam((SerialSettings)value)};
        });
    }


    @Override
    public void restart() throws CommunicationException {
        PVHwInterface pvHwi = (PVHwInterface)hwInterface;
        pvHwi.restart();
    }

    @Override
    public synchronized Object readParameter(String paramType, String paramId, int cacheLevel) throws CommunicationException {
        if(paramType.equals("comm")) {
            PVHwInterface pvHwi = (PVHwInterface)hwInterface;
            return pvHwi.readCommunicationParameter(paramId);
        }

        return super.readParameter(paramType,paramId,cacheLevel);
    }

    @Override
    public synchronized void writeParameter(String paramType, String paramId, Object value) throws CommunicationException {
        if(paramType.equals("comm")) {
            PVHwInterface pvHwi = (PVHwInterface)hwInterface;
            // The value must be a byte[], as the write converters above produce.
            pvHwi.writeCommunicationParameter(paramId,(byte[])value);
            return;
        }

        super.writeParameter(paramType,paramId,value);
    }
}
