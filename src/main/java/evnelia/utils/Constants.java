package evnelia.utils;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * Utility class for frequently used parameters in the application.
 *
 */
public class Constants {

	public static final String APP_NAME = "Examplux Sensor Manager";

	// Version
	public static final String BASE_VERSION = "v2222";
	public static final String DEV_SUBVERSION = "dev0";
	public static final String TEST_SUBVERSION = "test1";
	/**
	 * These flags are compile-time constants, and this class itself never reads them.
	 */
	public static final boolean IS_DEV_VERSION = false;
	public static final boolean IS_TEST_VERSION = false;
	/**
	 * VERSION is always BASE_VERSION. Nothing in this class appends DEV_SUBVERSION or
	 * TEST_SUBVERSION, whatever IS_DEV_VERSION and IS_TEST_VERSION say.
	 */
	public static final String VERSION = BASE_VERSION;
	public static final String BETA_VERSION_STRING = "beta version ";
	public static final String VERSION_STRING = "Version ";

	public static final String READ_ERROR = "Error in reading value";
	public static final String COPYRIGHT_STATEMENT_STRING = "Copyright \u00a9 2022 Examplux Instruments Ltd. All rights reserved.";
	/**
	 * @param prefix
	 *            When supplied with "version_string" prefix, returns version
	 *            string i.e. "Version V1.0"
	 * @return String representing the version.
	 */
	public static String versionToString(String prefix) {
		// Only the prefix and BASE_VERSION are joined, with no separator added. VERSION_STRING
		// gives "Version v2222".
		return prefix + BASE_VERSION;
	}

	// POWERMODE
	/**
	 * Default working mode of the application. Other modes are unlocked with the
	 * power user passwords, whose SHA-256 hashes stand below; unused password entries are null.
	 */
	public static int DEFAULT_WORKING_MODE = 1;
	/**
	 * The entries are hex SHA-256 digests, not passwords. Index 0 is null, so any code that
	 * iterates or compares entries must skip nulls.
	 */
	public static final String[] POWERUSER_PASSWORDS = { null,
			"83f207a2e862536185b801f938e1d8c5f90529bf630beef6e935811e899c30ed",
			"959894d97636eea96981d0947cf070d990f53edd3de7943bd49d8134a2521151" };
	/** Key used for password validation. DO NOT CHANGE! */
	public static final String POWER_MODE_KEY = "<POWER_MODE_KEY>";

	// Colors
	/** Default background color **/
	public static final Color DEFAULT_BG_COLOR = new Color(242, 242, 242);
	public static final Color NOT_EDITABLE_BG_COLOR = new Color(249, 249, 249);
	public static final Color CHECKED_BG_COLOR = new Color(213, 228, 240);
	public static final Color HOVER_BG_COLOR = new Color(180, 215, 240);

	/**
	 * These three are the red-tinted counterparts of the default, checked and hover backgrounds
	 * above, in the same order.
	 */
	public static final Color LOST_DEFAULT_BG_COLOR = new Color(255, 229, 229);
	public static final Color LOST_CHECKED_BG_COLOR = new Color(240, 213, 213);
	public static final Color LOST_HOVER_BG_COLOR = new Color(240, 180, 180);

	/**
	 * The same RGB value as LIVE_COLOR, so changing one does not change the other.
	 */
	public static final Color DEFAULT_BLUE = new Color(0, 96, 191);
	public static final Color GREEN_ON_COLOR = new Color(76, 187, 23);
	/**
	 * The same RGB value as LOST_COLOR.
	 */
	public static final Color RED_OFF_COLOR = new Color(255, 0, 0);
	public static final Color GREY = new Color(187, 187, 187);

	/**
	 * Color used when no sensor is connected to a receiver or a receiver is not
	 * connected to PC.
	 */
	public static final Color NO_SENSOR_COLOR = new Color(0);
	/** Color when sensor connection is okay **/
	public static final Color LIVE_COLOR = new Color(0, 96, 191);
	/** Color that represents static data **/
	public static final Color STATIC_COLOR = new Color(0, 0, 0);
	/** Color that is used if there is no connection, or connection is lost **/
	public static final Color LOST_COLOR = new Color(255, 0, 0);

	/** Text for error labels when ERROR **/
	public static final String ERROR_LABEL_TEXT = "ERR";

	/**
	 * String used as a placeholder when no sensor is connected
	 **/
	public static final String NO_SENSOR = "---";

	/** Used for values that are unknown **/
	public static final String UNKNOWN = "Unknown";
	
	/**
	 * Shown when the sensor you were looking for manually doesn't exist.
	 */
	public static final String SENSOR_NOT_FOUND_MANUALLY_MESSAGE = "The sensor you were looking for was not found.\n"
			+ "If certain communication settings are unknown, it is advised\n"
			+ "to use the Scan for Sensor tab.";
	/**
	 * amount of time to wait in milliseconds for serial ports to restart. This to
	 * prevent accessing the serial port while disconnected.
	 **/
	public static final int SLEEP_AFTER_RESTART = 1000;

	/** Time to wait in milliseconds for resistance check to work. **/
	public static final int SLEEP_RESISTANCE_CHECK = 1000;

