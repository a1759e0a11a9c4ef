package com.tf.cvcalc.doc;

/**
 * A chart on a sheet, kept linked to its cells when they move.
 */
public class ChartObject {
}
