/*
 * Static coordinator between the Swing user interface and the sensor back end, holding all state
 * in static fields. It keeps three lists: the connected sensor entries, a parallel list with two
 * small entries per sensor (live chart, then data logging), and the sensors being logged. Adding
 * and removing sensors keeps the first two lists in step, re-numbers the entries and pushes the
 * new lists to the UI. setUI must be called before most methods, since they use UI directly, and
 * startAutoUpdateThread must run before setUpdateRegisterValues is used.
 */
package evnelia.app;

import evnelia.app.models.RegisterEntry;
import evnelia.app.models.SensorBeingLogged;
import evnelia.app.models.SensorEntry;
import evnelia.app.models.SensorEntrySmall;
import evnelia.commlib.COMPort;
import evnelia.commlib.ConnectionManager;
import evnelia.commlib.Sensor;
import evnelia.commlib.SensorFactory;
import evnelia.commlib.VirtualbusSensor;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.front_back_end_communication.Connections;
import evnelia.front_back_end_communication.GetSensorValues;
import evnelia.front_back_end_communication.SensorOperations;
import evnelia.utils.Constants;
import evnelia.utils.HelperMethods;
import evnelia.utils.UnknownSensor;
import evnelia.utils.UpdateValuesThread;

import java.io.File;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;

import javax.swing.JOptionPane;

public class UserInterfaceManager {
	// List of sensors
	private static ArrayList<SensorEntry> sensorEntries = new ArrayList<>();
	/**
	 * Holds two entries per SensorEntry: the one at 2*i is the live chart entry and 2*i+1 is the
	 * data logging entry for sensorEntries index i. Every add and remove must keep this pairing.
	 */
	private static ArrayList<SensorEntrySmall> sensorEntriesSmall = new ArrayList<>();
	// List of sensors being logged
	private static ArrayList<SensorBeingLogged> sensorsBeingLogged = new ArrayList<>();
	private static UserInterface UI;
	private static UpdateValuesThread updateValuesThread;
	public static boolean showAllSupportedSensors = false;

	/**
	 * Offsets within each pair in sensorEntriesSmall, used as the start index when stepping
	 * through it by two.
	 */
	private static final int LIVE_CHART_TAB_START  = 0;
	private static final int DATA_LOGGING_TAB_START = 1;

	public static boolean liveChartActive;
	public static boolean loggingActive;

	public static boolean liveGraphVerbose = Constants.LIVE_GRAPH_VERBOSE_DEFAULT;
	public static boolean modbusIOVerbose = Constants.MODBUS_IO_VERBOSE_DEFAULT;
	public static boolean sensorOperationsVerbose = Constants.SENSOR_OPERATIONS_VERBOSE_DEFAULT;
	public static boolean loggingVerbose = Constants.LOGGING_VERBOSE_DEFAULT;

	/**
	 * This is the only verbosity setter that also passes the flag on, to ConnectionManager; the
	 * others only store it here.
	 */
	public static void setModbusIOVerbosity(boolean verbose) {
		modbusIOVerbose = verbose;
		ConnectionManager.setVerbosity(modbusIOVerbose);
	}

	public static void setLoggingVerbosity(boolean verbose) {
		loggingVerbose = verbose;
	}

	public static void setLiveGraphVerbosity(boolean verbose) {
		liveGraphVerbose = verbose;
	}

	public static void setSensorOperationsVerbosity(boolean verbose) {
		sensorOperationsVerbose = verbose;
	}

	public static void setLiveChartActive(boolean active) {
		liveChartActive = active;
	}

	public static void setLoggingActive(boolean active) {
		loggingActive = active;
	}

	/**
	 * Uses updateValuesThread directly, so startAutoUpdateThread must have created it first;
	 * startAutoUpdate and stopAutoUpdate check for null instead.
	 */
	public static void setUpdateRegisterValues(boolean updateRegisterValues) {
		if (updateRegisterValues) {
			updateValuesThread.startUpdateRegisterValues();
		} else {
			updateValuesThread.stopUpdateRegisterValues();
		}
	}

	public static UserInterface getUI() {
		return UI;
	}

	public static boolean getLoggingActive() {
		return loggingActive;
	}

	public static boolean getLiveChartActive() {
		return liveChartActive;
	}

	public static UpdateValuesThread getUpdateValuesThread() {
		return updateValuesThread;
	}

	/**
	 * Returns false only when logging is running, averaging is requested for the live chart, and
	 * logging also averages. Example: logging on, avgLiveChartEnabled true, logging averaging on
	 * gives false; turn any one of these off and it gives true.
	 */
	public static boolean canStartLiveChart(boolean avgLiveChartEnabled) {
		if(!UI.isLogging()) {
			// safe to start liveChart & valueUpdateThread
			return true;
		}
		else if(!avgLiveChartEnabled) {
			// safe to start valueUpdateThread
			return true;
		}
		else if(UI.loggingAveragingEnabled()) {
			// no safe to start liveChart & valueUpdateThread
			return false;
		}
		// safe to start liveChart & valueUpdateThread
		return true;
	}

