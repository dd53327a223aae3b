package evnelia.commlib;

import evnelia.app.UserInterfaceManager;
import evnelia.commlib.exceptions.PortException;
import evnelia.utils.Constants;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import purejavacomm.CommPort;
import purejavacomm.CommPortIdentifier;
import purejavacomm.NoSuchPortException;
import purejavacomm.PortInUseException;
import purejavacomm.SerialPort;
import purejavacomm.UnsupportedCommOperationException;

/**
 * A COM port object represents a physical COM port that can be opened by an user
 * (typically via a USB). Used as a Modbus bus.
 * 
 */

public class COMPort extends Port {

    /**
     * The serial settings object is replaced as a whole by setSerialSettings; it is read again on
     * every open and reconnect.
     */
    protected String appName;
    protected SerialSettings serialSettings;

    /**
     * Resolved once in the constructor. An unknown port name fails there, before anything is
     * opened.
     */
    private final CommPortIdentifier portIdentifier;
    private SerialPort serialPort;
    private InputStream inputStream;
    private OutputStream outputStream;
    /**
     * One scratch buffer shared by all reads. This is only sound because readData is synchronized.
     */
    private byte[] readBuffer = new byte[Constants.COMPORT_READ_BUFFER_SIZE];

    public final int connectionTimeout;
    /**
     * Applied to the driver only inside open(). Changing it afterwards affects the readData and
     * waitForBytesAvailable deadlines, but not the driver's own receive timeout.
     */
    public int readTimeout = Constants.COMPORT_READ_TIMEOUT_DEFAULT;
    public int pollingInterval = Constants.COMPORT_POLLING_INTERVAL;
    /**
     * Guards every I/O method. It is set in open() and cleared in close().
     */
    protected boolean connected = false;

    /**
     * Creates an object representing a local serial communication port. Use
     * open() to open the connection
     * 
     * @param appName    Application name
     * @param portName   Name of the port to open
     * @param serialSettings the baud rate and other settings
     */

    public COMPort(String appName, String portName, SerialSettings serialSettings) {
        CommPortIdentifier cpi;

        try {
            // Resolving the identifier does not open the port. An unknown name becomes an
            // IllegalArgumentException rather than a PortException.
            cpi = CommPortIdentifier.getPortIdentifier(portName);
        } catch (NoSuchPortException e) {
            throw new IllegalArgumentException("No such port: " + portName);
        }

        connectionTimeout = Constants.COMPORT_CONNECTION_TIMEOUT;

        this.appName = appName;
        this.portIdentifier = cpi;
        // Stores the name the library reports, which may differ in form from the caller's string.
        this.portName = cpi.getName();
        this.serialSettings = serialSettings;
    }

    /**
     * Returns a list containing the names of the COM ports currently recognized
     * by the operating system. This function does not open or initialize any
     * ports or establish a connection.
     * 
     * @return a {@link List} containing the names of available ports
     */

    public static List<String> listAvailablePorts() {
        List<String> availablePorts = new ArrayList<>();
        // getPortIdentifiers returns a raw Enumeration, so the cast is unchecked.
        @SuppressWarnings("unchecked")
        Enumeration<CommPortIdentifier> ports = (Enumeration<CommPortIdentifier>) CommPortIdentifier
                .getPortIdentifiers();
        CommPortIdentifier curPort = null;

        while (ports.hasMoreElements()) {
            curPort = ports.nextElement();
            // Only serial ports are listed; other port types are skipped.
            if (curPort.getPortType() == CommPortIdentifier.PORT_SERIAL) {
                availablePorts.add(curPort.getName());
            }
        }

        return availablePorts;
    }

