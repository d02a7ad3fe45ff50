/*
 * Declares an empty utility class with no fields or methods.
 */
package com.elvetec.utils;

public class UtiMenu {
}
