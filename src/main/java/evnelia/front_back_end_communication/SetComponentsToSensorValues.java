/*
 * Static helpers copy values read from a Sensor into Swing components: labels, text fields,
 * buttons, a table and a LevelGraph. Most follow one pattern. If hasReadValue reports no value,
 * they show "---" and disable the component. Otherwise they call getValue, convert with asString,
 * asFloat, asLong, asBoolean, asAngle, asVector3 or asType, format through HelperMethods and
 * enable the component. A CommunicationException or NullPointerException shows "ERR" and disables
 * it. The methods keep no state of their own and write only the components passed in;
 * setCalibrationHistory and setWorkingMode skip the hasReadValue check and rely on their catch
 * blocks alone.
 */
package evnelia.front_back_end_communication;

import evnelia.app.UserInterfaceManager;
import evnelia.app.models.LevelGraph;
import evnelia.commlib.ADCSensor;
import evnelia.commlib.Sensor;
import evnelia.commlib.SerialSettings;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.utils.Constants;
import evnelia.utils.HelperMethods;
import evnelia.utils.Vector3;

import java.awt.Color;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

/**
 * This class contains static methods that are called when updating the GUI labels with the values obtained by
 * reading the sensors.
 */
public class SetComponentsToSensorValues {
    /**
     * Shows the text from asString unformatted; the enabled flag lets the label look different for
     * a real value than for the "---" and "ERR" placeholders.
     */
    public static void setStringValue(javax.swing.JLabel label, Sensor sensor, Sensor.ValueID valueId) {
        // default values, show no value for this sensor - default text is ---
        if (!sensor.hasReadValue(valueId)) {
            label.setText("---");
            label.setEnabled(false);

        } else {
            try {
                // the PROP - sensor has this value
                label.setText(sensor.getValue(valueId).asString());
                label.setEnabled(true);
            } catch (CommunicationException | NullPointerException e) {
                label.setText("ERR");
                label.setEnabled(false);
            }
        }
    }

    /**
     * Same flow as setStringValue, but the value ID is fixed to calibration_date and the raw
     * string goes through HelperMethods.parseStringToReportString before display.
     */
    public static void setCalibrationDate(javax.swing.JLabel label, Sensor sensor) {
        final Sensor.ValueID valueId = Sensor.ValueID.calibration_date;
        // default values, show no value for this sensor - default text is ---
        if (!sensor.hasReadValue(valueId)) {
            label.setText("---");
            label.setEnabled(false);

        } else {
            try {
                // the PROP - sensor has this value
                label.setText(HelperMethods.parseStringToReportString(sensor.getValue(valueId).asString()));
                label.setEnabled(true);
            } catch (CommunicationException | NullPointerException e) {
                label.setText("ERR");
                label.setEnabled(false);
            }
        }
    }

    /**
     * The parameter is named textField but is a JLabel; precision is handed unchanged to
     * HelperMethods.decimalNotationFormatted and no units are appended.
     */
    public static void setFloatValue(JLabel textField, Sensor sensor, Sensor.ValueID valueId, int precision) {
        if (!sensor.hasReadValue(valueId)) {
            textField.setText("---");
            textField.setEnabled(false);
        } else {
            try {
                Sensor.Value value = sensor.getValue(valueId);
                textField.setText(HelperMethods.decimalNotationFormatted(value.asFloat(), precision));
                textField.setEnabled(true);
            } catch (CommunicationException | NullPointerException ex) {
                textField.setText("ERR");
                textField.setEnabled(false);
            }
        }
    }

    /**
     * The label shows the formatted number, one space, then the Value's units field, so the text
     * ends with the units.
     */
    public static void setFloatValueWithUnits(javax.swing.JLabel label, Sensor sensor, Sensor.ValueID valueId, int precision) {
        // default values, show no value for this sensor - default text is ---
        if (!sensor.hasReadValue(valueId)) {
            label.setText("---");
            label.setEnabled(false);

        } else {
            try {
                // the PROP - sensor has this value
                Sensor.Value value = sensor.getValue(valueId);
                label.setText(HelperMethods.decimalNotationFormatted(value.asFloat(), precision) + " " + value.units);
                label.setEnabled(true);
            } catch (CommunicationException | NullPointerException e) {
                label.setText("ERR");
                label.setEnabled(false);
            }
        }
    }

    /**
     * The JLabel overload prints the long through Long.toString, so the text has no grouping
     * separators or units.
     */
    public static void setLongValue(javax.swing.JLabel label, Sensor sensor, Sensor.ValueID valueId) {
        // default values, show no value for this sensor - default text is ---
        if (!sensor.hasReadValue(valueId)) {
            label.setText("---");
            label.setEnabled(false);

        } else {
            try {
                // the PROP - sensor has this value
                Sensor.Value value = sensor.getValue(valueId);
                label.setText(Long.toString(value.asLong()));
                label.setEnabled(true);
            } catch (CommunicationException | NullPointerException e) {
                label.setText("ERR");
                label.setEnabled(false);
            }
        }
    }