    private void setSerialPortParams() throws UnsupportedCommOperationException {
        int baudRate = serialSettings.baudRate;
        int dataBits = serialSettings.dataBits;

        int parity;
        // Translates the app's own parity and stop-bit constants to the library's constants. Any
        // other value throws.
        switch (serialSettings.parity) {
        case SerialSettings.PARITY_NONE:
            parity = SerialPort.PARITY_NONE;
            break;
        case SerialSettings.PARITY_ODD:
            parity = SerialPort.PARITY_ODD;
            break;
        case SerialSettings.PARITY_EVEN:
            parity = SerialPort.PARITY_EVEN;
            break;
        default:
            // This is unchecked, so open and reconnect do not wrap it in a PortException.
            throw new IllegalArgumentException("Illegal parity setting: " + serialSettings.parity);
        }

        int stopBits;
        switch (serialSettings.stopBits) {
        case SerialSettings.ONE_STOP_BIT:
            stopBits = SerialPort.STOPBITS_1;
            break;
        case SerialSettings.TWO_STOP_BITS:
            stopBits = SerialPort.STOPBITS_2;
            break;
        default:
            throw new IllegalArgumentException("Illegal stop bits setting: " + serialSettings.stopBits);
        }

        serialPort.setSerialPortParams(baudRate, dataBits, stopBits, parity);
    }

    /**
     * Configures the read timeout for this port.
     * 
     * @param readTimeOut the new read timeout in milliseconds
     */

    public void setReadTimeOut(int readTimeOut) {
        this.readTimeout = readTimeOut;
    }

    /**
     * Opens and establishes a connection with this COM port.
     * 
     * @throws PortException Thrown when an error occurs while opening the port
     */

    @Override
    public synchronized void open() throws PortException {
        try {
            log("Connecting with params: " + serialSettings.toString());

            // Blocks up to connectionTimeout ms if another owner holds the port, then throws
            // PortInUseException.
            CommPort commPort = portIdentifier.open(appName, connectionTimeout);
            // Marked connected as soon as the OS port is held. The failure paths below call
            // close(), which clears it again.
            connected = true;
            serialPort = (SerialPort) commPort;

            // With no receive threshold and a receive timeout, read() returns as soon as any bytes
            // arrive or readTimeout ms pass. readData's loop relies on this so it can check its
            // own deadline between reads.
            serialPort.disableReceiveThreshold();
            serialPort.enableReceiveTimeout(readTimeout);

            setSerialPortParams();

            inputStream = serialPort.getInputStream();
            outputStream = serialPort.getOutputStream();

            log("Connection established");
        } catch (PortInUseException e) {
            String message = "Port is in use (" + e.toString() + ").";
            log(message);
            throw new PortException(message, portName);
        } catch (UnsupportedCommOperationException e) {
            String message = "Failed to set serial settings (" + e.toString() + ").";

            try {
                close();
            } catch (PortException ex) {
                message += " Additionally, an error occured while disconnecting (" + ex.toString() + ").";
            }

            log(message);
            throw new PortException(message, portName);
        } catch (IOException e) {
            String message = "Failed to open I/O streams (" + e.toString() + ").";

            try {
                close();
            } catch (PortException ex) {
                message += " Additionally, an error occured while disconnecting (" + ex.toString() + ").";
            }

            log(message);
            throw new PortException(message, portName);
        }
    }

    /**
     * Closes the connection
     * 
     * @throws PortException Thrown when an error occurs while closing the port
     */

