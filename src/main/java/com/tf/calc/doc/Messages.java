package com.tf.calc.doc;

/**
 * The program's texts, under the name the insert and delete use.
 */
public class Messages extends CalcResources {
}
