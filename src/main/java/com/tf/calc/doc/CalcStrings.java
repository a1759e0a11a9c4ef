package com.tf.calc.doc;

/**
 * The program's texts, under the name the Window menu uses.
 */
public class CalcStrings extends CalcResources {
}
