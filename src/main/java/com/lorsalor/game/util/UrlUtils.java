/*
 * Builds a web search address with the given text as the query parameter.
 */
package com.lorsalor.game.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlUtils {
    /**
     * @return a web search address for the text, URL-encoded as UTF-8
     */
    public static String buildSearchUrl(String text) throws UnsupportedEncodingException {
        // UTF-8 is always supported in Java, so the declared exception is not thrown in practice.
        return "https://www.baidu.com/s?wd=" + URLEncoder.encode(text, "UTF-8");
    }
}
