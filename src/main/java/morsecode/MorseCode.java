package morsecode;

import java.util.HashMap;
import java.util.Map;

/**
 * International Morse code. A character's code is its dots and dashes, "/" for a space (a word
 * gap) and "" for a character without a code. The text form joins the codes of a text with single
 * spaces and leaves out characters without a code, so "SOS" is "... --- ..." and "S S" is
 * "... / ...". Lower case is encoded as upper case.
 */
public class MorseCode {

    private static final Map<Character, String> CODES = new HashMap<>();

    static {
        String letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789.,?'!/()&:;=+-_\"@ ";
        String[] codes = {".-", "-...", "-.-.", "-..", ".", "..-.", "--.", "....", "..", ".---",
                "-.-", ".-..", "--", "-.", "---", ".--.", "--.-", ".-.", "...", "-", "..-", "...-",
                ".--", "-..-", "-.--", "--..", "-----", ".----", "..---", "...--", "....-", ".....",
                "-....", "--...", "---..", "----.", ".-.-.-", "--..--", "..--..", ".----.", "-.-.--",
                "-..-.", "-.--.", "-.--.-", ".-...", "---...", "-.-.-.", "-...-", ".-.-.", "-....-",
                "..--.-", ".-..-.", ".--.-.", "/"};
        for (int i = 0; i < codes.length; i++) {
            CODES.put(letters.charAt(i), codes[i]);
        }
    }

    public static String encodeChar(char c) {
        String code = CODES.get(Character.toUpperCase(c));
        return code == null ? "" : code;
    }

    public static String encode(String text) {
        StringBuilder morse = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            String code = encodeChar(text.charAt(i));
            if (code.isEmpty()) continue;
            if (morse.length() > 0) morse.append(' ');
            morse.append(code);
        }
        return morse.toString();
    }
}
