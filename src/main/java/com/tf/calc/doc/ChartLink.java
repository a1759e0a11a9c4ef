package com.tf.calc.doc;

/**
 * The model of a chart, which the formula calculator updates when its cells change.
 */
public interface ChartLink {
}
