package evnelia.app.models;

import evnelia.app.UserInterfaceManager;
import evnelia.commlib.Sensor;
import evnelia.commlib.exceptions.CommunicationException;
import evnelia.front_back_end_communication.GetSensorValues;
import evnelia.utils.Constants;
import evnelia.utils.HelperMethods;
import evnelia.utils.LiveChartThread;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.util.ArrayList;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

/**
 * A GUI class that extends a JPanel. It includes all necessary initialization code and buttons necessary to run the live chart plots.
 * Note that this class only visualizes the live chart. The logic and threads for communicating with the sensor to obtain the values to display
 * are implemented in other classes.
 */
public class LiveChartPanel extends javax.swing.JPanel {

    private LiveChartThread liveChartThread;
    private TimeSeriesCollection dataset;
    private ArrayList<TimeSeries> sensorSeries;
    private JFreeChart chart;
    private static final String TITLE = " ";

    private double posRange = 1.0;
    private double negRange = -1.0;

    private final double DEFAULT_GAP = 0.5;
    
    /**
     * Creates a LiveChartPanel for the given sensors (y-axis shows irradiance)
     * @param interval Interval between updating the plot (in ms).
     * @param sensors The list of sensors that will be visualized in this live chart.
     * @param maxTime Maximum time the x-as will be displayed (in s). e.g. 120 : display last 2 minutes of data
     * @param avgOverInterval false if output should be the value at that moment, true if average over the time before a data point is written.
     */
    public LiveChartPanel(int interval, ArrayList<Sensor> sensors, int maxTime, boolean avgOverInterval) {
        HelperMethods.print("Creating a new LiveChart plot with " + sensors.size() + " sensor(s) and maximum time data points are shown: " + maxTime, UserInterfaceManager.liveGraphVerbose);
        initComponents();
        sensorSeries = new ArrayList<>();
        dataset = new TimeSeriesCollection();

        // Order matters here. The series must exist before they are added to the dataset, and the
        // dataset before the chart is built from it. The thread starts last because it is handed
        // this panel and feeds addDataPoints.
        setDataSeries(sensors, maxTime);
        setDataset();

        // This replaces the GroupLayout set by initComponents with the BorderLayout that
        // createChart adds to.
        setLayout();
        createChart(dataset);
        startLiveChartThread(interval, sensors, avgOverInterval);

    }
    
    /**
     * Is the thread paused or not?
     * @return 'true' if the thread is paused, 'false' if not.
     */
    public boolean isPaused() {
        // This relies on the thread created in the constructor, as do setInterval, setAveraging,
        // pause and resume.
        return liveChartThread.isPaused();
    }

    /**
     * For each sensor in the list, will create a time series with that sensor name and of the type Second (i.e. x-as can be represented using seconds)
     */
    private void setDataSeries(ArrayList<Sensor> sensors, int maxTime) {
        for(Sensor sensor: sensors) {
            // If reading the name fails, the series is labelled "ERR". If only the serial read
            // fails, the name is kept without a serial.
            String sensorName = "ERR";

            try {
                sensorName = HelperMethods.getSensorName(sensor); 
                sensorName += " " + GetSensorValues.getValueAsString(sensor, Sensor.ValueID.serial_number);
            } catch (CommunicationException ex) {
                if(UserInterfaceManager.liveGraphVerbose) System.out.println("[LIVE CHART] Error reading value for live graph: " + ex.getMessage());
            }
            
            
            TimeSeries newSensorSeries = new TimeSeries(sensorName, Second.class);
            // Item age counts in Second periods, so maxTime is in seconds. Older items are dropped
            // as new ones arrive.
            newSensorSeries.setMaximumItemAge(maxTime);
            sensorSeries.add(newSensorSeries);
        }
    }

    /**
     * Add each sensor series to the dataset collection.
     */
    private void setDataset() {
        for(TimeSeries ts: sensorSeries) {
            dataset.addSeries(ts);
        }
    }

    /**
     * Designate Border Layout Manager
     */
    private void setLayout() {
        this.setLayout(new java.awt.BorderLayout());
    }

    /**
     * Create actual chart
     * @param dataset Dataset of X series to be shown in the graph
     */
    private void createChart(final XYDataset dataset) {
        boolean legend = true;
        boolean tooltips = true;
        boolean urls = false;

        chart = ChartFactory.createTimeSeriesChart(TITLE, "Time", "Irradiance [W/m²]", dataset, legend, tooltips, urls);

        XYPlot plot = chart.getXYPlot();

        XYItemRenderer renderer = createRenderer();
        plot.setRenderer(renderer);

        // Let the x-axis range follow the data
        ValueAxis domain = plot.getDomainAxis();
        domain.setAutoRange(true);

        // Set y-axis range depending on the range in the live graph data points
        ValueAxis range = plot.getRangeAxis();
        range.setRange(negRange, posRange);

        this.add(new ChartPanel(chart), BorderLayout.CENTER);
    }
    
