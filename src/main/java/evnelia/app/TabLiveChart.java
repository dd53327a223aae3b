/*
 * Builds the Swing tab for a live sensor chart: a scrolled sensor area, time settings, and
 * start/clear and pause/resume buttons beside a container that switches between an idle default
 * chart and a running one. The start/clear handler gets the selected sensors from
 * UserInterfaceManager and accepts 1 to 12 of them. When UserInterfaceManager.canStartLiveChart
 * refuses for the current averaging setting, the user is asked to stop logging before the chart
 * starts or toggles. setLiveChartActive keeps the liveChartActive flag, button labels, enabled
 * states and the UserInterfaceManager flag in step. Combo-box choices become milliseconds and
 * seconds for the LiveChartPanel constructor.
 */
package evnelia.app;

import evnelia.app.models.LiveChartPanel;
import evnelia.commlib.Sensor;
import evnelia.utils.HelperMethods;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.LayoutStyle;

/**
 * Swing panel whose running chart state lives in liveChartPanel and liveChartActive, with the
 * button label tracking pause state.
 */
public class TabLiveChart extends javax.swing.JPanel {

    /**
     * The running chart built by startLiveChart; it is null until the first start and is not
     * cleared by stopLiveChart, so the handlers read it only while liveChartActive is true.
     */
    private LiveChartPanel liveChartPanel;
    /**
     * True from startLiveChart until stopLiveChart; only setLiveChartActive writes it.
     */
    private boolean liveChartActive;
    /**
     * Idle chart shown at construction and after a stop; it is never assigned to liveChartPanel,
     * so pause, interval and averaging changes never reach it.
     */
    private LiveChartPanel defaultLiveChart;

    /**
     * Returns the scroll pane titled "Sensor(s) selected", whose viewport shows sesPnl2.
     */
    public JScrollPane getConnectedSensorsScrollList() {
        return jScrollPane4;
    }

    /**
     * Returns the panel inside that scroll pane's viewport, which starts empty with a preferred
     * size of 330 by 300.
     */
    public JPanel getSesPnl() {
        return sesPnl2;
    }

