/*
 * Maps each stored answer to its other accepted spellings, parsed once from pipe-separated lines
 * and then only read.
 */
package com.lorsalor.lib.index;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Other accepted answers, built from lines of the form "answer|other|other".
 */
public class AnswerIndex {
    private final HashMap<String, List<String>> answers = new HashMap<String, List<String>>();

    public AnswerIndex(String[] lines) {
        for (String line : lines) {
            String[] words = line.split("\\|");
            // The pipe is escaped because split takes a regex; "a|b|c" maps a to [b, c], and a
            // repeated first word keeps only its last line.
            answers.put(words[0], Arrays.asList(words).subList(1, words.length));
        }
    }

    /**
     * @return the other accepted answers for a stored answer, or null where it has none
     */
    public List<String> findAnswers(String answer) {
        return answers.get(answer);
    }
}
