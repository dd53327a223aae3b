package evnelia.commlib;

import evnelia.commlib.exceptions.CommunicationException;
import evnelia.commlib.exceptions.ModbusBusException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * This class is an abstraction for Modbus devices.
 * All concrete Modbus device abstraction classes have to extend this class.
 * <p>
 * {@link ModbusHwInterface} classes provide access to registers and coils of the device using the
 * Modbus connection.
 * <p>
 * In particular, this class handles caching of data read from the Modbus device.
 * @see HwInterface
 * @see ModbusBus
 * @see ModbusProtocol
 *
 */
public abstract class ModbusHwInterface extends HwInterface {
	
	/**
	 * Classification of writing modes for registers.
	 *
	 */
	public static enum RegisterWriteLevel {
	/**
	 * Ordinary write access
	 */
	ALWAYS_WRITE,	
	/**
	 * Register write access requires password
	 */
	PW_PROTECTED,
	/**
	 * Read-only access
	 */
	READ_ONLY,
	/**
	 * Register should be hidden from the user interface
	 */
	HIDE
	}
	
	/**
	 * Class representing definition of a register at Modbus layer.
	 *
	 */
	public class RegisterDefinition {
		/**
		 * Unique ID of the register
		 */
		public String regId; 
		
		/**
		 * Address of the register in the device's memory map
		 */
		public int regAddress;
		
		/**
		 * Data type of the register
		 * @see ModbusBus.DataType
		 */
		public ModbusBus.DataType type;
		
		/**
		 * Cache level of the register
		 */
		public int cacheLevel = DEFAULT_CL; 
		
		/**
		 * Write mode of the register
		 * @see RegisterWriteLevel#ALWAYS_WRITE
		 * @see RegisterWriteLevel#PW_PROTECTED
		 * @see RegisterWriteLevel#READ_ONLY
		 * @see RegisterWriteLevel#HIDE
		 */
		public RegisterWriteLevel regWriteLevel = RegisterWriteLevel.READ_ONLY; 

		/**
		 * Creates a new RegisterDefinition instance with the specified values
		 * @param regId unique identifier for the register represented by this definition
		 * @param regAddress memory address of the register
		 * @param type data type stored in the register
		 */
		public RegisterDefinition(String regId, int regAddress, ModbusBus.DataType type) {
			this.regId = regId;
			this.regAddress = regAddress;
			this.type = type;
		}
		
		/**
		 * Creates a new RegisterDefinition instance with the specified values
		 * @param regId unique identifier for the register represented by this definition
		 * @param regAddress memory address of the register
		 * @param type data type stored in the register
		 * @param cacheLevel cache level set for the value read from the register 
		 * @see ModbusHwInterface#readRegister(String, int)  
		 */
		public RegisterDefinition(String regId, int regAddress, ModbusBus.DataType type, int cacheLevel) {
			this.regId = regId;
			this.regAddress = regAddress;
			this.type = type;
			this.cacheLevel = cacheLevel;
		}
		
		/**
		 * Creates a new RegisterDefinition instance with the specified values
		 * @param regId unique identifier for the register represented by this definition
		 * @param regAddress memory address of the register
		 * @param type data type stored in the register
		 * @param cacheLevel cache level set for the value read from the register
		 * @param regWriteLevel register write level (writable, password-protected, read-only, hidden)
		 * @see ModbusHwInterface#readRegister(String, int)
		 */
		public RegisterDefinition(String regId, int regAddress, ModbusBus.DataType type, int cacheLevel, RegisterWriteLevel regWriteLevel) {
			this.regId = regId;
			this.regAddress = regAddress;
			this.type = type;
			this.cacheLevel = cacheLevel;
			this.regWriteLevel = regWriteLevel;
		}
	}
	/**
	 * Class representing definition of a coil (bit).
	 *
	 */
	public class CoilDefinition {
		/**
		 * Unique ID of the coil
		 */
		public String coilId;
		
		/**
		 * Address of the coil in the device's memory map
		 */
		public int coilAddress;
		
		/**
		 * Cache level of the coil
		 */
		public int cacheLevel = DEFAULT_CL; 
		