	/**
	 * Mirror of canStartLiveChart: false only when the live chart is running, averaging is
	 * requested for logging, and the live chart also averages.
	 */
	public static boolean canStartDataLogging(boolean avgDataLoggingEnabled) {
		if(!UI.isLiveChartActive()) {
			// safe to start logging & valueUpdateThread
			return true;
		}
		else if(!avgDataLoggingEnabled) {
			// safe to start valueUpdateThread
			return true;
		}
		else if(UI.liveChartAveragingEnabled()) {
			// not safe to start logging & valueUpdateThread
			return false;
		}
		// safe to start logging & valueUpdateThread
		return true;
	}

	public static ArrayList<SensorEntry> getSensorEntries() {
		return sensorEntries;
	}

	public static ArrayList<SensorBeingLogged> getSensorsBeingLogged() {
		return sensorsBeingLogged;
	}

	/**
	 * Returns the index of the first selected entry, or -1 when the list is empty or nothing is
	 * selected.
	 */
	public static int getSelectedSensorBeingLogged() {
		if (!sensorsBeingLogged.isEmpty()) {
			for (int i = 0; i < sensorsBeingLogged.size(); i++) {
				if (sensorsBeingLogged.get(i).isSelected()) {
					return i;
				}
			}
		}
		return -1;
	}

	public static ArrayList<SensorEntrySmall> getSensorEntriesSmall() {
		return sensorEntriesSmall;
	}

	public static ArrayList<Sensor> getSelectedSensorsLiveChart() {
		return getSelectedSensorDataLoggingLiveChart(LIVE_CHART_TAB_START);
	}

	public static ArrayList<Sensor> getSelectedSensorsDataLogging() {
		return getSelectedSensorDataLoggingLiveChart(DATA_LOGGING_TAB_START);
	}

	/**
	 * Steps by two from the given offset, so it visits only one type of small entry, and maps each
	 * back to its sensor with i/2. Example: with three sensors the list has six entries; start 1
	 * visits 1, 3 and 5, which map to sensors 0, 1 and 2.
	 */
	private static ArrayList<Sensor> getSelectedSensorDataLoggingLiveChart(int start) {
		ArrayList<Sensor> result = new ArrayList<>();
		for(int i = start; i < sensorEntriesSmall.size(); i+=2) {
			if(sensorEntriesSmall.get(i).isSelected()) {
				result.add(sensorEntries.get(i/2).getSensor());
			}
		}
		return result;
	}

	public static Sensor getSelectedRegisterSensor() {
		return UI.getSelectedRegisterSensor();
	}

	public static void setUI(UserInterface UI) {
		UserInterfaceManager.UI = UI;
	}

	/**
	 * The sensor types are computed even when no port is found, but in that case only
	 * noCOMPortsFound is shown.
	 */
	public static void setCOMPortsAndSensorTypes(boolean withAllSupportedSensors) {
		List<String> comPorts = COMPort.listAvailablePorts();
		List<String> sensorTypes = getAllSensorTypes(withAllSupportedSensors);

		if (!comPorts.isEmpty()) {
			UI.setTabConnectedSensors(comPorts, sensorTypes);
		} else {
			UI.noCOMPortsFound();
		}
	}

	/**
	 * Unless all types are requested, OEM and non-Evnelia types are left out. The order follows
	 * the iteration order of the factory's map.
	 */
	public static List<String> getAllSensorTypes(boolean withAllSupportedSensors) {
		List<String> sensorTypes = new ArrayList<>();
		for (Map.Entry<String, List<SensorFactory.Characteristics>> entry : SensorFactory.getSensorCharacteristics().entrySet()) {
			String nextType = entry.getKey();
			if (withAllSupportedSensors) {
				sensorTypes.add(nextType);
			} else if (!SensorFactory.isOEMSensorType(nextType) && !SensorFactory.isNonEvneliaSensorType(nextType)) {
				sensorTypes.add(nextType);
			}
		}
		return sensorTypes;
	}
	

	
	public static void addSensorBeingLogged(Sensor sensor) {
			String name = HelperMethods.getSensorName(sensor);
			String serialNumber = "ERR";
			serialNumber = GetSensorValues.getSerialNumber(sensor);

			SensorBeingLogged newSbl = new SensorBeingLogged(name, serialNumber);
			sensorsBeingLogged.add(newSbl);
	}

