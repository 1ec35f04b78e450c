/*
 * Turns the stored bytes into a String as UTF-8; the key argument is never read.
 */
package com.lorsalor.lib.codec;

import java.io.IOException;

/**
 * Reads a question stored as UTF-8 text; the key selects nothing.
 */
public class QuestionDecoder {
    public static String decode(byte[] data, int key) throws IOException {
        return new String(data, "UTF-8");
    }
}