    @Override
    public synchronized void close() throws PortException {
        log("Closing connection");
        // Cleared first, so the port counts as disconnected even if closing below fails.
        connected = false;
        try {
            // A stream close failure is only logged, so the port itself still gets closed.
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (IOException e) {
            log("Failed to close IO streams (" + e.toString() + ").");
        }

        try {
            serialPort.removeEventListener();
            serialPort.close();
        } catch (Exception e) {
            // Only a failure to close the port itself reaches the caller.
            throw new PortException("Failed to close port (" + e.toString() + ").", portName);
        }
        log("Connection closed");
    }

    /**
     * Reapplies the serial settings to the port.
     * 
     * @throws PortException when the settings cannot be set (invalid baud rate,
     *                       invalid, parity etc.)
     */

    public synchronized void reconnect() throws PortException {
        // Requires an open port. The port is not reopened; only the line parameters are applied
        // again.
        if (!connected) {
            throw new PortException("Port not connected", portName);
        }

        try {
            log("Reconnecting with params: " + serialSettings);
            setSerialPortParams();
        } catch (UnsupportedCommOperationException e) {
            String message = "Error while reconnecting (" + e.toString() + ").";
            log(message);
            throw new PortException(message, portName);
        }
    }

    /**
     * Reads all available data
     * 
     * @return array of read bytes
     * @throws PortException Thrown when some IO error occurs
     */

    @Override
    public synchronized byte[] readData() throws PortException {
        // If nothing is buffered, this asks for 0 bytes and returns an empty array without
        // reading.
        return readData(bytesAvailable());
    }

    /**
     * Reads data until the required length has been reached or when the port's
     * read timeout expires.
     * 
     * @param length length of the data that needs to be read
     * @return the bytes that were read
     * @throws PortException Thrown when some IO error occurs or the read timeout
     *                       has expired
     */

    @Override
    public synchronized byte[] readData(int length) throws PortException {
        // The deadline covers the whole call, not each chunk. For example, length 8 with 5 bytes
        // then 3 bytes arriving gives writePos 0 → 5 → 8, and the loop ends.
        int bytesRead = 0;
        byte[] incoming = new byte[length];
        int writePos = 0;
        boolean hasTimedOut = false;
        Date dt = new Date();

        if (!connected) {
            throw new PortException("Port not connected", portName);
        }

        try {
            long startTime = dt.getTime();
            while (writePos < length && !hasTimedOut) {
                long now = new Date().getTime() - startTime;

                // On timeout, any bytes already collected are dropped and the call throws.
                if (now > readTimeout) {
                    hasTimedOut = true;
                    if (UserInterfaceManager.modbusIOVerbose) {
                        log("Error while reading data: timed out after " + (new Date().getTime() - startTime)
                                + " seconds");
                    }
                    throw new PortException("read operation has timed out", portName);
                }

                // Never read more than what is still missing or fits in the buffer
                bytesRead = inputStream.read(readBuffer, 0, Math.min(length - writePos, readBuffer.length));
                System.arraycopy(readBuffer, 0, incoming, writePos, bytesRead);

                writePos += bytesRead;
            }

            if (UserInterfaceManager.modbusIOVerbose) {
                StringBuilder sb = new StringBuilder();
                for (byte b : incoming) {
                    // Each byte is shown as two hex digits. For example, -1 prints as "FF ".
                    sb.append(String.format("%02X ", b));
                }
                log("Data read: " + sb.toString());
            }

            return incoming;
        } catch (IOException e) {
            String message = "Error while reading data (" + e.toString() + ").";
            log(message);
            throw new PortException(message, portName);
        }
    }

    /**
     * Writes data to the port
     * 
     * @param data Data to be written
     * @throws PortException Thrown when some IO error occurred while writing or
     *                       flushing the data
     */

    @Override
    public synchronized void writeData(byte[] data) throws PortException {
        if (!connected) {
            throw new PortException("Port not connected", portName);
        }

        try {
            outputStream.write(data);
            // Flushed right after writing, so the whole frame has left before the caller waits for
            // a reply.
            outputStream.flush();

            if (UserInterfaceManager.modbusIOVerbose) {
                StringBuilder sb = new StringBuilder();
                for (byte b : data) {
                    sb.append(String.format("%02X ", b));
                }
                log("Data written: " + sb.toString());
            }
        } catch (IOException e) {
            String message = "Error while writing data (" + e.toString() + ").";
            log(message);
            throw new PortException(message, portName);
        }
    }

    /**
     * Flushes the output stream and then the input stream.
     * 
     * @throws PortException Thrown when some IO error occurs
     */

    @Override
    public synchronized void flush() throws PortException {
        // flushInput does nothing, so in effect only the output is flushed.
        flushOutput();
        flushInput();
    }

    /**
     * Does nothing for this port.
     * 
     * @throws PortException never thrown here
     */

    @Override
    public synchronized void flushInput() throws PortException {
    }

    /**
     * Flushes the output stream
     * 
     * @throws PortException Thrown when some IO error occurs
     */

    @Override
    public synchronized void flushOutput() throws PortException {
        if (!connected) {
            throw new PortException("Port not connected", portName);
        }

        try {
            outputStream.flush();
        } catch (IOException e) {
            String message = "Error while flushing output stream (" + e.toString() + ").";
            log(message);
            throw new PortException(message, portName);
        }
    }

    /**
     * Counts the number of bytes available to be read
     * 
     * @return Number of bytes available to be read
     * @throws PortException Thrown when bytes available couldn't be read due to an
     *                       IO error
     */

    @Override
    public synchronized int bytesAvailable() throws PortException {
        if (!connected) {
            throw new PortException("Port not connected", portName);
        }

        try {
            return inputStream.available();
        } catch (IOException e) {
            String message = "Error while checking data availability (" + e.toString() + ").";
            log(message);
            throw new PortException(message, portName);
        }
    }

    /**
     * Busy-waits until a some given amount of bytes can be read from the port
     * 
     * @param length length of the bytes that need to be available
     * @return true of a at least {@code length} bytes have become available before
     *         the {@code readTimeout} of this port has expired, false otherwise
     * @throws PortException Thrown when a reading operation fails
     */

    @Override
    public synchronized boolean waitForBytesAvailable(int length) throws PortException {
        if (!connected) {
            throw new PortException("Port not connected", portName);
        }

        // Polls every pollingInterval ms until readTimeout ms have passed. For example, a 1000 ms
        // timeout with 50 ms polling gives about 20 checks.
        long startTime = new Date().getTime();
        boolean dataFound = false;
        int bytes_available = 0;

        try {
            while (!dataFound && new Date().getTime() - startTime < readTimeout) {
                bytes_available = inputStream.available();

                if (inputStream.available() >= length) {
                    dataFound = true;
                    log("Found " + bytes_available + " bytes available after "
                            + (new Date().getTime() - startTime) + "ms; proceeding to read.");
                } else {
                    try {
                        Thread.sleep(pollingInterval);
                    } catch (InterruptedException e) {
                        log("Interrupted while checking data availability.");
                        // The interrupt flag is restored and the method returns false, so callers
                        // can still see the interrupt.
                        Thread.currentThread().interrupt();
                        break;
                    }
                }
            }
        } catch (IOException e) {
            String message = "Error while waiting for data (" + e.toString() + ").";
            log(message);
            throw new PortException(message, portName);
        }

        // Data that is already buffered is not consumed here; readData must still read it.
        return dataFound;
    }

    private void log(String msg) {
        // Each line of a multi-line message gets the port prefix. Nothing is printed unless
        // verbose I/O is on.
        if (UserInterfaceManager.modbusIOVerbose) {
            for (String line : msg.split("\n")) {
                System.out.println("[COMPort on " + this.portName + "] " + line);
            }
        }
    }

    /**
     * Returns whether this port is open and connected to a device
     * 
     * @return connection status of this port
     */

    public synchronized boolean isConnected() {
        return this.connected;
    }

    /**
     * Returns the serial settings for this port
     * 
     * @return the serial settings for this port
     */

    public SerialSettings getSerialSettings() {
        return this.serialSettings;
    }

    /**
     * Returns the name of the serial port
     * 
     * @return the name of the serial port
     */

    public String getPortName() {
        return this.portName;
    }

    /**
     * Updates the serial settings for this port. The connection must be open before
     * this method is called.
     * 
     * @param ss     new settings
     * @throws PortException when applying the new settings fails (for example, when
     *                       attempting to set an invalid baud rate)
     */

    public synchronized void setSerialSettings(SerialSettings ss) throws PortException {
        // The new settings are stored before being applied. If reconnect throws, they stay stored.
        this.serialSettings = ss;
        reconnect();
    }
}
