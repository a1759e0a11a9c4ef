package com.tf.cvcalc.doc.chart.util;

/**
 * A change made to a chart.
 */
public class ChartAction {
}
