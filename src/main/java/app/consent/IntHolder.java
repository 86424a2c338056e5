/*
 * Holds one process-wide mutable int, starting at 0, with plain accessors.
 */
package app.consent;

public class IntHolder {
    public static int value = 0;
    public static int getValue() {
        return value;
    }

    public static void setValue(int newValue) {
        value = newValue;
    }
}
