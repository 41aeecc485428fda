// Stand-in for JHyphenator (de.mfietz.jhyphenator.Hyphenator, in the app's form taking a language),
// with only the members the app calls. No hyphenation patterns are bundled: getInstance answers
// null for every language, which the reader takes as "no hyphenation", so lines break at word
// boundaries only.
package de.mfietz.jhyphenator;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class Hyphenator {

    private Hyphenator() {
    }

    /** The hyphenator of a language, or null when there are no patterns for it. */
    public static Hyphenator getInstance(String language) {
        return null;
    }

    /** The syllables of a word; without patterns the word stays whole. */
    public List<String> hyphenate(String word, Locale locale) {
        return Collections.singletonList(word);
    }
}
