package evnelia.commlib;

import evnelia.app.UserInterfaceManager;
import evnelia.commlib.exceptions.BusException;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.commlib.exceptions.ModbusBusException;
import evnelia.commlib.exceptions.TimeoutException;
import evnelia.utils.HelperMethods;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;

/**
 * An instance of ModbusBus represents a Modbus bus consisting of a {@link Port} and a
 * {@link ModbusProtocol}.
 * @see Port
 * @see ModbusProtocol
 */
public class ModbusBus extends Bus {
	
	// Register data types

	/**
	 * Number of 16-bit registers used to hold a string. 
	 */
	 final static int HF_STRING_REGISTERS = 8;	

	 /**
	 * Data types stored in Modbus registers that are understood during register read/write operations.
	 * For the generic string type the actual subtype is determined by peeking into the register contents.
	 */
	public static enum DataType {
		/**
		 * Type unsigned int16
		 */
		U16,
		/**
		 * Type signed int16
		 */		
		S16,
		/**
		 * Type unsigned int32
		 */
		U32,
		/**
		 * Type signed int32
		 */
				S32,		
		/**
		 * Single-precision float (32bits) IEEE 754
		 */
		FLOAT,
		/**
		 * String type; the actual subtype is determined by reading the register contents
		 */
		HF_STRING,
		/**
		 * 16-bits-per-character string type
		 */
		HF_STRING_U16,
		/**
		 * 8-bits-per-character string type
		 */
		HF_STRING_U8;
		
		/**
		 * Returns the length of the data type expressed in 16-bit registers
		 * @return number of 16-bit registers 
		 */
		public int registerLength() {
			switch(this) {
			case FLOAT:	// fall-through
			case S32:	// fall-through
			case U32:	return 2;
			case S16:	// fall-through
			case U16:	return 1;
			case HF_STRING:	// fall-through
			case HF_STRING_U8: // fall-through
			case HF_STRING_U16: return HF_STRING_REGISTERS;
			default: return 0;
			}
		}
		
		/**
		 * Identifies the subtype of the string type stored in the specified register byte buffer
		 * @param in the byte buffer to be decoded, positioned at the start of the expected register interval
		 * @return the actual data type representing the subtype of the string 
		 */
		public static DataType identifyStringType(ByteBuffer in) {
			// Checking only byte 0 works because an 8-bit string stores its second character in
			// that byte, while a 16-bit string keeps the high byte of every register at zero. The
			// absolute get(0) needs the buffer to start at the string, as the slices built in
			// readRegisterRange do.
			if (in.get(0) != 0) { // look for non-zero MSB at the first byte
				return HF_STRING_U8; // assume the string is 8 bits per character
			} else {
				return HF_STRING_U16; // assume the string is 16 bits per character
			}
		}
		
		/**
		 * Decodes the content of a {@link ByteBuffer} as data of the given data type.
		 * @param in a byte buffer containing the register value to be decoded
		 * @return value contained in the byte buffer
		 */
		public Object decode(ByteBuffer in) {
			DataType dataType;
			
			dataType = this;
			
			// String: identify subtype
			if (this == HF_STRING) {
				dataType = identifyStringType(in);
			}
			
			switch(dataType) {
			case U16: {				
				// Two leading zero bytes turn the register into a non-negative int, so 0xFFFF
				// decodes as 65535, not -1. The put advances the position of the input buffer.
				ByteBuffer bb = ByteBuffer.allocate(4); // allocate with enough room
				bb.putShort((short) 0); // pad with zero bytes
				bb.put(in);
				return (long) bb.getInt(0); // return as a long integer
			}	
			case S16:
				return (long) in.getShort();
			case U32: {
				// Same zero-padding idea widened to a long: FF FF FF FF decodes as 4294967295, not
				// -1.
				ByteBuffer bb = ByteBuffer.allocate(8); // allocate with enough room
				bb.putInt(0); // pad with zero bytes
				bb.put(in);
				return bb.getLong(0);
			}
			case S32:
				return (long) in.getInt();
			case FLOAT:
				return in.getFloat();
			case HF_STRING_U16: {
				ByteBuffer bb = ByteBuffer.allocate(in.limit() / 2 + 1); // needs one more byte for terminating 0 byte
				// Only the odd (low) byte of each big-endian register holds a character. 16 bytes
				// give 8 characters plus the terminating zero, 9 bytes in all.
				for (int i = 1; i < in.limit(); i += 2) {
					bb.put(in.get(i));
				}
				bb.put((byte)0); // terminating 0 byte for string
				// trim() also strips the zero padding that short strings leave in unused
				// registers, since it removes every character up to U+0020.
				return new String(bb.array()).trim();
			}				
			case HF_STRING_U8: {
				// Note: this works by interpreting each 16-bit register as little-endian.
				int inLimit = in.limit();
				ByteBuffer bb = ByteBuffer.allocate(inLimit + 1); // needs one more byte for terminating 0 byte
				// Writing each big-endian short back in little-endian order restores the character
				// order that encode swapped.
				bb.order(ByteOrder.LITTLE_ENDIAN); // swaps the two characters of each register
				while (in.position() < inLimit) { // reads and places 16-bit words
					bb.putShort(in.getShort());
				}
				bb.put((byte)0); // terminating 0 byte for string
				return new String(bb.array()).trim();
			}
			default:
				throw new IllegalArgumentException("Unknown data type"); //FIXME use an exception type
			}
		}
		
