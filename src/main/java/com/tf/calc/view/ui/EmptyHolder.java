package com.tf.calc.view.ui;

/**
 * This holds nothing.
 *
 */
class EmptyHolder {
    
}
