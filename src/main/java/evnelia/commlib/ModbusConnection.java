package evnelia.commlib;

/**
 * This class represents a Modbus connection between a Modbus device, user interface 
 * ({@link Sensor} and {@link HwInterface} classes) 
 * and {@link ModbusBus} instance.
 * Modbus connections are always associated with a specific Modbus bus, device address,
 * {@link ModbusHwInterface} instance and 
 * {@link Sensor} class instance.
 */
public class ModbusConnection extends Connection {

	/**
	 * Modbus bus 
	 */
	public final ModbusBus bus;
	
	/**
	 * Modbus device address 
	 */
	public final int devAddress;
	
	/**
	 * {@link Sensor} class instance 
	 */
	public final Sensor sensor;

	/**
	 * {@link ModbusHwInterface} class instance 
	 */
	public final ModbusHwInterface hwi;

	/**
	 * Constructs a new {@link ModbusBus} connection data structure instance.
	 * @param bus ModbusBus representing the bus to where the device at address devAddress is connected
	 * @param devAddress Modbus device address
	 * @param sensor Sensor instance associated with this connection
	 * @param hwi ModbusHwInterface instance associated with this connection
	 */
	public ModbusConnection(ModbusBus bus, int devAddress, Sensor sensor, ModbusHwInterface hwi) {
		// All four fields are final and set only here. No argument is checked, so a null bus is
		// caught only where callers test mbc.bus.
		this.bus = bus;
		this.devAddress = devAddress;
		this.sensor = sensor;
		this.hwi = hwi;
	}
}