    public boolean isLiveChartActive() {
        // The && short-circuits, so liveChartPanel is read only when a chart is running; a running
        // but paused chart counts as not active.
        if (liveChartActive && !liveChartPanel.isPaused()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns boolean value indicating if averaging is enabled.
     */
    public boolean averagingEnabled() {
        // The checkbox starts selected; its value is what the handlers pass to
        // UserInterfaceManager.canStartLiveChart.
        return avgOverInterval.isSelected();
    }

    public TabLiveChart() {
        // initComponents must run first because setLiveChart writes into liveChartContainer, which
        // it creates.
        initComponents();
        setupDefaultLiveChart();
    }

    private void setupDefaultLiveChart() {
        // Idle chart settings: 1000 ms interval (the same as combo index 0), no sensors, 3600
        // seconds shown (the same as the "1 hour" default) and averaging off.
        defaultLiveChart = new LiveChartPanel(
                1000, new ArrayList<Sensor>(), 3600, false);

        setLiveChart(defaultLiveChart);
    }

    /**
     * Adds a live chart to the live chart panel of the application.
     * @param liveChartPanel
     */
    public void setLiveChart(LiveChartPanel liveChartPanel) {
        // removeAll drops the previous chart, or the generated jPanel24 on the first call, and the
        // BorderLayout replaces the generated GroupLayout so the added chart takes the centre and
        // fills the container.
        liveChartContainer.removeAll();
        liveChartContainer.setLayout(new BorderLayout());
        liveChartContainer.add(liveChartPanel);
        // Requests a repaint so the newly added chart is drawn.
        liveChartContainer.repaint();
    }

    /**
     * Pauses the live chart.
     */
    public void pauseLiveChart() {
        // Does nothing when no chart is running or the chart is already paused.
        if (isLiveChartActive()) {
            liveChartPanel.pause();
            // While running the button reads "Pause", so this call takes its pause branch and
            // relabels the button "Resume", keeping the label in line with the chart state.
            pauseResumeButtonChanged();
        }
    }

    /**
     * Switches the state of the pause/resume button.
     */
    private void pauseResumeButtonChanged() {
        // The button text is the only record of the next action: "Pause" means the chart is
        // running and gets paused; any other text resumes it and restores "Pause".
        if ("Pause".equals(pauseResumeBtn.getText())) {
            liveChartPanel.pause();
            pauseResumeBtn.setText("Resume");
        } else {
            liveChartPanel.resume();
            pauseResumeBtn.setText("Pause");
        }
    }

    /**
     * Builds every component and its GroupLayout; all sizes and gaps are fixed pixel values.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        LiveChart = new javax.swing.JPanel();
        jPanel22 = new javax.swing.JPanel();
        jLabel55 = new javax.swing.JLabel();
        avgOverInterval = new javax.swing.JCheckBox();
        updateIntervalCB = new javax.swing.JComboBox<String>();
        jLabel56 = new javax.swing.JLabel();
        maxTimeShownCB = new javax.swing.JComboBox<String>();
        liveChartContainer = new javax.swing.JPanel();
        jPanel24 = new javax.swing.JPanel();
        jPanel33 = new javax.swing.JPanel();
        startClearBtn = new javax.swing.JButton();
        pauseResumeBtn = new javax.swing.JButton();
        jScrollPane4 = new javax.swing.JScrollPane();
        sesPnl2 = new javax.swing.JPanel();

        LiveChart.setBackground(new java.awt.Color(255, 255, 255));
        LiveChart.setMaximumSize(new java.awt.Dimension(1019, 32767));
        LiveChart.setPreferredSize(new java.awt.Dimension(1019, 550));

        jPanel22.setBackground(new java.awt.Color(255, 255, 255));
        jPanel22.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Time settings", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Verdana", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N
        jPanel22.setPreferredSize(new java.awt.Dimension(340, 121));

        jLabel55.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        jLabel55.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel55.setText("Update interval:");

        avgOverInterval.setBackground(new java.awt.Color(255, 255, 255));
        avgOverInterval.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        avgOverInterval.setText("Average over interval");
        avgOverInterval.setToolTipText("Averages the data retrieved by the sensor(s) over the given update interval");
        avgOverInterval.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                avgOverIntervalItemStateChanged(evt);
            }
        });
        avgOverInterval.setFocusPainted(false);
        // Selecting after the listener is attached fires avgOverIntervalItemStateChanged, which
        // returns at once because liveChartActive is still false.
        avgOverInterval.setSelected(true);

        updateIntervalCB.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        // The order of these six entries must match the index switch in getSelectedInterval, for
        // example index 0 "1 second" gives 1000 and index 5 "1 minute" gives 60000.
        updateIntervalCB.setModel(new DefaultComboBoxModel<String>(new String[] { "1 second", "2 seconds", "5 seconds", "10 seconds", "30 seconds", "1 minute" }));
        updateIntervalCB.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(java.awt.event.ItemEvent evt) {
                updateIntervalCBItemStateChanged(evt);
            }
        });

        jLabel56.setFont(new java.awt.Font("Verdana", 0, 11));
        jLabel56.setHorizontalAlignment(javax.swing.SwingConstants.TRAILING);
        jLabel56.setText("Total time shown:");
        jLabel56.setToolTipText("If set to, for example, 1 hour, the last hour of the data will always be shown.");

        maxTimeShownCB.setFont(new java.awt.Font("Verdana", 0, 11));
        // These strings are matched literally in getSelectedMaxTime, so renaming an entry sends it
        // to that method's one-hour default.
        maxTimeShownCB.setModel(new DefaultComboBoxModel<String>(new String[] { "10 minutes", "30 minutes", "1 hour", "6 hours", "12 hours" }));
        // Index 2 is "1 hour", which is 3600 seconds, the same span as the default chart.
        maxTimeShownCB.setSelectedIndex(2);
        maxTimeShownCB.setToolTipText("If set to, for example, 1 hour, always the last hour of the data will be shown.");

        GroupLayout jPanel22Layout = new GroupLayout(jPanel22);
        jPanel22.setLayout(jPanel22Layout);
        jPanel22Layout.setHorizontalGroup(
            jPanel22Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel22Layout.createSequentialGroup()
                .addContainerGap(-1, Short.MAX_VALUE)
                .addComponent(avgOverInterval)
                .addGap(88, 88, 88))
            .addGroup(jPanel22Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel22Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel22Layout.createSequentialGroup()
                        .addComponent(jLabel55, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(updateIntervalCB, GroupLayout.PREFERRED_SIZE, 154, GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel22Layout.createSequentialGroup()
                        .addComponent(jLabel56, GroupLayout.PREFERRED_SIZE, 138, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(maxTimeShownCB, GroupLayout.PREFERRED_SIZE, 154, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(-1, Short.MAX_VALUE))
        );
        jPanel22Layout.setVerticalGroup(
            jPanel22Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel22Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel22Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel55)
                    .addComponent(updateIntervalCB, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(avgOverInterval)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel22Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel56)
                    .addComponent(maxTimeShownCB, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addGap(0, 14, Short.MAX_VALUE))
        );

        liveChartContainer.setBackground(new java.awt.Color(255, 255, 255));
        liveChartContainer.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Live chart", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Verdana", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N
        liveChartContainer.setMaximumSize(new java.awt.Dimension(635, 527));
        liveChartContainer.setMinimumSize(new java.awt.Dimension(635, 527));
        liveChartContainer.setPreferredSize(new java.awt.Dimension(635, 28));

        GroupLayout jPanel24Layout = new GroupLayout(jPanel24);
        jPanel24.setLayout(jPanel24Layout);
        jPanel24Layout.setHorizontalGroup(
            jPanel24Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 639, Short.MAX_VALUE)
        );
        jPanel24Layout.setVerticalGroup(
            jPanel24Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        // This layout and jPanel24 only last until the constructor's setLiveChart call swaps in a
        // BorderLayout holding a chart.
        GroupLayout liveChartContainerLayout = new GroupLayout(liveChartContainer);
        liveChartContainer.setLayout(liveChartContainerLayout);
        liveChartContainerLayout.setHorizontalGroup(
            liveChartContainerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(liveChartContainerLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel24, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        liveChartContainerLayout.setVerticalGroup(
            liveChartContainerLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(liveChartContainerLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel24, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGap(15, 15, 15))
        );

        jPanel33.setBackground(new java.awt.Color(255, 255, 255));
        jPanel33.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Live chart operations", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Verdana", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N
        jPanel33.setForeground(new java.awt.Color(255, 255, 255));
        jPanel33.setPreferredSize(new java.awt.Dimension(340, 76));

        startClearBtn.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        // This label is only displayed and never compared; the start-or-clear choice depends on
        // liveChartActive, not on the button text.
        startClearBtn.setText("Start Live Chart");
        startClearBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                startClearBtnActionPerformed(evt);
            }
        });

        pauseResumeBtn.setFont(new java.awt.Font("Verdana", 0, 11)); // NOI18N
        // Must start as exactly "Pause" because pauseResumeButtonChanged chooses its branch by
        // comparing this text.
        pauseResumeBtn.setText("Pause");
        pauseResumeBtn.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                pauseResumeBtnActionPerformed(evt);
            }
        });
        // Stays disabled until setLiveChartActive(true) enables it.
        pauseResumeBtn.setEnabled(false);

        GroupLayout jPanel33Layout = new GroupLayout(jPanel33);
        jPanel33.setLayout(jPanel33Layout);
        jPanel33Layout.setHorizontalGroup(
            jPanel33Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, jPanel33Layout.createSequentialGroup()
                .addContainerGap(16, Short.MAX_VALUE)
                .addComponent(startClearBtn, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(pauseResumeBtn, GroupLayout.PREFERRED_SIZE, 143, GroupLayout.PREFERRED_SIZE)
                .addGap(16, 16, 16))
        );
        jPanel33Layout.setVerticalGroup(
            jPanel33Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel33Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel33Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(startClearBtn)
                    .addComponent(pauseResumeBtn))
                .addContainerGap(-1, Short.MAX_VALUE))
        );

        jScrollPane4.setBackground(new java.awt.Color(255, 255, 255));
        jScrollPane4.setBorder(javax.swing.BorderFactory.createTitledBorder(null, "Sensor(s) selected", javax.swing.border.TitledBorder.DEFAULT_JUSTIFICATION, javax.swing.border.TitledBorder.DEFAULT_POSITION, new java.awt.Font("Verdana", 0, 11), new java.awt.Color(0, 96, 191))); // NOI18N
        jScrollPane4.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane4.setHorizontalScrollBar(null);
        jScrollPane4.setMaximumSize(new java.awt.Dimension(340, 322));
        jScrollPane4.setMinimumSize(new java.awt.Dimension(340, 322));
        jScrollPane4.setPreferredSize(new java.awt.Dimension(340, 322));

        sesPnl2.setBackground(new java.awt.Color(255, 255, 255));
        sesPnl2.setMaximumSize(new java.awt.Dimension(20000, 20000));

        GroupLayout sesPnl2Layout = new GroupLayout(sesPnl2);
        sesPnl2.setLayout(sesPnl2Layout);
        sesPnl2Layout.setHorizontalGroup(
            sesPnl2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 330, Short.MAX_VALUE)
        );
        sesPnl2Layout.setVerticalGroup(
            sesPnl2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 300, Short.MAX_VALUE)
        );

        // sesPnl2 becomes the scrolled view, which getSesPnl hands out.
        jScrollPane4.setViewportView(sesPnl2);

        // The left column stacks the sensor list, time settings and operations panels; the chart
        // container sits to the right with a preferred width of 653 and a fixed height of 522.
        GroupLayout LiveChartLayout = new GroupLayout(LiveChart);
        LiveChart.setLayout(LiveChartLayout);
        LiveChartLayout.setHorizontalGroup(
            LiveChartLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(LiveChartLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(LiveChartLayout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel33, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jPanel22, GroupLayout.PREFERRED_SIZE, 339, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(liveChartContainer, GroupLayout.DEFAULT_SIZE, 653, Short.MAX_VALUE)
                .addContainerGap())
        );
        LiveChartLayout.setVerticalGroup(
            LiveChartLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(LiveChartLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(LiveChartLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                    .addComponent(liveChartContainer, GroupLayout.PREFERRED_SIZE, 522, GroupLayout.PREFERRED_SIZE)
                    .addGroup(GroupLayout.Alignment.LEADING, LiveChartLayout.createSequentialGroup()
                        .addComponent(jScrollPane4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel22, GroupLayout.PREFERRED_SIZE, 123, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel33, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap(17, Short.MAX_VALUE))
        );

        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(LiveChart, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        // The zero-minimum gap above LiveChart takes any extra height, so the panel keeps its
        // preferred height at the bottom of the tab.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
                .addGap(0, 0, Short.MAX_VALUE)
                .addComponent(LiveChart, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Starts the live chart.
     */
    private void startLiveChart(ArrayList<Sensor> selectedSensors) {
        // Buttons and the combo box are switched before the chart is built, so maxTimeShownCB is
        // already locked while its value is read below.
        setLiveChartActive(true);
        // Index into the interval table; for example, index 2 ("5 seconds") becomes 5000 ms in
        // getSelectedInterval.
        int selectedInterval = updateIntervalCB.getSelectedIndex();

        // Each start creates a new LiveChartPanel from the current interval, sensor list, maximum
        // time in seconds and averaging state; no earlier chart is reused.
        liveChartPanel = new LiveChartPanel(getSelectedInterval(selectedInterval),
                selectedSensors, getSelectedMaxTime(), avgOverInterval.isSelected());
        setLiveChart(liveChartPanel);

        // Tells UserInterfaceManager the chart is running once it is installed in the container.
        UserInterfaceManager.setLiveChartActive(true);
    }

    /**
     * Stops the live chart and shows the default one.
     */
    public void stopLiveChart() {
        // Resets the controls first, which also relabels pause/resume to "Pause" so the next start
        // begins in the running state.
        setLiveChartActive(false);

        // The null check covers a call to this public method before any chart has ever been
        // started.
        if (liveChartPanel != null) {
            // The old chart is stopped through stopLiveChartThread before it is removed from the
            // container.
            liveChartPanel.stopLiveChartThread();
        }
        // Puts the idle chart back in place of the stopped one.
        setLiveChart(defaultLiveChart);

        UserInterfaceManager.setLiveChartActive(false);
    }

    /**
     * Sets the boolean value that controls if the live chart is active or not.
     * @param active boolean value.
     */
    private void setLiveChartActive(boolean active) {
        // While active, pause/resume is enabled and the total-time combo is locked, because that
        // value only goes into the LiveChartPanel constructor; the interval and averaging stay
        // editable because their handlers forward changes to the running chart.
        UserInterfaceManager.setLiveChartActive(active);
        pauseResumeBtn.setEnabled(active);
        maxTimeShownCB.setEnabled(!active);
        if (active) {
            liveChartActive = true;
            startClearBtn.setText("Clear chart");
        } else {
            liveChartActive = false;
            startClearBtn.setText("Start live chart");
            // Restores "Pause" so pauseResumeButtonChanged takes its pause branch after the next
            // start.
            pauseResumeBtn.setText("Pause");
        }
    }

    /**
     * Asks to stop logging in order to start live chart (When averaging is selected).
     * @return the option chosen by the user.
     */
    private int askToStopLogging() {
        // Returns YES_OPTION, NO_OPTION or CLOSED_OPTION; callers act only on YES_OPTION, so
        // closing the dialog counts as a no.
        return JOptionPane.showConfirmDialog(this,
                "You are still logging with averaging enabled in the Data Logging tab.\nIn order to start the new live chart, logging needs to be stopped.\n\nStop logging?\n\n",
                "Logging active",
                JOptionPane.YES_NO_OPTION);
    }

    /**
     * Confirm dialog for closing an active live chart.
     * @return the option chosen by the user.
     */
    private int askToCloseLiveChart() {
        // Same return values as askToStopLogging; only YES_OPTION leads to stopLiveChart.
        return JOptionPane.showConfirmDialog(this,
                "This will close the currently active live chart.\n\nClose the live chart?\n\n",
                "Confirm",
                JOptionPane.YES_NO_OPTION);
    }

    private void updateIntervalCBItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_updateIntervalCBItemStateChanged
        // Only a chart that has been started, paused or not, gets the new interval; otherwise the
        // index is read again at the next start.
        if (liveChartActive) {
            int interval = getSelectedInterval(updateIntervalCB.getSelectedIndex());
            liveChartPanel.setInterval(interval);
        }
    }//GEN-LAST:event_updateIntervalCBItemStateChanged

    private void pauseResumeBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_pauseResumeBtnActionPerformed
        // Ignored when no chart has been started, which matches the button being disabled then.
        if (liveChartActive) {
            // The logging check runs for both pausing and resuming; when refused, the chart
            // toggles only if the user agrees to stop logging.
            if (UserInterfaceManager.canStartLiveChart(averagingEnabled())) {
                pauseResumeButtonChanged();
            } else {
                int ans = askToStopLogging();

                if (ans == JOptionPane.YES_OPTION) {
                    UserInterfaceManager.stopLogging();
                    pauseResumeButtonChanged();
                }
            }
        }
    }//GEN-LAST:event_pauseResumeBtnActionPerformed

