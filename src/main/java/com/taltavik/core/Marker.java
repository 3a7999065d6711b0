/*
 * Declares an empty final class with no fields, methods or explicit constructor.
 */
package com.taltavik.core;

public final class Marker {
}