		/**
		 * Encodes the value as a byte array in the byte order used by Modbus registers
		 * @param value to be encoded
		 * @return encoded value
		 */
		public byte[] encode(Object value) {
			// The generic string type can only be decoded, because the subtype is guessed from the
			// data. Writing needs one of the two concrete string types.
			if (this == HF_STRING) {
				throw new IllegalArgumentException("String encoding scheme must be specified"); //FIXME use an exception type
			}
			
			// The buffer is always the full register width, so shorter strings are padded with
			// zero bytes, which decode trims away again.
			ByteBuffer bb = ByteBuffer.allocate(2*this.registerLength()); // preallocate for number of bytes needed
			switch(this) {
			case S32: // fall-through 
			case U32:  
				// The value must be a Long, because casting an Object to long unboxes a Long and
				// throws ClassCastException for an Integer. That matches what decode returns.
				// Values above the int range keep their low 32 bits, so 4294967295L is written as
				// FF FF FF FF and reads back unchanged.
				bb.putInt((int)((long)value));
				break;
			case S16: // fall-through
			case U16:  
				bb.putShort((short)((long)value));
				break;
			case FLOAT:
				// The value must be a Float, since decode returns one. A Double throws
				// ClassCastException.
				bb.putFloat((float)value);
				break;
			case HF_STRING_U16:
				String str = (String) value;
				// A 16-bit-per-character string fits one character per register, so at most 8
				// characters.
				if (str.length() > HF_STRING_REGISTERS) {
					throw new IllegalArgumentException("String to be encoded too long for 16-bit character string type"); //FIXME use an exception type
				}
				char[] ca = str.toCharArray();
				for(char c : ca) {
					bb.putShort((short)(byte)c);
				}
				break;
			case HF_STRING_U8:
				str = (String) value;
				// An 8-bit-per-character string fits two characters per register, so at most 16
				// characters.
				if (str.length() > 2 * HF_STRING_REGISTERS) {
					throw new IllegalArgumentException("String to be encoded too long for 8-bit character string type"); //FIXME use an exception type
				}
				
				for (int i=0; i < str.length(); i++) {
					char c = str.charAt(i);
					// Swaps each pair of characters so the first one of a register lands in its
					// low byte, which is the order the little-endian decode below undoes.
					// Character indices 0,1,2,3 go to byte positions 1,0,3,2.
					int bpos = 2*(i / 2) + 1 - (i & 1);
					bb.put(bpos, (byte)c);
				}
				break;
			default:
				throw new IllegalArgumentException("Unknown data type"); //FIXME use an exception type
			}
			return bb.array();
		}
	}
	
	// Modbus configuration
	/**
	 * Maximum number of registers that can be read at one go in a single request. (Can be modified)
	 */
	public int maxRegisterBlockLength = 5; //FIXME move this to protocol layer
	/**
	 * Maximum times (attempts) a Modbus request to read registers is repeated while waiting for response. (Can be modified)
	 */
	public int maxReadAttemptsPerBlock = 3; //FIXME move this to protocol layer
	/**
	 * Maximum times (attempts) a Modbus request to write registers is repeated while waiting for response. (Can be modified)
	 */ 
	public int maxWriteAttemptsPerBlock = 3; //FIXME move this to protocol layer
	
