/*
 * Extends the Modbus interface for a PV sensor. The constructor registers the sensor's registers
 * by name, and extra methods send function code 0x46 queries to read or change the serial settings
 * and device address, or a diagnostic restart. queryCommunicationParameter frames each such
 * request as a sub-function byte followed by the payload, and checks that the reply echoes that
 * byte. SerialSettingsConverter translates between the two-byte code exchanged in these queries
 * and a SerialSettings object. Writes are accepted only if the device echoes the written bytes
 * back.
 */
package evnelia.commlib;

import evnelia.commlib.exceptions.CommunicationException;
import evnelia.commlib.exceptions.ProtocolException;

import java.util.Arrays;
import java.util.List;

import javafx.util.Pair;

public class PVHwInterface extends ModbusHwInterface {
    static public final byte FC_COMMUNICATION_PARAMETER = 0x46;



    /**
     * Codes are list indexes: byte 0 indexes baudRates and byte 1 indexes paritiesAndStopBits.
     */
    public static class SerialSettingsConverter {
        private static final List<Integer> baudRates = Arrays.asList(1200,2400,9600,19200,38400);
        private static final List<Pair<Integer,Integer>> paritiesAndStopBits = Arrays.asList( //<parity,stop bits> values, index is the code
                new Pair<>(0,1),
                new Pair<>(0,2),
                new Pair<>(2,1),
                new Pair<>(1,1)
        );


        /**
         * Returns null if the array is not two bytes long, throws if either code is outside its
         * table, and always uses 8 data bits. For example, {2,3} gives 9600 baud, parity 1 and one
         * stop bit.
         */
        public static SerialSettings toSerialSettings(byte[] commParam) {
            if(commParam.length != 2)
                return null;

            // The >= 0 check stops negative bytes from being used as list indexes.
            Integer br = commParam[0] >= 0 && commParam[0] < baudRates.size() ? baudRates.get(commParam[0]) : null;
            Pair<Integer,Integer> psb = commParam[1] >= 0 && commParam[1] < paritiesAndStopBits.size() ? paritiesAndStopBits.get(commParam[1]) : null;
            if(br == null || psb == null)
                throw new IllegalArgumentException("Unsupported serial settings parameters: "+Arrays.toString(commParam));
            return new SerialSettings(br,8,psb.getKey(),psb.getValue());
        }


        /**
         * Reverse lookup by equality: 19200 baud with parity 2 and one stop bit gives {3,2}.
         * Combinations not in the tables throw, and the data bits are not checked.
         */
        public static byte[] toCommParam(SerialSettings ss) {
            int brIndex = baudRates.indexOf(ss.baudRate);
            int psbIndex = paritiesAndStopBits.indexOf(new Pair<>(ss.parity,ss.stopBits));

            if(brIndex == -1 || psbIndex == -1)
                throw new IllegalArgumentException("Unsupported serial settings: "+ss.toString());

            return new byte[]{(byte)brIndex, (byte)psbIndex};
        }
    }


    /**
     * Sub-function codes for queryDiagnostic, stored as bytes; restart() sends RESTART.
     */
    public static class DiagnosticSubFunctions {
        public static final byte RETURN_QUERY_DATA                       = 0x0000;  //The data in the request is returned in the response.
        public static final byte RESTART                                 = 0x0001;
        public static final byte FORCE_LISTEN_ONLY_MODE                  = 0x0004;  //Device is set to monitoring mode only, it listens but does not answer.
        public static final byte CLEAR_COUNTERS                          = 0x000A;  //Clear all device counter and diagnostic registers
        public static final byte RETURN_BUS_MESSAGE_COUNT                = 0x000B;
        public static final byte RETURN_BUS_COMMUNICATION_ERROR_COUNT    = 0x000C;
        public static final byte RETURN_SLAVE_EXCEPTION_ERROR_COUNT      = 0x000D;
        public static final byte RETURN_SLAVE_MESSAGE_COUNT              = 0x000E;  //The device returns the number of request frames addressed to the Slave.
        public static final byte RETURN_SLAVE_NO_RESPONSE_COUNT          = 0x000F;
        public static final byte RETURN_SLAVE_NAK_COUNT                  = 0x0010;
        public static final byte RETURN_SLAVE_BUSY_COUNT                 = 0x0011;
        public static final byte RETURN_BUS_CHARACTER_OVERRUN_COUNT      = 0x0012;
    }


