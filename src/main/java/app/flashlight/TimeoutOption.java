/*
 * Immutable entry for the timeout picker: its duration in milliseconds, its display label and
 * whether it is the current choice.
 */
package app.flashlight;

public class TimeoutOption {
	
	public final boolean selected;
	public final long timeoutMillis;
	public final String label;
	
	TimeoutOption(boolean selected, long timeoutMillis, String label) {
		this.selected = selected;
		this.timeoutMillis = timeoutMillis;
		this.label = label;
	}
}