	/**
	 * Maximum number of times (attempts) the diagnostic request is repeated. 
	 */
	public int maxDiagnosticAttempts = 1;  //FIXME move this to protocol layer
	
	/**
	 * Maximum number of times (attempts) custom command request is repeated. 
	 */
	public int maxCustomFunctionAttempts = 3;  //FIXME move this to protocol layer
	
	private ModbusProtocol protocol;
	/**
	 * Constructs a new Modbus bus instance associated with the specified {@link Port}
	 * The Modbus protocol used will be Modbus RTU is no protocol is explicitly specified.
	 * @param port used by the {@link ModbusBus} instance. 
	 * @see ModbusProtocol
	 */
	public ModbusBus(Port port) {
		super(port);
		// Modbus RTU is the default framing when no protocol is given.
		this.protocol = new ModbusRTUProtocol();
	}
	
	/**
	 * Constructs a new Modbus Bus instance associated with the specified {@link Port}
	 * and uses the specified {@link ModbusProtocol}
	 * @param port used by the {@link ModbusBus} instance.
	 * @param protocol {@link ModbusProtocol} used by the {@link ModbusBus} instance.
	 * @see ModbusProtocol
	 */
	public ModbusBus(Port port, ModbusProtocol protocol) {
		super(port);
		this.protocol = protocol;
	}
	
	/**
	 * Sends a query to the Modbus device and waits for its response
	 * @param devAddress Modbus device address
	 * @param requestMessage byte message of request
	 * @param responseLength byte length of the response
	 * @param maxAttempts maximum number of query attempts to be used before giving up
	 * @return response message from Modbus device
	 * @throws CommunicationException if response is invalid (e.g. Modbus exception)
	 */
	public synchronized byte[] queryModbusMessage(int devAddress, byte[] requestMessage, int responseLength, int maxAttempts) throws CommunicationException {
		// With maxAttempts below 1 the loop never runs: nothing is sent and null is returned.
		byte[] responseMessage = null;
		// Query device maxAttempts number of times
		for (int att=1; att<=maxAttempts; att++) {
			// Send request message
			port.writeData(requestMessage);
			port.flush();

			// Wait for header
			if (!port.waitForBytesAvailable(protocol.rplenHeader())) {
				// failure: try again
				int bytesAvailable = port.bytesAvailable();
				// Whatever partial bytes arrived are discarded so the next attempt does not read
				// stale bytes as the start of a new response.
				port.readData(bytesAvailable); // drop a partial header before the next attempt
				if (att == maxAttempts) {
					throw new TimeoutException(String.format("Timeout after %d attempts while waiting for %d bytes of response header, got %d bytes", maxAttempts, protocol.rplenHeader(), bytesAvailable));
				}
			} else {
				// header present
				// read and decode header
			byte[] header = port.readData(protocol.rplenHeader());
			// An exception reply is never retried. Once it is complete it is reported right away
			// as a ModbusBusException carrying the exception code.
			if (protocol.isExceptionHeader(devAddress, header)) {
				int remainingBytes = protocol.rplenException() - protocol.rplenHeader();
				// get remaining message bytes
				if (port.waitForBytesAvailable(remainingBytes)) {
					byte[] tail = port.readData(remainingBytes);
					byte[] response = HelperMethods.concat(header, tail);
					// report exception
					int exceptionCode = protocol.decodeException(devAddress, response);
					throw new ModbusBusException(HelperMethods.getModbusExceptionMessage(exceptionCode), exceptionCode);
				} else {
					int bytesAvailable = port.bytesAvailable();
					port.readData(bytesAvailable); // drop a partial response before the next attempt
					if (att == maxAttempts) {
						throw new TimeoutException(String.format("Timeout after %d attempts while waiting for %d bytes of exception response, got %d bytes", maxAttempts, remainingBytes, bytesAvailable));
					}
				}
			} else {
				// responseLength counts the header too, so only the rest is awaited here.
				int remainingBytes = responseLength - protocol.rplenHeader();
				// get remaining message bytes
				if (port.waitForBytesAvailable(remainingBytes)) {	// expected message received
						// read and concatenate message
						byte[] tail = port.readData(remainingBytes);
						responseMessage = HelperMethods.concat(header, tail);
						// The success path is the only way out of the loop with a value. Every
						// failed last attempt throws instead.
						break; // query successful: exit attempt loop
				} else {
					int bytesAvailable = port.bytesAvailable();
					// get whatever is there at the moment 
					byte[] failedResponseBytes = port.readData(bytesAvailable);
					String failedReponseString = " ";
					for (byte b : failedResponseBytes) {
						failedReponseString += String.format("%02X ", b);
					}
					if (att == maxAttempts) {
						throw new TimeoutException(String.format(
								"Timeout after %d attempts while waiting for %d bytes of response, got %d bytes [%s]",
								maxAttempts, responseLength, bytesAvailable, failedReponseString));
					}
				}
			}
		}
		}
		return responseMessage;
	}	

