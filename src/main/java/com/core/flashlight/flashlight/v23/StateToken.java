/*
 * Declares an empty final class; it has no fields or methods.
 */
package com.core.flashlight.flashlight.v23;

public final class StateToken {
}