	public static void clearSensorBeingLoggedList() {
		sensorsBeingLogged.clear();
	}

	public static void setFirstSensorBeingLoggedSelected() {
		if (!sensorsBeingLogged.isEmpty()) {
			sensorsBeingLogged.get(0).setSelected();
		}
	}

	/**
	 * The first sensor added is selected automatically. The UI is registered as the sensor's event
	 * listener before the entry is stored.
	 */
	public static void addSensorEntry(SensorEntry se) {
		try {
			Sensor sensor = se.getSensor();
			checkKnownType(sensor);

			sensor.addEventListener(UI);
			if (sensorEntries.isEmpty()) {
				se.select();
			}
			sensorEntries.add(se);

			String sensorName = HelperMethods.getSensorName(sensor);
			// This read comes after sensorEntries.add. If it throws, the catch block still adds
			// the matching pair of small entries, with "ERR" as the serial number, so the two
			// lists stay in step.
			final String serNumber = GetSensorValues.getValueAsString(sensor, Sensor.ValueID.serial_number);
			int listIndex = se.getListIndex() + 1;
			addSensorEntrySmall(sensorName, serNumber, listIndex);
			updateTabConnectedSensors();

		} catch (CommunicationException ex) {
			if(sensorOperationsVerbose) { System.out.println("Could not read value: " + ex.getMessage()); }
			addSensorEntrySmall(HelperMethods.getSensorName(se.getSensor()), "ERR", se.getListIndex() + 1);
			updateTabConnectedSensors();
		}
	}

	/**
	 * The live chart entry must be added before the data logging entry so they land on the even
	 * and odd offsets that the rest of the class relies on.
	 */
	private static void addSensorEntrySmall(String sensorName, String serNumber, int listIndex) {
		SensorEntrySmall ses = new SensorEntrySmall(sensorName, serNumber, listIndex, SensorEntrySmall.Type.LIVE_CHART_TYPE);
		SensorEntrySmall sesCopy = new SensorEntrySmall(sensorName, serNumber, listIndex, SensorEntrySmall.Type.DATA_LOGGING_TYPE);
		sensorEntriesSmall.add(ses);
		sensorEntriesSmall.add(sesCopy);
		updateSensorsConnectedSmallEntries();
		updateComboBoxes();
	}

	private static void updateTabConnectedSensors() {
		UI.setSensorsConnected(sensorEntries);
	}

	private static void updateSensorsConnectedSmallEntries() {
		UI.setSensorEntriesSmall(sensorEntriesSmall);
	}

	public static void updateAdvancedSettingsPanel() {
		UI.updateAdvancedSettingsPanel(sensorEntries);
	}

	private static void updateComboBoxes() {
		UI.setSensorComboBoxes(sensorEntriesSmall);
	}

	public static void updateFileDataLogging(File file) {
		UI.updateFileDataLogging(file);
	}