	private byte[] readRegisterBlockBytes(int devAddress, int startRegister, int blockLength, int maxAttempts) throws CommunicationException {
			// Make request message
			byte[] requestMessage = protocol.encodeReadRegisters(devAddress, startRegister, blockLength);
			final int responseLength = protocol.rplenReadRegisters(blockLength);
			byte[] 	responseMessage = this.queryModbusMessage(devAddress, requestMessage, responseLength, maxAttempts);
			
			// decode read message
			byte[] blockRegisterContents = protocol.decodeReadRegisters(devAddress, responseMessage);
			return blockRegisterContents;
	}
	
	private byte[] readRegisterRangeBytes(int devAddress, int startRegister, int totalRegisterLength) throws CommunicationException {
		// Preallocate register contents for the entire range
		byte[] registerContents = new byte[2*totalRegisterLength];
		
		// Read all registers in a unit in blocks of maximum size
		for (int offset=0; offset < totalRegisterLength; offset += this.maxRegisterBlockLength) {
			// Read one block of registers
			int currentBlockLength = totalRegisterLength - offset;
			if (currentBlockLength > maxRegisterBlockLength) {
				currentBlockLength = maxRegisterBlockLength;
			}
			
			byte[] blockRegisterContents = this.readRegisterBlockBytes(devAddress, startRegister + offset, currentBlockLength, this.maxReadAttemptsPerBlock);
			// A short or long block would shift every later value, so any mismatch aborts the
			// whole range.
			if (blockRegisterContents.length != 2*currentBlockLength) {
				throw new BusException(String.format("Unexpected response length after register read: expected %d bytes, got %d bytes", 2*currentBlockLength, blockRegisterContents.length));
			}
			// Copy values read in this block to final register contents buffer
			System.arraycopy(blockRegisterContents, 0, registerContents, 2*offset, 2*currentBlockLength);
			
		}
		return registerContents;
	}

	/**
	 * Reads contents of a range of Modbus registers. 
	 * The range of registers read will be read in blocks of {@link ModbusBus#maxRegisterBlockLength}.
	 * @param devAddress Modbus device address
	 * @param startRegister first register to be read
	 * @param dataTypes register data types starting at startRegister for the full range
	 * @return register values starting at startRegister for the full range
	 * @throws CommunicationException in case of communication errors
	 */
	public List<Object> readRegisterRange(int devAddress, int startRegister, DataType[] dataTypes) throws CommunicationException {
		// calculate total range register length
		int totalRegisterLength = 0;
		// The values are assumed to lie in consecutive registers: the total width is the sum of
		// the register lengths of all types. An empty array reads nothing and returns an empty
		// list.
		for (DataType dataType : dataTypes) {
			totalRegisterLength += dataType.registerLength();
		}
		byte[] registerContents = readRegisterRangeBytes(devAddress, startRegister, totalRegisterLength);
		
		int bPos = 0;
		ByteBuffer bb = ByteBuffer.wrap(registerContents);
		List<Object> registerValues = new ArrayList<Object>(dataTypes.length);
		for (DataType dataType : dataTypes) {
			// take a slice the size of the dataType
			ByteBuffer sl = (ByteBuffer)bb.slice().limit(dataType.registerLength() * 2);
			Object regVal = dataType.decode(sl);
			registerValues.add(regVal);
			bPos += dataType.registerLength() * 2;
			bb.position(bPos);
			
		}
		return registerValues;
	}
	

