package com.tf.calc.view.chart.action;

/**
 * Told of changes made to charts.
 */
public interface ChartActionListener {
    /**
     * Called with the change that was made to a chart.
     */
    public void onChartAction(com.tf.cvcalc.doc.chart.util.ChartAction action);
}
