package evnelia.utils;

import evnelia.app.UserInterfaceManager;
import evnelia.app.WaitPanel;
import evnelia.app.models.RegisterEntry;
import evnelia.commlib.Sensor;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.front_back_end_communication.GetSensorValues;
import evnelia.front_back_end_communication.RegisterOperations;

import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * This singleton class enables writing and loading of the data dumps of
 * registers to a .csv file so the values don't have to be manually added to a
 * new sensor.
 *
 */
public class DataDump {
	// used as header names in the .csv file.
	private final String[] headerValues = new String[] { "regId", "regAddress", "dataType", "value", "valueType" };
	/**
	 * The instance is created on the first getInstance() call and reused after that.
	 */
	private static DataDump dataDump;

	/** Private constructor to keep it a singleton. */
	private DataDump() {
	};

	/**
	 * @return Returns the instance of DataDump class.
	 */
	public static DataDump getInstance() {
		if (dataDump == null) {
			dataDump = new DataDump();
		}
		return dataDump;
	}

	/**
	 * @return Returns the header values.
	 */
	public String[] getHeaderValues() {
		// This returns the internal array itself. Writing into it changes what getParsedValues and
		// isHeader compare against.
		return headerValues;
	}

	/**
	 * Class method to make dump of register data to a CSV file.
	 * 
	 * @param selected
	 *            Sensor whose register data is dumped.
	 * @param registerEntries
	 *            Register entries to write to the file.
	 */
	public void createRegisterDataDump(Sensor selected, ArrayList<RegisterEntry> registerEntries) {
		if (selected != null) {
			try {
				// The file name has the form "<sensor name>_serialNumber <serial>_register data
				// dump.csv". A serial number containing path separators would change the target
				// path.
				String fileName = HelperMethods.getSensorName(selected) + "_" + "serialNumber "
						+ GetSensorValues.getValueAsString(selected, Sensor.ValueID.serial_number) + "_register data dump"
						+ ".csv";
				// The file is placed in the JVM's working directory, not in a location the user
				// chooses.
				String appDir = System.getProperty("user.dir");
				File registerDumpFile = new File(appDir, fileName);
				FileAccess.createRegisterDataDump(selected, registerDumpFile, registerEntries);
			} catch (CommunicationException ex) {
				HelperMethods.showMessage("Something went wrong " + "when creating the register data dump file from "
						+ "the selected sensor: \n" + ex.getMessage(), JOptionPane.ERROR_MESSAGE);
			}

		} else {
			// With a null sensor, nothing is read or written and only this dialog is shown.
			HelperMethods.showMessage("Error occured",
					"Sensor could not be found.\n" + "Please check the sensor connection", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Class method to obtain register data from a .csv file and write it to selected sensor.
	 * @param selectedSensor
	 *            Sensor to write the register data to.
	 */
	public void loadInRegisterDataDump(Sensor selectedSensor) {
		if (selectedSensor != null) {
			File dataDumpFile = null;
			try {
				// A cancelled chooser arrives here as an exception and ends the load silently,
				// with no message.
				dataDumpFile = askForDataDumpFile();
			} catch (IllegalArgumentException e) {
				// When the user cancels selecting the file.
				return;
			}
			if (dataDumpFile != null) {
				// This check is case-sensitive, so "dump.CSV" is rejected.
				if (!dataDumpFile.getAbsolutePath().endsWith(".csv")) {
					HelperMethods.showMessage("The given file is not in "
							+ "Comma Separated Values (.csv) format.", JOptionPane.ERROR_MESSAGE);
				} else {
					WaitPanel waitPanel = new WaitPanel(UserInterfaceManager.getUI(), "Retrieving register data...",
							"Do not disconnect the sensor now.");
					FileAccess.loadInRegisterDataDump(selectedSensor, dataDumpFile, waitPanel);
				}
			} else {
				HelperMethods.showMessage("The given file could not be opened.", JOptionPane.INFORMATION_MESSAGE);
			}
		} else {
			HelperMethods.showMessage("Error occured",
					"Sensor could not be found.\n" + "Please check the sensor connection", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Method to ask user to provide a file with register data dump.
	 * 
	 * @return The chosen file.
	 * @throws IllegalArgumentException
	 *             When the user cancels the file selection.
	 */
	private File askForDataDumpFile() throws IllegalArgumentException {
		// A temporary frame serves as the dialog parent so that it carries the application icon.
		// It is disposed once the modal dialog returns, whatever the user chose.
		JFrame parent = new JFrame();
		HelperMethods.setIcon(parent);
		JFileChooser fileChooser = new JFileChooser();
		int choice = fileChooser.showOpenDialog(parent);
		parent.dispose();
		if (JFileChooser.APPROVE_OPTION == choice) {
			return fileChooser.getSelectedFile();
		} else {
			// Both cancelling and a dialog error (ERROR_OPTION) end up here.
			throw new IllegalArgumentException("Cancelled.");
		}
	}

	/**
	 * Method to put the register data in a 2D string array.
	 * 
	 * @param registerEntries
	 *            Array List with register data to be put in the array.
	 * @param len
	 *            Number of columns per row.
	 * @return The 2D string array containing the register data from the
	 *         registerEntries array list.
	 */
	String[][] getWriteValues(ArrayList<RegisterEntry> registerEntries, int len) {
		// putting all the register data in a String array
		String[][] result = new String[registerEntries.size()][len];
		int rowCounter = 0;
		for (RegisterEntry regEntry : registerEntries) {
			// The column order must match headerValues, and len must be at least 5, or the writes
			// below throw ArrayIndexOutOfBoundsException.
			int columnCounter = 0;
			result[rowCounter][columnCounter++] = regEntry.getRegId(); // register ID
			result[rowCounter][columnCounter++] = Integer.toString(regEntry.getRegAddress()); // register address
			result[rowCounter][columnCounter++] = regEntry.getDataType().toString(); // register data type
			// A null value throws NullPointerException here. A value containing the delimiter adds
			// fields to the line, so getParsedValues rejects it when the file is loaded back.
			result[rowCounter][columnCounter++] = regEntry.getValue().toString(); // register value
			result[rowCounter][columnCounter] = HelperMethods.getObjectType(regEntry.getValue()); // register value type
			rowCounter++;
		}
		return result;
	}

	/**
	 * Parsed values from values read in the file. The values are put into
	 * {@link DataDumpRegisterHolder}.
	 * 
	 * @param newLine
	 *            The read line from the file.
	 * @return The parsed register values, or null if the line has the wrong
	 *         number of fields.
	 */
	public DataDumpRegisterHolder getParsedValues(String newLine) {
		// split drops trailing empty fields, so "a,1,b,c," yields four fields and the line is
		// rejected. Fields are neither trimmed nor unquoted.
		String[] parsedFromCSV = newLine.split(Constants.DELIMITER);
		if (parsedFromCSV.length == headerValues.length) {
			String regId = parsedFromCSV[0];
			String regAddress = parsedFromCSV[1];
			String dataType = parsedFromCSV[2];
			String value = parsedFromCSV[3];
			String valueType = parsedFromCSV[4];
			DataDumpRegisterHolder registerObj = new DataDumpRegisterHolder(regId, regAddress, dataType, value,
					valueType);

			return registerObj;

		} else {
			// Shows the incorrect format of the dump file
			return null;
		}
	}

	/**
	 * Write the read values from data dump file to the selected sensor.
	 * 
	 * @param selected
	 *            Sensor to write to.
	 * @param newLine
	 *            The read line from the file.
	 * @param unsuccessfulWrites
	 *            Collects the register IDs whose write failed.
	 * @return The updated unsuccessfulWrites.
	 */
	StringBuilder writeValueToRegister(Sensor selected, String newLine, StringBuilder unsuccessfulWrites) {
		DataDumpRegisterHolder parsedFromCSV = getParsedValues(newLine);
		if (parsedFromCSV != null) {
			// The header row parses like data, so it is recognised and skipped here rather than
			// written.
			if (!isHeader(parsedFromCSV)) {
				boolean success = false;
				int counter = 0;
				// Try the write up to three times
				while (!success && counter < 3) {
					success = RegisterOperations.writeRegister(selected, parsedFromCSV.getRegId(),
							parsedFromCSV.getValue(), parsedFromCSV.getValueType(), false);
					counter++;
				}
				if (!success) {
					if (UserInterfaceManager.sensorOperationsVerbose) {
						System.out.println(Constants.REGISTER_OPERATIONS_VERBOSE + "Unsuccessful write: " + parsedFromCSV.getRegId());
					}
					// The failed IDs are joined by newlines with none at the start, for example
					// "A\nB".
					if (unsuccessfulWrites.length() != 0) {
						unsuccessfulWrites.append("\n");
					}
					unsuccessfulWrites.append(parsedFromCSV.getRegId());
				} else {
					if (UserInterfaceManager.sensorOperationsVerbose) {
						System.out.println(Constants.REGISTER_OPERATIONS_VERBOSE + "Successful write: " + parsedFromCSV.getRegId());
					}
				}
			}
		}
		// The same builder is returned after being modified in place. Malformed lines and the
		// header line leave it unchanged.
		return unsuccessfulWrites;
	}

	/**
	 * Checks if the current read line is the header line.
	 * 
	 * @param parsedFromCSV
	 *            The parsed line.
	 * @return true if the line is the header line.
	 */
	private boolean isHeader(DataDumpRegisterHolder parsedFromCSV) {
		// Only the first column is compared, so a data row whose register ID is literally "regId"
		// is also skipped.
		return parsedFromCSV.getRegId().equals(headerValues[0]);
	}

}