    /**
     * Gets the value for a sensor for a certain value ID and puts it in the text field and enables it.
     * If the value can't be read it sets "ERR" in the text field and disables it.
     *
     * @param label                     text field to set value to
     * @param sensor                    sensor to take reading from
     * @param valueId                   value ID of the value to be read
     */
    public static void setLongValue(JTextField label, Sensor sensor, Sensor.ValueID valueId) {
        // default values, show no value for this sensor - default text is ---
        if (!sensor.hasReadValue(valueId)) {
            label.setText("---");
            label.setEnabled(false);

        } else {
            try {
                // the PROP - sensor has this value
                Sensor.Value value = sensor.getValue(valueId);
                label.setText(Long.toString(value.asLong()));
                label.setEnabled(true);
            } catch (CommunicationException | NullPointerException e) {
                label.setText("ERR");
                label.setEnabled(false);
            }
        }
    }

    /**
     * Background and foreground get the same color, then the caption is set; setHeaterFanStatus
     * uses this helper for every one of its states.
     */
    public static void setButtonOnOff(JButton button, Color color, String onOff){
        button.setBackground(color);
        button.setForeground(color);
        button.setText(onOff);
    }

    /**
     * Four outcomes: no value gives NO_SENSOR_COLOR with "---", true gives GREEN_ON_COLOR with
     * "ON", false gives RED_OFF_COLOR with "OFF", and a read failure gives NO_SENSOR_COLOR with
     * "ERR". Unlike the label helpers, the button's enabled state is never changed.
     */
    public static void setHeaterFanStatus(JButton button, Sensor sensor, Sensor.ValueID valueId) {
        if (!sensor.hasReadValue(valueId)) {
            setButtonOnOff(button, Constants.NO_SENSOR_COLOR, "---");
            return;
        }
        try {
            boolean isOn = sensor.getValue(valueId).asBoolean();
            if (isOn) {
                setButtonOnOff(button, Constants.GREEN_ON_COLOR, "ON");
            } else {
                setButtonOnOff(button, Constants.RED_OFF_COLOR, "OFF");
            }
        } catch (CommunicationException | NullPointerException e) {
            setButtonOnOff(button, Constants.NO_SENSOR_COLOR, "ERR");
        }
    }

    public static void setTiltValue(javax.swing.JLabel label, Sensor sensor, Sensor.ValueID valueId) {
        if (!sensor.hasReadValue(valueId)) {
            label.setText("---");
            label.setEnabled(false);
            return;
        }
        try {
            // the PROP - sensor has this value
            Sensor.Value value = sensor.getValue(valueId);
            // The angle is converted to degrees and always shown with one decimal place, whatever
            // the caller wants.
            label.setText(HelperMethods.decimalNotationFormatted(value.asAngle().toDegrees(), 1));
            label.setEnabled(true);
        } catch (CommunicationException | NullPointerException e) {
            label.setText("ERR");
            label.setEnabled(false);
        }
    }

    /**
     * When no acceleration_vector has been read, the graph is left exactly as it was: no tilt
     * update and no change to enabled.
     */
    public static void setLevelGraph(Sensor sensor, LevelGraph levelGraph) {
        if (sensor.hasReadValue(Sensor.ValueID.acceleration_vector)) {
            try {
                Vector3 currVector = sensor.getValue(Sensor.ValueID.acceleration_vector).asVector3();
                levelGraph.updateTilt(currVector);
                levelGraph.setEnabled(true);
            } catch (CommunicationException | NullPointerException e) {
                // On a read failure the tilt is reset to the zero vector and the graph disabled,
                // so a stale tilt is not left on screen.
                levelGraph.updateTilt(new Vector3(0.0, 0.0, 0.0));
                levelGraph.setEnabled(false);
            }
        }
    }

    public static void setSerialSettings(Sensor sensor, JLabel baudrate, JLabel parity, JLabel stopBits, JLabel dataBits) {
        if (!sensor.hasReadValue(Sensor.ValueID.serial_settings)) {
            setLabels(new JLabel[]{baudrate, parity, stopBits, dataBits}, "---", false);
            return;
        }
        try {
            SerialSettings ss = (SerialSettings) sensor.getValue(Sensor.ValueID.serial_settings).value;
            // All four labels are enabled and cleared first; each one's text is then overwritten
            // below.
            setLabels(new JLabel[]{baudrate, parity, stopBits, dataBits}, "", true);
            baudrate.setText(Integer.toString(ss.baudRate));
            parity.setText(ss.prettyParityString());
            // The singular wording is used only when stopBits equals ONE_STOP_BIT; for example, a
            // value of 2 gives "2 stop bits".
            if (ss.stopBits == SerialSettings.ONE_STOP_BIT) {
                stopBits.setText(Integer.toString(ss.stopBits) + " stop bit");
            } else {
                stopBits.setText(Integer.toString(ss.stopBits) + " stop bits");
            }
            dataBits.setText(Integer.toString(ss.dataBits) + " data bits");
        } catch (CommunicationException | NullPointerException e) {
            setLabels(new JLabel[]{baudrate, parity, stopBits, dataBits}, "ERR", false);
        }
    }