    private void avgOverIntervalItemStateChanged(java.awt.event.ItemEvent evt) {//GEN-FIRST:event_avgOverIntervalItemStateChanged
        // Does nothing until a chart is started; the checkbox value is then read at the next start
        // instead.
        if (liveChartActive) {
            boolean averageOverInterval = avgOverInterval.isSelected();
            // The check uses the checkbox's new state, so what happens depends on what
            // canStartLiveChart returns for that value.
            if (UserInterfaceManager.canStartLiveChart(averagingEnabled())) {
                liveChartPanel.setAveraging(averageOverInterval);
            } else if (!liveChartPanel.isPaused()) {
                    int ans = askToStopLogging();
                    if (ans == JOptionPane.YES_OPTION) {
                        UserInterfaceManager.stopLogging();
                        liveChartPanel.setAveraging(averageOverInterval);
                        // setSelected re-enters this handler only when the checkbox state actually
                        // changes, and then it runs with the new value.
                        avgOverInterval.setSelected(true);
                    } else {
                        // Answering no or closing the dialog unticks the box, so the running chart
                        // keeps its current setting until that re-entered call.
                        avgOverInterval.setSelected(false);
                    }
            } else {
                // A paused chart takes the new averaging setting without the logging check.
                liveChartPanel.setAveraging(averageOverInterval);
            }
        }
    }//GEN-LAST:event_avgOverIntervalItemStateChanged

