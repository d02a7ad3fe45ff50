/*
 * Empty base class with no fields or methods of its own.
 */
package com.elvetec.base;

public class BaseEntity {
}
