/*
 * Declares a package-private checked exception that adds no fields or methods.
 */
package com.tf.calc.view.edit;

class EditException extends Exception {
}