	/**
	 * Only informs the user; the sensor is still added afterwards.
	 */
	private static void checkKnownType(Sensor s) {
		if (!SensorFactory.isKnownSensorType(HelperMethods.getSensorName(s))) {
			HelperMethods.showMessage("Sensor connected with unknown type " + HelperMethods.getSensorName(s) + "\nWe'll attempt to connect it with limited functionality" + "\n" + "\n" +
					"Please note that the sensor values might be read out incorrectly.", JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * An index out of range is ignored without notice.
	 */
	public static void setSelectedSensor(int index) {
		if(index >= 0 && index < sensorEntries.size()) {
			UI.setSelectedSensor(index, sensorEntries.get(index));
		}
	}

	/**
	 * Removes the sensor at the given index from both lists, disconnects it, selects a neighbour,
	 * re-numbers the remaining entries and refreshes every UI view that shows the lists. Rejects
	 * indexes outside 0 to size-1 before touching any state.
	 */
	public static void removeSensor(int index) throws IllegalArgumentException{
		if(index >= sensorEntries.size()) {
			throw new IllegalArgumentException("Index selected ("+index+") is bigger than the sensor list size");
		}
		else if(index < 0) {
			throw new IllegalArgumentException("Provided index is negative ("+index+")");
		}
		Sensor selected = sensorEntries.get(index).getSensor();

		if(sensorOperationsVerbose) {
			if(selected instanceof VirtualbusSensor) {
				System.out.println("Removing sensor: Virtual " + HelperMethods.getSensorName(selected) + " - " + selected.getIdentifier());
			}
			else {
				System.out.println("Removing sensor: " + HelperMethods.getSensorName(selected) + " - " + selected.getIdentifier());
			}
		}

		if(selected.getType().equals(""))
			UnknownSensor.removeSensor(selected);

		// Removing at sesIndex first would shift the copy down into sesIndex, so the higher index
		// goes first. Example: index 1 removes small entries 3, then 2.
		sensorEntries.remove(index);
		//The SES is twice as big
		int sesIndex = index*2;
		//Remove the copy first (bigger number)
		sensorEntriesSmall.remove(sesIndex+1);

		sensorEntriesSmall.remove(sesIndex);

		SensorOperations.disconnectSensor(selected);

		// Runs after the removal, so index now points at the sensor that followed the removed one.
		selectNewSensor(index);
		updateIndices();
		Connections.cleanUpConnections();

		updateComboBoxes();
		updateTabConnectedSensors();
		updateSensorsConnectedSmallEntries();
		
		//update the list of sensors and/or the tabs in the advanced settings panel
		updateAdvancedSettingsPanel();	
	}

	/**
	 * sesIndex starts at -1 and is incremented before each use, giving 2*i and 2*i+1 for sensor i.
	 * The sensor and small entries also refresh their displayed values.
	 */
	private static void updateIndices() {

		int sesIndex = -1;

		for (int i = 0; i < sensorEntries.size(); i++) {
			sensorEntries.get(i).setListIndex(i);
			if(sensorEntries.get(i).getSensor() instanceof VirtualbusSensor) {
				sensorEntries.get(i).updateAllVirtualValues();
			}
			else {
				sensorEntries.get(i).updateAllValues();
			}
			sesIndex ++;
			updateSmallEntry(sesIndex, i);

			sesIndex ++;
			updateSmallEntry(sesIndex, i);
		}
	}

	private static void updateSmallEntry(int listIndex, int newIndex){
		sensorEntriesSmall.get(listIndex).setListIndex(newIndex);
		sensorEntriesSmall.get(listIndex).updateAllValues();
	}

	/**
	 * Example: with three sensors, removing index 2 leaves two, so index 2 is out of range and
	 * sensor 1, the new last one, is selected. If the list is now empty, nothing is selected.
	 */
	private static void selectNewSensor(int index) {
		if(!sensorEntries.isEmpty()) {
			if (index >= sensorEntries.size()) {
				// the last sensor was removed, select the new last one
				sensorEntries.get(index-1).select();
			}
			else {
				sensorEntries.get(index).select();
			}
		}
	}

	/**
	 * Creates and starts a new thread on each call. Register updates begin only when
	 * startAutoUpdate is true; otherwise the thread is running but startAutoUpdate must be called
	 * later.
	 */
	public static void startAutoUpdateThread(boolean startAutoUpdate) {
		updateValuesThread = new UpdateValuesThread();
		updateValuesThread.start();
		if(startAutoUpdate) {
			startAutoUpdate();
		} 
	}

	public static void startAutoUpdate() {
		if (updateValuesThread != null) {
			updateValuesThread.startUpdateRegisterValues();
		}
	}

	public static void stopAutoUpdate() {
		if (updateValuesThread != null) {
			updateValuesThread.stopUpdateRegisterValues();
		}
	}

	public static void terminateAutoUpdate() {
		if(updateValuesThread != null) {
			updateValuesThread.terminate();
		}
	}

	/**
	 * If a sensor is added or removed while this loop runs, the exception ends this pass and
	 * UI.updateValues is skipped. The list is refreshed on the next call instead.
	 */
	public static void updateValues() {
		try {
			for (SensorEntry se : sensorEntries) {
				updateSensor(se);
			}
			UI.updateValues(sensorEntries);
		}
		catch (ConcurrentModificationException e) {
			//Wait for next iteration
		}
	}

	public static void updateRegisterValues() {
		UI.updateRegisterValues();
	}

	public static void updateRegisterValue(RegisterEntry regEntry) {
		UI.updateRegisterValue(regEntry);
	}

	/**
	 * Virtualbus sensors are refreshed through the virtual value path; all other sensors read
	 * their values normally.
	 */
	private static void updateSensor(SensorEntry se) {
		Sensor sensor = se.getSensor();
		if(sensor instanceof VirtualbusSensor){
			se.updateAllVirtualValues();
		}
		else{
			se.updateAllValues();
		}
	}

	public static void updateCalibrationTable(Sensor sensor) {
		UI.updateTable(sensor);
	}

	public static void heaterFanDefaultStatusChanged(Sensor sensor) {
		UI.heaterFanDefaultStatusChanged(sensor);
	}

	public static void heaterFanStatusChanged(boolean newStatus, boolean isHeater) {
		UI.heaterFanStatusChanged(newStatus, isHeater);
	}

	public static void serialSettingsChanged(Sensor sensor) {
		UI.serialSettingsChanged(sensor);
	}

	public static void pauseLiveChart() {
		UI.pauseLiveChart();
	}

	public static void stopLogging() {
		UI.stopLogging();
	}
}