	/**
	 * Reads contents of a single Modbus register. 
	 * @param devAddress Modbus device address
	 * @param startRegister first register to be read
	 * @param dataType data type of the register
	 * @return register value starting at startRegister
	 * @throws CommunicationException in case of communication errors
	 */
	public Object readRegister(int devAddress, int startRegister, DataType dataType) throws CommunicationException {
		return readRegisterRange(devAddress, startRegister, new DataType[]{dataType}).get(0);
	}
	
	private void writeRegisterBlockBytes(int devAddress, int startRegister, byte[] data, int maxAttempts) throws CommunicationException {
		// Make request message
		byte[] requestMessage = protocol.encodeWriteRegisters(devAddress, startRegister, data);
		final int responseLength = protocol.rplenWriteRegisters();
		byte[] responseMessage = this.queryModbusMessage(devAddress, requestMessage, responseLength, maxAttempts);
		
		// decode write response
		int registersWritten = protocol.decodeWriteRegisters(devAddress, responseMessage);
		// The device must confirm exactly the number of registers sent in this block.
		if (2*registersWritten != data.length) {
			throw new BusException("Incorrect number of written registers indicated in response");
		}
	}
	
	private void writeRegisterRangeBytes(int devAddress, int startRegister, byte[] data) throws CommunicationException {
		if (data.length % 2 != 0) {
			throw new IllegalArgumentException("Number of bytes to be written is not divisible by 2"); //FIXME use an exception type
		}
		
		int totalRegisterLength = data.length / 2;
		// Write all registers in a unit in blocks of maximum size
		for (int offset=0; offset < totalRegisterLength; offset += this.maxRegisterBlockLength) {
			// Write one block of registers
			int currentBlockLength = totalRegisterLength - offset;
			if (currentBlockLength > maxRegisterBlockLength) {
				currentBlockLength = maxRegisterBlockLength;
			}
			// Make a buffer of just bytes to be written in this block
			byte[] blockRegisterContents = new byte[2*currentBlockLength];

			System.arraycopy(data, 2*offset, blockRegisterContents, 0, 2*currentBlockLength);
			this.writeRegisterBlockBytes(devAddress, startRegister + offset, blockRegisterContents, this.maxWriteAttemptsPerBlock);
		}
	}
	
	/**
	 * Writes contents to a range of Modbus registers. 
	 * The range of registers written will be written in blocks of {@link ModbusBus#maxRegisterBlockLength}.
	 * @param devAddress Modbus device address
	 * @param startRegister first register to be written
	 * @param dataTypes register data types starting at startRegister for the full range
	 * @param values register values corresponding to the data types, starting at startRegister for the full range
	 * @throws CommunicationException in case of communication errors
	 */
	public void writeRegisterRange(int devAddress, int startRegister, DataType[] dataTypes, Object[] values) throws CommunicationException {
		// calculate total range register length
		int totalRegisterLength = 0;
		for (DataType dataType : dataTypes) {
			totalRegisterLength += dataType.registerLength();
		}
		
		// Make a buffer for encoding register values
		ByteBuffer bbRegisterContents = ByteBuffer.allocate(2*totalRegisterLength);
	
		if (dataTypes.length != values.length) {
			throw new IllegalArgumentException("Number of data types and values do not match"); //FIXME use a proper exception type
		}
		
		// Make a byte representation of values
		int numVals = dataTypes.length;
		// All values are encoded before anything is sent, so a bad value or type writes no
		// register at all. A failure in a later block still leaves earlier blocks written.
		for (int i=0; i < numVals; i++) {
			bbRegisterContents.put(dataTypes[i].encode(values[i]));
		}
		
		this.writeRegisterRangeBytes(devAddress, startRegister, bbRegisterContents.array());
	}

	/**
	 * Writes contents to single Modbus register.
	 * @param devAddress devAddress Modbus device address
	 * @param startRegister first register to be written
	 * @param dataType data type of the register
	 * @param value register values corresponding to the data type, to be written starting at register startRegister 
	 * @throws CommunicationException in case of communication errors
	 */
	public void writeRegister(int devAddress, int startRegister, DataType dataType, Object value) throws CommunicationException {
		writeRegisterRange(devAddress, startRegister, new DataType[] {dataType}, new Object[] {value});
	}