		/**
		 * Creates a new CoilDefinition with the specified values
		 * @param coilId unique identifier for the coil represented by this definition
		 * @param coilAddress memory address of the coil
		 */
		public CoilDefinition(String coilId, int coilAddress) {
			this.coilId = coilId;
			this.coilAddress = coilAddress;
		}
		
		/**
		 * Creates a new CoilDefinition with the specified values
		 * @param coilId unique identifier for the coil represented by this definition
		 * @param coilAddress memory address of the coil
		 * @param cacheLevel cache level set for the value read from the coil  
		 * @see ModbusHwInterface#readCoil(String, int)
		 */
		public CoilDefinition(String coilId, int coilAddress, int cacheLevel) {
			this.coilId = coilId;
			this.coilAddress = coilAddress;
			this.cacheLevel = cacheLevel;	
		}
	}
	
	/**
	 * Map for registers and their definitions
	 */
	protected Map<String, RegisterDefinition> registerMap = new LinkedHashMap<>();
	/**
	 * Map for coils (bits) and their definitions
	 */
	protected Map<String,CoilDefinition> coilMap = new LinkedHashMap<>();
	/**
	 * Map for cached register values.
	 */
	protected Map<String, Object> registerCache = new HashMap<>();
	/**
	 * Map for cached coil values.
	 */
	protected Map<String, Object> coilCache = new HashMap<>();

	/**
	 * Gets the Modbus register definitions representing all Modbus registers of this device. 
	 * The definitions are set by the classes extending (inheriting) this class.
	 * @return all {@link RegisterDefinition} instances for this Modbus device class, keyed by register ID.
	 */
	public Map<String, RegisterDefinition> getRegisterDefinitionMap() {
		// Returns the live map, so changes made through it alter this interface's definitions.
		return registerMap;
	}

	/**
	 * Adds the definition for a register
	 * @param rd definition of the register
	 */
	protected void addRegisterDef(RegisterDefinition rd) {
		// A duplicate ID replaces the earlier definition and keeps its original position in the
		// iteration order.
		registerMap.put(rd.regId, rd);
	}

	/**
	 * Defines a Modbus register.
	 * Allows default values to be used for cacheLevel and regWriteLevel fields.
	 * @param id unique id of the register 
	 * @param regAddress memory address of the register.
	 * @param type {@link ModbusBus.DataType} for this register. 
	 * @see ModbusBus#readRegister
	 * @see ModbusBus#writeRegister
	 */
	protected void addRegisterDef(String id, int regAddress, ModbusBus.DataType type) {
		addRegisterDef(new RegisterDefinition(id, regAddress, type));
	}
	/**
	 * Defines a Modbus register.
	 * Allows default values to be used for regWriteLevel field.
	 * @param id unique id of the register 
	 * @param regAddress memory address of the register.
	 * @param type {@link ModbusBus.DataType} for this register. 
	 * @param cacheLevel cache layer of the register
	 * @see ModbusBus#readRegister
	 * @see ModbusBus#writeRegister
	 */
	protected void addRegisterDef(String id, int regAddress, ModbusBus.DataType type, int cacheLevel) {
		addRegisterDef(new RegisterDefinition(id, regAddress, type, cacheLevel));
	}
	/**
	 * Defines a Modbus register.
	 * @param id unique id of the register 
	 * @param regAddress memory address of the register.
	 * @param type {@link ModbusBus.DataType} for this register. 
	 * @param cacheLevel cache layer of the register
	 * @param regWriteLevel write protection level of the register
	 * @see ModbusBus#readRegister
	 * @see ModbusBus#writeRegister
	 */
	protected void addRegisterDef(String id, int regAddress, ModbusBus.DataType type, int cacheLevel, RegisterWriteLevel regWriteLevel) {
		addRegisterDef(new RegisterDefinition(id, regAddress, type, cacheLevel, regWriteLevel));			
	}
	
	/**
	 * Adds the definition for a coil (bit)
	 * @param cd definition of the coil
	 */
	protected void addCoilDef(CoilDefinition cd) {
		coilMap.put(cd.coilId, cd);
	}
	