    private void startClearBtnActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_startClearBtnActionPerformed
        // The selection is fetched before branching, even when the button acts as clear.
        ArrayList<Sensor> selectedSensors = UserInterfaceManager.getSelectedSensorsLiveChart();

        if (!liveChartActive) {
            // Twelve is the upper bound: 13 selected sensors shows the message and nothing starts,
            // while exactly 12 is accepted.
            if (selectedSensors.size() > 12) {
                HelperMethods.showMessage("More than maximum",
                        "The maximum amount of sensors possible for\nusing the live chart is 12.", JOptionPane.INFORMATION_MESSAGE);
            } else if (!selectedSensors.isEmpty()) {

                // When canStartLiveChart refuses for the current averaging setting, the chart
                // starts only if the user agrees to stop logging first.
                if (UserInterfaceManager.canStartLiveChart(averagingEnabled())) {
                    startLiveChart(selectedSensors);
                } else {
                    int ans = askToStopLogging();

                    if (ans == JOptionPane.YES_OPTION) {
                        UserInterfaceManager.stopLogging();
                        startLiveChart(selectedSensors);
                    }
                }
            } else {
                HelperMethods.showMessage("No sensor selected", "Please select a sensor first.", JOptionPane.INFORMATION_MESSAGE);
            }
        } else {
            // When active, the button clears: after confirmation stopLiveChart shows the idle
            // chart, and starting a new chart takes another press.
            int ans = askToCloseLiveChart();
            if (ans == JOptionPane.YES_OPTION) {
                stopLiveChart();
            }
        }
    }//GEN-LAST:event_startClearBtnActionPerformed

    /**
     * Returns the milliseconds corresponding to the value in the updateIntervalCB.
     * @return interval  time in milliseconds.
     */
    public static int getSelectedInterval(int intervalFromCB) {
        int interval;

        // Maps a combo index to milliseconds; -1 (no selection) and any index above 5 fall back to
        // 1000 ms.
        switch (intervalFromCB) {
            case 0:
                interval = 1000;
                break;
            case 1:
                interval = 2000;
                break;
            case 2:
                interval = 5000;
                break;
            case 3:
                interval = 10000;
                break;
            case 4:
                interval = 30000;
                break;
            case 5:
                interval = 60000;
                break;
            default:
                interval = 1000;
                break;
        }
        return interval;
    }

    /**
     * Converts the value of maxTimeShownCB to seconds
     * @return value in seconds
     */
    private int getSelectedMaxTime() {
        int minute = 60;
        int maxTime;

        // Matches the selected entry's text with String switch equality, for example "6 hours"
        // gives 60 * 60 * 6 = 21600 seconds.
        switch (maxTimeShownCB.getItemAt(maxTimeShownCB.getSelectedIndex())) {
            case "10 minutes":
                maxTime = minute * 10;
                break;
            case "30 minutes":
                maxTime = minute * 30;
                break;
            case "1 hour":
                maxTime = minute * 60;
                break;
            case "6 hours":
                maxTime = minute * 60 * 6;
                break;
            case "12 hours":
                maxTime = minute * 60 * 12;
                break;
            default:
                // Any unmatched text gives 3600 seconds, the same as "1 hour".
                maxTime = minute * 60;
        }
        return maxTime;
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JPanel LiveChart;
    /**
     * Averaging checkbox; its state goes to each new chart and later changes are forwarded by
     * avgOverIntervalItemStateChanged.
     */
    private JCheckBox avgOverInterval;
    private JLabel jLabel55;
    private JLabel jLabel56;
    private JPanel jPanel22;
    private JPanel jPanel24;
    private JPanel jPanel33;
    private JScrollPane jScrollPane4;
    /**
     * Holds exactly one chart at a time, swapped by setLiveChart.
     */
    private JPanel liveChartContainer;
    /**
     * Total time shown; disabled while a chart is active.
     */
    private JComboBox<String> maxTimeShownCB;
    /**
     * Its "Pause" or "Resume" text tells pauseResumeButtonChanged which action comes next.
     */
    private JButton pauseResumeBtn;
    private JPanel sesPnl2;
    /**
     * Starts a chart when none is active and clears it otherwise.
     */
    private JButton startClearBtn;
    /**
     * Update interval; its selected index is mapped by getSelectedInterval.
     */
    private JComboBox<String> updateIntervalCB;
    // End of variables declaration//GEN-END:variables

}
