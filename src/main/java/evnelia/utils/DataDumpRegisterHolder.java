package evnelia.utils;

/**
 * Holds all possible register values needed for each register during register
 * data dump.
 *
 */
public class DataDumpRegisterHolder {
	/**
	 * All fields hold the raw CSV text, with no parsing or validation. The fields have no setters,
	 * so they are fixed after construction.
	 */
	private String regId;
	private String regAddress;
	private String dataType;
	private String value;
	private String valueType;

	/**
	 * Constructor for a register object when fields are strings.
	 * 
	 * @param regId
	 * @param regAddress
	 * @param dataType
	 * @param value
	 * @param valueType
	 */
	public DataDumpRegisterHolder(String regId, String regAddress, String dataType, String value, String valueType) {
		this.regId = regId;
		this.regAddress = regAddress;
		this.dataType = dataType;
		this.value = value;
		this.valueType = valueType;
	}

	public String getRegId() {
		return regId;
	}

	public String getRegAddress() {
		return regAddress;
	}

	public String getDataType() {
		return dataType;
	}

	public String getValue() {
		return value;
	}

	public String getValueType() {
		return valueType;
	}
}