    /**
     * Creates an XY Item renderer with colour differences betwen graphs.
     * The stroke width is kept quite low so that multiple data points of different
     * sensors can be visualized without too many overlaps.
     * @return XYItemRenderer that visualizes each series with different colours
     */
    private XYItemRenderer createRenderer() {
        // Lines only, with no shapes at the points. Only series 0 to 11 get a colour from the list
        // below.
        XYItemRenderer renderer = new XYLineAndShapeRenderer(true, false);
        renderer.setSeriesPaint(0, Constants.DEFAULT_BLUE);
        renderer.setSeriesPaint(1, Color.green);
        renderer.setSeriesPaint(2, Color.red);
        renderer.setSeriesPaint(3, new Color(250, 218, 94));
        renderer.setSeriesPaint(4, new Color(38, 76, 0));
        renderer.setSeriesPaint(5, new Color(255, 112, 0));
        renderer.setSeriesPaint(6, new Color(51, 0, 102));
        renderer.setSeriesPaint(7, new Color(0, 186, 255));
        renderer.setSeriesPaint(8, new Color(120, 120, 120));
        renderer.setSeriesPaint(9, new Color(178, 102, 255));
        renderer.setSeriesPaint(10, new Color(255, 38, 147));
        renderer.setSeriesPaint(11, new Color(255, 170, 0));

        // Set the stroke width
        renderer.setStroke(new BasicStroke(1.25f));
        
        return renderer;
    }

    /**
     * Creates a new LiveChartThread that will read the sensor values and send them to the LiveChartPanel. The LiveChartPanel itself is only responsible
     * for actually showing the data points. 
     * @param interval Interval between updating the plot (in ms).
     * @param sensors The list of sensors that will be visualized in this live chart.
     * @param avgOverInterval false if output should be the value at that moment, true if average over the time before a data point is written.
     */    
    private void startLiveChartThread(int interval, ArrayList<Sensor> sensors, boolean avgOverInterval) {
        liveChartThread = new LiveChartThread(this, interval, sensors, avgOverInterval);
        liveChartThread.start();
    }

    public void stopLiveChartThread() {
        // The null check allows a call when the thread was never created.
        if(liveChartThread != null) {
            liveChartThread.terminate();
        }
    }

    public void setInterval(int interval) {
        liveChartThread.setInterval(interval);
    }

    public void setAveraging(boolean averageOverInterval) {
        liveChartThread.setAveraging(averageOverInterval);
    }
    
    /**
     * Takes an array of double data points and adds each one to its corresponding sensor time series.
     * Adjust the y-axis accordingly if new data point is out of bounds.
     * @param newDataPoints New data points to add to the graph.
     */
    public void addDataPoints(double[] newDataPoints) {

        // All series share this one period, so the points from one call line up on the x-axis.
        // JFreeChart rejects a second item for a period a series already holds, so two calls
        // within the same clock second fail.
        Second now = new Second();

        // newDataPoints[i] belongs to the i-th sensor given to the constructor. The array needs at
        // least that many entries, and extras are ignored.
        for (int i = 0; i < sensorSeries.size(); i++) {
            // Exactly 0 is treated as no reading. A null item leaves a gap in the line, and the
            // range is not touched.
            if (newDataPoints[i] == 0) {
                sensorSeries.get(i).add(now, null);
            } else {
                // Widen the axis once a value comes within DEFAULT_GAP of an edge. With posRange
                // 1.0, a value of 0.7 sets posRange to 1.2. The range only grows, never shrinks.
                if (newDataPoints[i] > posRange - DEFAULT_GAP) {
                    setNewRange(newDataPoints[i], false);
                } else if (newDataPoints[i] < negRange + DEFAULT_GAP) {
                    setNewRange(newDataPoints[i], true);
                }
                sensorSeries.get(i).add(now, newDataPoints[i]);

            }
        }

    }
    
    /**
     * Adjust the y-axis range when adding new data points.
     * @param newRange new y-value
     * @param newNegative indicator of whether the value extends the 'negative' (true) or 'positive' (false) side of the range.
     */
    private void setNewRange(double newRange, boolean newNegative) {
        // New edges are kept DEFAULT_GAP beyond the value, so -2.0 gives negRange -2.5.
        if (newNegative) {
            negRange = newRange - DEFAULT_GAP;
        } else {
            posRange = newRange + DEFAULT_GAP;
        }

        XYPlot plot = chart.getXYPlot();

// Set y-axis range depending on the range in the live graph data points
        ValueAxis range = plot.getRangeAxis();
        range.setRange(negRange, posRange);
    }
    
    public void pause() {
        liveChartThread.pause();
    }
    
    public void resume() {
        liveChartThread.continueThread();
    }

    
    
    

    
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents
}