    /**
     * Shared by setSerialSettings and setCoefficients to give a group of labels the same text and
     * enabled state in one call.
     */
    private static void setLabels(JLabel[] labels, String text, boolean enabled) {
        for (JLabel l : labels) {
            l.setText(text);
            l.setEnabled(enabled);
        }
    }

    /**
     * No hasReadValue check is made; a missing or unreadable history falls through to the catch
     * block, which also covers IllegalArgumentException.
     */
    public static void setCalibrationHistory(Sensor sensor, JTable table) {
        try {
            Sensor.Value calibrationHistoryValue = sensor.getValue(Sensor.ValueID.calibration_history);
            Sensor.CalibrationHistoryEntry[] history = (Sensor.CalibrationHistoryEntry[]) calibrationHistoryValue.asType();
            // The table always has five rows and two columns. Every cell starts as " ---", so rows
            // past the end of the history keep the placeholder; with three entries, rows 0 to 2
            // are filled and rows 3 and 4 show " ---".
            Object[][] model = new String[5][2];
            for (Object[] row : model) {
                Arrays.fill(row, " ---");
            }
            for (int i = 0; i < history.length; i++) {
                model[i][0] = HelperMethods.parseStringToReportString(history[i].date);
                // Sensitivity is formatted with two decimal places; the date goes through the same
                // report formatting as setCalibrationDate.
                model[i][1] = HelperMethods.decimalNotationFormatted(history[i].sensitivity, 2);
            }
            table.setModel(new DefaultTableModel(model, new String[]{"Calibration date", "Sensitivity [μV/(W/m²)]"}));
        } catch (CommunicationException | NullPointerException | IllegalArgumentException ex) {
            if (UserInterfaceManager.sensorOperationsVerbose)
                System.out.println("Error while updating values for calibration table: " + ex.getLocalizedMessage());
            // On failure the existing model's rows are overwritten in place rather than replaced,
            // so the row count and headers stay as they were.
            for (int row = 0; row < table.getRowCount(); row++) {
                table.setValueAt(" ---", row, 0);   // not the previous sensor's history
                table.setValueAt(" ---", row, 1);
            }
        }
    }

    /**
     * Unlike the other helpers, a read failure here shows "---" rather than "ERR".
     */
    public static void setCoefficients(Sensor sensor, JLabel coeffA, JLabel coeffB, JLabel coeffC) {
        if (!sensor.hasReadValue(Sensor.ValueID.temperature_polynome_coefficients)) {
            setLabels(new JLabel[]{coeffA, coeffB, coeffC}, "---", false);
            return;
        }
        try {
            Sensor.Value polyCfsValue = sensor.getValue(Sensor.ValueID.temperature_polynome_coefficients);
            // The array needs at least three elements; indexes 0, 1 and 2 map to labels A, B and
            // C.
            float[] polCfs = (float[]) polyCfsValue.asType();
            setLabels(new JLabel[]{coeffA, coeffB, coeffC}, "", true);
            // Each coefficient is formatted in scientific notation with precision 4, and the
            // result is concatenated onto an empty string.
            coeffA.setText("" + HelperMethods.scientificNotationFormatted(polCfs[0], 4));
            coeffB.setText("" + HelperMethods.scientificNotationFormatted(polCfs[1], 4));
            coeffC.setText("" + HelperMethods.scientificNotationFormatted(polCfs[2], 4));
        } catch (CommunicationException | NullPointerException ex) {
            if (UserInterfaceManager.sensorOperationsVerbose)
                System.out.println("Error while updating coefficient values: " + ex.getLocalizedMessage());
            setLabels(new JLabel[]{coeffA, coeffB, coeffC}, "---", false);
        }
    }

    /**
     * Sets the label for working mode for given sensor. If the sensor is an {@link ADCSensor} its
     * {@link ADCSensor#getWorkingMode()} method is used, otherwise the working mode shown is 0. */
    public static void setWorkingMode(Sensor sensor, JLabel label) {
        // 0 is the default shown for any sensor that is not an ADCSensor; this label is never
        // disabled on any path.
        int workingMode = 0;
        try {
            if (sensor instanceof ADCSensor) {
                workingMode = ((ADCSensor) sensor).getWorkingMode();
            }
        } catch (CommunicationException | NullPointerException e) {
            if (UserInterfaceManager.sensorOperationsVerbose)
                System.out.println("Error while reading working mode value for sensor: " + e.getLocalizedMessage());
            label.setText("ERR");
            // Returning here keeps "ERR" on the label instead of overwriting it with the default 0
            // below.
            return;
        }
        label.setText("" + workingMode);
    }
}
