package com.tf.calc.view.util;

/**
 * The program's messages and questions, under the name the cut-move uses.
 */
public class MessageUtil extends SelectionUtil {
}