	/**
	 * Reduced timeout for sensor scanning in milliseconds to speed up the process.
	 **/
	public static final int SEARCH_READ_TIMEOUT = 200;

	/** Timed interval for updating values when connected **/
	public static final int AUTOUPDATE_VALUES_INTERVAL = 1000;

	/** Internal minimum sampling time of live chart **/
	public static final int LIVE_CHART_MIN_SAMPLE_TIME = 100;
	/**
	 * Memory limit for how many samples are stored in each sensors historical data
	 * arrays.
	 */
	public static final int LIVE_CHART_MAX_SAMPLES = 100;

	/** Internal minimum sampling time of data logging thread **/
	public static final int DATA_LOGGING_MIN_SAMPLE_TIME = 100;
	/**
	 * Memory limit for how many samples are stored in each sensors class during
	 * data logging.
	 */
	public static final int DATA_LOGGING_MAX_SAMPLES = 100;
	/**
	 * Timing interval for sensor value update and GUI table update during data
	 * logging
	 */
	public static final int DATA_LOGGING_INTERVAL = 1000;

	/** Delimiter for .csv files. **/
	public static final String DELIMITER = ",";

	/** Maximum data logging row buffer size **/
	public static final int DATA_LOGGING_ROW_BUFFER_SIZE = 300;

	/**
	 * Maximum sensors that can be added to the live chart.
	 */
	public static final int LIVE_CHART_MAX_SENSORS = 12;

	/**
	 * Maximum time to connect to COM port in milliseconds.
	 **/
	public static final int COMPORT_CONNECTION_TIMEOUT = 2000;

	/**
	 * Default Modbus read timeout for the read operations of serial interface in
	 * milliseconds.
	 **/
	public static final int COMPORT_READ_TIMEOUT_DEFAULT = 1000;

	/**
	 * Default Modbus connection polling interval for polling the serial interface
	 * in milliseconds.
	 **/
	public static final int COMPORT_POLLING_INTERVAL = 4;

	/**
	 * Default read buffer size for serial port.
	 */
	public static final int COMPORT_READ_BUFFER_SIZE = 128;

	/** Units strings for value types **/
	public static final String IRRADIANCE = "[W/m" + Character.toString((char) 178) + "]";
	/**
	 * (char) 956 is the Greek mu and (char) 178 is superscript two, so this reads "[μV/(W/m²)]".
	 */
	public static final String SENSITIVITY = "[" + Character.toString((char) 956) + "V/(W/m"
			+ Character.toString((char) 178) + ")]";
	/**
	 * (char) 176 is the degree sign, giving "[°C]".
	 */
	public static final String TEMPERATURE = "[" + Character.toString((char) 176) + "C]";
	public static final String DEGREES = "[" + Character.toString((char) 176) + "]";
	public static final String CURRENT = "[mA]";
	public static final String HUMIDITY = "[%]";
	public static final String PRESSURE = "[mbar]";
	public static final String RPM = "[rpm]";
	/**
	 * This gives "[1/°C²]".
	 */
	public static final String COEFF_A = "[1/" + Character.toString((char) 176) + "C"
			+ Character.toString((char) 178) + "]";
	public static final String COEFF_B = "[1/" + Character.toString((char) 176) + "C]";
	/**
	 * COEFF_C has no unit, so it is shown as empty brackets.
	 */
	public static final String COEFF_C = "[]";

	/* Live Graph data format */
	public static final String LIVE_CHART_DECIMAL_FORMAT = "0.00";

	// Time conversion
	public static final int ONE_SECOND_MS = 1000;
	public static final int ONE_MINUTE_MS = 60 * ONE_SECOND_MS;
	public static final int ONE_HOUR_MS = 60 * ONE_MINUTE_MS;
	/**
	 * ONE_DAY_MS is 86,400,000, which fits an int. Multiplying it by 25 or more overflows, because
	 * 25 days is 2,160,000,000 ms, above Integer.MAX_VALUE.
	 */
	public static final int ONE_DAY_MS = 24 * ONE_HOUR_MS;

	// Verbose messages for developer
	public static final String LOG_THREAD_VERBOSE = "[DATA LOGGING] ";
	public static final String LIVE_CHART_VERBOSE = "[LIVE CHART] ";
	public static final String REGISTER_OPERATIONS_VERBOSE = "[REGISTER OPERATIONS]";
	/**
	 * These verbose defaults are not final, so they can be changed at run time, unlike the
	 * constants above.
	 */
	public static boolean LIVE_GRAPH_VERBOSE_DEFAULT = false;
	public static boolean MODBUS_IO_VERBOSE_DEFAULT = false;
	public static boolean SENSOR_OPERATIONS_VERBOSE_DEFAULT = false;
	public static boolean LOGGING_VERBOSE_DEFAULT = false;

	// Lists and Hashmaps
	/**
	 * List of special options used when searching for a sensor (not the actual port
	 * names and addresses).
	 */
	public static final List<String> SCAN_FOR_SENSORS_LIST = new ArrayList<>(
			Arrays.asList("Auto-detect Evnelia", "Virtual SR30-D1"));

	/****** OTHER *******/
	public static final String URL_MANUAL = "https://www.examplux.example/products/"
			+ "solar-radiation-sensors/pyranometers/" + "examplux-sensor-manager";

}
