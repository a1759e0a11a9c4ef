package com.tf.cvcalc.doc;

/**
 * What an object shape shows, such as a chart.
 */
public class ShapeModel {
}