	/**
	 * Reads states (bit) of a Modbus coil.
	 * @param devAddress Modbus device address
	 * @param coilAddress address of the coil to be read
	 * @return state of the coil
	 * @throws CommunicationException in case of communication errors
	 */
	public Object readCoil(int devAddress, int coilAddress) throws CommunicationException {
		// Make request message
		byte[] requestMessage = protocol.encodeReadCoil(devAddress, coilAddress);
		final int responseLength = protocol.rplenReadCoil();
		byte[] responseMessage = this.queryModbusMessage(devAddress, requestMessage, responseLength, this.maxReadAttemptsPerBlock);
		
		// decode read message
		boolean coilVal = protocol.decodeReadCoil(devAddress, responseMessage);
		return coilVal;
	}
	
	/**
	 * Writes state (bit) to a Modbus coil. 
	 * @param devAddress devAddress Modbus device address
	 * @param coilAddress address of the coil to be written
	 * @param value value to be written to the coil
	 * @throws CommunicationException in case of communication errors
	 */
	public void writeCoil(int devAddress, int coilAddress, Object value) throws CommunicationException {
		// Make request message
		byte[] requestMessage = protocol.encodeWriteCoil(devAddress, coilAddress, (boolean) value);
		final int responseLength = protocol.rplenWriteCoil() ;
		byte[] responseMessage = this.queryModbusMessage(devAddress, requestMessage, responseLength, this.maxWriteAttemptsPerBlock);
		
		// decode write response
		ModbusProtocol.WriteCoilResponse wcr = protocol.decodeWriteCoil(devAddress, responseMessage);
		// The reply must echo both the coil address and the value written. The value must be a
		// Boolean.
		if (wcr.value != (boolean)value || wcr.coilAddress != coilAddress) {
			throw new BusException("Unexpected write coil response");	
		}		
	}
	
	/**
	 * Probes whether a Modbus device with the specified address exists
	 * @param devAddress Modbus device address
	 * @param probeRegister a register address whose reading is tried for determining whether the device exists
	 * @return true if device was successfully probed
	 * @throws CommunicationException if communication exception occurs while probing
	 */
	public boolean probeDevAddress(int devAddress, int probeRegister) throws CommunicationException {
		try {
			// One register, a single attempt. Only a timeout means no device; any other
			// CommunicationException, such as an exception reply, is treated as a device being
			// present.
			this.readRegisterBlockBytes(devAddress, probeRegister, 1, 1);
		} catch (TimeoutException te) {
			return false;
		} catch (CommunicationException ce) { // do not bother user with other exceptions than TimeoutException
			if (UserInterfaceManager.modbusIOVerbose) {
				System.out.println("[warning] Error while probing device address " + devAddress + ": " + ce.getLocalizedMessage());
			}
		}
		return true;
	}

	/**
	 * Issues a diagnostic command
	 * @param devAddress Modbus device address
	 * @param subFunction subfuction code for diagnostic command
	 * @param requestData data to be sent
	 * @param responseDataBytes number of data bytes expected in response
	 * @return data indicated in response
	 * @throws CommunicationException if communication exception occurs while querying
	 */
	public byte[] queryDiagnostic(int devAddress, int subFunction, byte[] requestData, int responseDataBytes) throws CommunicationException {
		byte[] requestMessage = protocol.encodeDiagnostic(devAddress, subFunction, requestData);
		final int responseLength = protocol.rplenDiagnostic(responseDataBytes);
		byte[] responseMessage = this.queryModbusMessage(devAddress, requestMessage, responseLength, this.maxDiagnosticAttempts);
		
		byte[] responseData = protocol.decodeDiagnostic(devAddress, subFunction, responseMessage);
		return responseData;
	}
	
	/**
	 * Issues a custom command
	 * @param devAddress Modbus device address
	 * @param functionCode function code for custom command
	 * @param requestData data to be sent
	 * @param responseDataBytes number of data bytes expected in response
	 * @return data indicated in response
	 * @throws CommunicationException if communication exception occurs while querying
	 */
	public byte[] queryCustomFunction(int devAddress, int functionCode, byte[] requestData, int responseDataBytes) throws CommunicationException {
		byte[] requestMessage = protocol.encodeCustomFunction(devAddress, functionCode, requestData);
		final int responseLength = protocol.rplenCustomFunction(responseDataBytes);
		byte[] responseMessage = this.queryModbusMessage(devAddress, requestMessage, responseLength, this.maxCustomFunctionAttempts);
		
		byte[] responseData = protocol.decodeCustomFunction(devAddress, functionCode, responseMessage);
		return responseData;
	}
	
}
