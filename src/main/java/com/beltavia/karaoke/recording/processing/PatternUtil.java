/*
 * Lazily created holder of one compiled pattern: a single '@' or '#' followed by word characters,
 * matching tokens such as "@name" or "#tag".
 */
package com.beltavia.karaoke.recording.processing;

import java.util.regex.Pattern;

public class PatternUtil {
    private static PatternUtil instance;
    private Pattern pattern;

    private PatternUtil() {
        pattern = Pattern.compile("[@#]{1}\\w+");
    }

    public static PatternUtil getInstance() {
        if (instance == null) {
            instance = new PatternUtil();
        }
        return instance;
    }

    public Pattern getPattern() {
        return pattern;
    }

}