	/**
	 * Defines a Modbus coil (bit)
	 * Allows default value to be used for cacheLevel field.
	 * @param id unique id of the coil
	 * @param coilAddress memory address of the coil 
	 * @see ModbusBus#readCoil
	 * @see ModbusBus#writeCoil
	 */
	protected void addCoilDef(String id, int coilAddress) {
		addCoilDef(new CoilDefinition(id, coilAddress));
	}
	
	/**
	 * Defines a Modbus coil (bit)
	 * @param id unique id of the coil
	 * @param coilAddress memory address of the coil
	 * @param cacheLevel cache layer of the coil
	 * @see ModbusBus#readCoil
	 * @see ModbusBus#writeCoil
	 */
	protected void addCoilDef(String id, int coilAddress, int cacheLevel) {
		addCoilDef(new CoilDefinition(id, coilAddress, cacheLevel));
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void clearCache() {
		registerCache.clear();
		coilCache.clear();
		
	}
	
	/**
	 * Gets the contents of the register value.
	 * 
	 * @param regId ID of the register to be read
	 * @param cacheLevel	If the cacheLevel is 0 (or less), reads from device
	 * 						If the cacheLevel is at least the cacheLevel stored with
	 * 						the register definition, returns the registerCache value if present
	 * @return value of the register
	 * @throws CommunicationException in case a problem occurs when communicating with Modbus  
	 */
	public synchronized Object readRegister(String regId, int cacheLevel) throws CommunicationException {		
		RegisterDefinition rd = getRegisterDefinition(regId);	 
		
		// The cache is used only when the caller allows caching (level above 0), the level is at
		// least the register's own, and a value is stored. For example, a register defined with
		// level 2 is served from the cache at level 2 or 3 but read from the device at level 1.
		if (cacheLevel > 0 && cacheLevel >= rd.cacheLevel && registerCache.containsKey(regId)) {
			return registerCache.get(regId);
		} else {			
			ModbusConnection mbc = ConnectionManager.getConnection(this);
			// A connection without a bus is treated like a missing connection.
			if (mbc != null && mbc.bus != null) {
				ModbusBus  bus = mbc.bus;
				Object regVal = bus.readRegister(mbc.devAddress, rd.regAddress, rd.type);
				// registers defined with cache level 3 are never cached
				if (rd.cacheLevel != NEVER_CL) {
					registerCache.put(regId,  regVal);
				}
				return regVal;
			}
			throw new ModbusBusException("ModbusConnection for modbusHwInterface could not be found."); //FIXME use a proper exception type
		}

	}

	/**
	 * Gets the contents of the register value, using the cache level defined for this register
	 * 
	 * @param regId ID of the register to be read
	 * @return value of the register
	 * @throws CommunicationException in case a problem occurs when communicating with Modbus  
	 */
	public Object readRegister(String regId) throws CommunicationException  {
		// The lookup here makes an unknown ID fail before the cache check.
		RegisterDefinition rd = getRegisterDefinition(regId); 
		return readRegister(regId, rd.cacheLevel);
	}
	
	private RegisterDefinition getRegisterDefinition(String regId) {
		RegisterDefinition rd = registerMap.get(regId);
		// Unknown IDs fail fast rather than returning null, so callers never see an undefined
		// register as a null value.
		if (rd == null) { // nonexistent register identifier: programming error
			throw new IllegalArgumentException("Undefined register: " + regId);
		}
		return rd;
	}

	/**
	 * Gets contents of a coil (bit)
	 * @param coilId ID of the coil to be read
	 * @param cacheLevel If the cacheLevel is larger than the cacheLevel stored with
	 * 						the coil definition, returns the coilCache value if present;
	 * 						otherwise reads from device
	 * @return value of the coil
	 * @throws CommunicationException in case a problem occurs when communicating with Modbus  
	 */
	public synchronized Object readCoil(String coilId, int cacheLevel) throws CommunicationException {
		
		CoilDefinition cd = coilMap.get(coilId);
		
		// Unlike readRegister, the requested level must be strictly above the coil's own level,
		// and there is no check for level 0. An unknown coil ID fails here with a
		// NullPointerException.
		if ( cacheLevel > cd.cacheLevel && coilCache.containsKey(coilId)) {
			return coilCache.get(coilId);
		} else {
			ModbusConnection mbc = ConnectionManager.getConnection(this);
			if (mbc == null) {
				throw new ModbusBusException("ModbusConnection for modbusHwInterface could not be found.");
			}
			Object coilVal = mbc.bus.readCoil(mbc.devAddress, cd.coilAddress);
			// coils defined with cache level 3 are never cached
			if (cd.cacheLevel != NEVER_CL) {
				coilCache.put(coilId, coilVal);
			}
			return coilVal;			
		}
	}
	
	/**
	 * Writes value to the register defined with parameter regId  
	 * 
	 * @param regId ID of the register to be written
	 * @param value to be written
	 * @throws CommunicationException in case a problem occurs when communicating with Modbus 
	 */
	public synchronized void writeRegister(String regId, Object value) throws CommunicationException {
		// An unknown register ID leaves rd null and fails when rd is used below, not with the
		// IllegalArgumentException that readRegister gives.
		RegisterDefinition rd = registerMap.get(regId);
		ModbusConnection mbc = ConnectionManager.getConnection(this);
		if (mbc != null) {
			mbc.bus.writeRegister(mbc.devAddress, rd.regAddress, rd.type, value);
		} else {
			throw new ModbusBusException("ModbusConnection for modbusHwInterface could not be found.");
		}
		// Remove possible cache from the register 
		registerCache.remove(regId);	
	}
	
	/**
	 * Writes the value of coil defined with parameter coilId
	 * 
	 * @param coilId ID of the coil to be written
	 * @param value to be written
	 * @throws CommunicationException in case a problem occurs when communicating with Modbus 
	 */
	public synchronized void writeCoil(String coilId, Object value) throws CommunicationException {
		CoilDefinition cd = coilMap.get(coilId);
		ModbusConnection mbc = ConnectionManager.getConnection(this);
		if (mbc != null) {
			mbc.bus.writeCoil(mbc.devAddress, cd.coilAddress, value);
		} else {
			throw new ModbusBusException("ModbusConnection for modbusHwInterface could not be found.");
		}
		
		// As with registers, the cached coil value is cleared only after the write succeeded.
		coilCache.remove(coilId);
	}
	
	/**
	 * Queries diagnostic information from the Modbus 
	 * device represented by this instance's {@link ModbusConnection}.
	 * @param subFunction subfuction code for diagnostic command
	 * @param requestData data to be sent
	 * @param responseDataBytes number of data bytes expected in response
	 * @return data indicated in response
	 * @throws CommunicationException if communication exception occurs while querying
	 */
	public synchronized byte[] queryDiagnostic(int subFunction, byte[] requestData, int responseDataBytes) throws CommunicationException {
		ModbusConnection mbc = ConnectionManager.getConnection(this);
		// No null check here, so a missing connection fails with a NullPointerException.
		return mbc.bus.queryDiagnostic(mbc.devAddress, subFunction, requestData, responseDataBytes);
	}
	
	/**
	 * Executes a custom command on the Modbus 
	 * device represented by this instance's {@link ModbusConnection}.
	 * @param functionCode function code for custom command
	 * @param requestData data to be sent
	 * @param responseDataBytes number of data bytes expected in response
	 * @return data indicated in response
	 * @throws CommunicationException if communication exception occurs while querying
	 */
	public synchronized byte[] queryCustomFunction(int functionCode, byte[] requestData, int responseDataBytes) throws CommunicationException {
		ModbusConnection mbc = ConnectionManager.getConnection(this);
		return mbc.bus.queryCustomFunction(mbc.devAddress, functionCode, requestData, responseDataBytes);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getBusName() {
		// Assumes a connection exists. Otherwise this fails with a NullPointerException.
		return ConnectionManager.getConnection(this).bus.getName();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getVirtualbusName() {
		return VirtualConnectionManager.getConnection(this).bus.getName();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getMockbusName() {
		return MockConnectionManager.getConnection(this).bus.getName();
	}
}
