/*
 * Holds one boolean that is set at construction and cannot change.
 */
package app.holder;

public class Flag {

    private boolean value;

    public Flag(boolean value) {
        this.value = value;
    }

    public boolean getValue() {
        return value;
    }
}
