package plugin;

import androidx.annotation.Nullable;

import morsecode.MorseTransmitter;

/**
 * A named light pattern run by the PluginManager. The pattern is a list of durations in
 * milliseconds: even segments are on and odd segments off. The name tells who started it, such as
 * "flashlight", "broadcast", "map" or "morse".
 */
public class FlashlightAction {
    /**
     * A segment with this duration lasts until the action is finished.
     */
    static final long ENDLESS = -1;

    private final String name;
    private final long[] pattern;
    private final boolean repeating;
    @Nullable
    private final MorseTransmitter morse;

    private FlashlightAction(String name, long[] pattern, boolean repeating, @Nullable MorseTransmitter morse) {
        this.name = name;
        this.pattern = pattern;
        this.repeating = repeating;
        this.morse = morse;
    }

    /**
     * One on segment that lasts until the action is finished.
     */
    public static FlashlightAction steady(String name) {
        return new FlashlightAction(name, new long[] {ENDLESS}, false, null);
    }

    /**
     * Equal on and off segments of 500 / speed ms, so speed is the number of flashes a second.
     */
    public static FlashlightAction flashing(String name, int speed) {
        long segment = 500 / speed;
        return new FlashlightAction(name, new long[] {segment, segment}, true, null);
    }

    /**
     * The Morse code of the text, repeated with a word gap until the action is finished (SOS).
     */
    public static FlashlightAction pattern(String name, String text) {
        return morse(name, text, true);
    }

    /**
     * The Morse code of the text, sent once; the action finishes after the last symbol.
     */
    public static FlashlightAction morse(String name, String text) {
        return morse(name, text, false);
    }

    private static FlashlightAction morse(String name, String text, boolean repeating) {
        MorseTransmitter morse = new MorseTransmitter(text);
        return new FlashlightAction(name, morse.getPattern(repeating), repeating, morse);
    }

    public String getName() {
        return name;
    }

    int getSegmentCount() {
        return pattern.length;
    }

    long getDuration(int segment) {
        return pattern[segment];
    }

    boolean isRepeating() {
        return repeating;
    }

    /**
     * Where in the text and its code the given segment is, or null for a pattern that is not Morse
     * and for an off segment.
     */
    @Nullable
    public MorseTransmitter.Progress getProgress(int segment) {
        return morse == null ? null : morse.getProgress(segment);
    }
}
