package morsecode;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns a text into Morse timing: a dot is on for one unit, a dash for three; the light is off for
 * one unit between the symbols of a character, three between characters and seven between words.
 * Each on segment knows where it is in the text and in {@link MorseCode#encode(String)}.
 */
public class MorseTransmitter {
    static final long UNIT_MS = 200;

    private final List<Long> durations = new ArrayList<>();
    private final List<Progress> symbols = new ArrayList<>();

    public MorseTransmitter(String text) {
        int morseIndex = 0;
        boolean wordGap = false;
        for (int textIndex = 0; textIndex < text.length(); textIndex++) {
            String code = MorseCode.encodeChar(text.charAt(textIndex));
            if (code.isEmpty()) continue;
            for (int i = 0; i < code.length(); i++) {
                char symbol = code.charAt(i);
                if (symbol == '/') {
                    wordGap = true;
                    continue;
                }
                if (!symbols.isEmpty()) {
                    durations.add((i > 0 ? 1 : wordGap ? 7 : 3) * UNIT_MS);
                }
                wordGap = false;
                durations.add((symbol == '.' ? 1 : 3) * UNIT_MS);
                symbols.add(new Progress(textIndex, morseIndex + i));
            }
            // The code and the space after it in the text form.
            morseIndex += code.length() + 1;
        }
    }

    /**
     * The durations in ms, on and off in turn. A repeating pattern ends with a word gap.
     */
    public long[] getPattern(boolean repeating) {
        long[] pattern = new long[durations.size() + (repeating ? 1 : 0)];
        for (int i = 0; i < durations.size(); i++) {
            pattern[i] = durations.get(i);
        }
        if (repeating) pattern[pattern.length - 1] = 7 * UNIT_MS;
        return pattern;
    }

    @Nullable
    public Progress getProgress(int segment) {
        return segment % 2 == 0 ? symbols.get(segment / 2) : null;
    }

    /**
     * The symbol being sent: its character's index in the text, and its own index in the text
     * form of the code.
     */
    public static final class Progress {
        private final int textIndex;
        private final int morseIndex;

        Progress(int textIndex, int morseIndex) {
            this.textIndex = textIndex;
            this.morseIndex = morseIndex;
        }

        public int getTextIndex() {
            return textIndex;
        }

        public int getMorseIndex() {
            return morseIndex;
        }
    }
}