    /**
     * The names given here are the ids that "reg/..." parameters resolve to. Cell temperature is
     * registered both as U16 and S16, and PVSensor reads the S16 one.
     */
    public PVHwInterface() {
        addRegisterDef("irradiance",1,ModbusBus.DataType.U16,0);
        addRegisterDef("cell_temperature_unsigned",2,ModbusBus.DataType.U16,0);
        addRegisterDef("external_temperature_unsigned",3,ModbusBus.DataType.U16,0);
        addRegisterDef("wind_speed",4,ModbusBus.DataType.U16,0);
        addRegisterDef("reserved",5,ModbusBus.DataType.U16);
        addRegisterDef("cell_temperature_unsigned_ext",6,ModbusBus.DataType.U16,0);
        addRegisterDef("external_temperature_unsigned_ext",7,ModbusBus.DataType.U16,0);
        addRegisterDef("cell_temperature_signed",8,ModbusBus.DataType.S16,0);
        addRegisterDef("external_temperature_signed",9,ModbusBus.DataType.S16,0);
    }


    public void restart() throws CommunicationException {
        queryDiagnostic(DiagnosticSubFunctions.RESTART,new byte[]{0x00,0x00},2);
    }


    /**
     * Sends [subFunction, payload...] with FC_COMMUNICATION_PARAMETER and asks for one byte more
     * than responseDataBytes to cover the echoed sub-function. For example, sub-function 5 with an
     * empty payload sends {0x05}, and a reply of {0x05,a,b} returns {a,b}.
     */
    public byte[] queryCommunicationParameter(int subFunction, byte[] payload, int responseDataBytes) throws CommunicationException {
        byte[] requestData = new byte[1+payload.length];
        requestData[0] = (byte)subFunction;
        System.arraycopy(payload,0,requestData,1,payload.length);
        byte[] response = queryCustomFunction(FC_COMMUNICATION_PARAMETER,requestData,responseDataBytes+1);
        // Compares the signed response byte with the int sub-function, which matches for codes 0
        // to 127, including the 4, 5 and 6 used here.
        if(response[0] != subFunction)
            throw new ProtocolException("Unexpected response subfunction code: "+ String.format("%02X",response[0]));
        return Arrays.copyOfRange(response,1,response.length);
    }


    /**
     * Sub-function 5 returns the two-byte serial settings code.
     */
    public byte[] readCommunicationParameter(String param) throws CommunicationException {
        switch (param) {
            case "communication_parameter":
                return queryCommunicationParameter(5,new byte[]{},2);
            default:
                throw new IllegalArgumentException("Unknown communication parameter for reading: "+param);
        }
    }

    /**
     * Sub-function 6 sets the two-byte serial settings code and sub-function 4 the one-byte device
     * address; each reply must equal the data sent.
     */
    public void writeCommunicationParameter(String param, byte[] data) throws CommunicationException {
        switch (param) {
            case "communication_parameter":
                byte[] response = queryCommunicationParameter(6,data,2);
                if(!Arrays.equals(data,response))
                    throw new ProtocolException("Unexpected response after writing communication parameter"); //the response needs to be confirmed
                break;
            case "device_address":
                response = queryCommunicationParameter(4,data,1);
                if(!Arrays.equals(data,response))
                    throw new ProtocolException("Unexpected response after device address"); //the response needs to be confirmed
                break;
            default:
                throw new IllegalArgumentException("Unknown communication parameter for writing: "+param);
        }
    }
}
