/*
 * Static bridge from the user interface to the bus layer, forwarding calls to ConnectionManager
 * and VirtualConnectionManager. cleanUpConnections closes all buses and reports a
 * CommunicationException only when verbose sensor output is on. updatePorts calls
 * SensorOperations.disconnectAllSensors, reads the available ports and hands them to the UI. The
 * other methods pass a sensor straight to a manager lookup.
 */
package evnelia.front_back_end_communication;

import evnelia.app.UserInterface;
import evnelia.app.UserInterfaceManager;
import evnelia.commlib.ConnectionManager;
import evnelia.commlib.ModbusConnection;
import evnelia.commlib.ModbusSensor;
import evnelia.commlib.Sensor;
import evnelia.commlib.VirtualConnectionManager;
import evnelia.commlib.VirtualbusSensor;
import evnelia.commlib.exceptions.CommunicationException;

import java.util.List;

/**
 * Class connects the front-end with the back-end concerning bus tools
 */
public class Connections {

	// Disconnect from all ports
	public static void cleanUpConnections() {
		try {
			ConnectionManager.cleanUpBuses();
		} catch (CommunicationException e) {
			if (UserInterfaceManager.sensorOperationsVerbose) {
				System.out.println("Error while cleaning up buses: " + e.getLocalizedMessage());
			}
		}
	}
	// Update ports
	public static void updatePorts() {
		if (UserInterfaceManager.sensorOperationsVerbose) {
			System.out.println("Updating serial port list...");
		}
		// Sensors are disconnected before the port list is read, and the UI then gets the new list
		// followed by the all-disconnected notice.
		SensorOperations.disconnectAllSensors();
		List<String> availablePorts = ConnectionManager.listAvailablePorts();
		UserInterface UI = UserInterfaceManager.getUI();
		UI.setCOMPorts(availablePorts);
		UI.allSensorsDisconnected();
	}
	// Check if Modbus sensor from sensor class
	public static boolean isModbusSensor(Sensor sensor) {
		return ConnectionManager.isModbusSensor(sensor);
	}
	// Get Modbus connection
	public static ModbusConnection getConnection(ModbusSensor modbusSensor) {
		return ConnectionManager.getConnection(modbusSensor);
	}
	// Get virtual Modbus connection
	public static ModbusConnection getVirtualConnection(VirtualbusSensor virtualbusSensor) {
		return VirtualConnectionManager.getConnection(virtualbusSensor);
	}
	
}
