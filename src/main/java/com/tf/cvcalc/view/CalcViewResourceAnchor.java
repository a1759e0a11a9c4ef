package com.tf.cvcalc.view;

/**
 * The class that the views' images are loaded beside.
 */
public class CalcViewResourceAnchor {
}
