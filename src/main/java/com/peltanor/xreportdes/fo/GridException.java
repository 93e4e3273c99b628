/*
 * Declares a final checked exception type that adds no fields, constructors or methods of its own.
 */
package com.peltanor.xreportdes.fo;

public final class GridException extends Exception {
}
