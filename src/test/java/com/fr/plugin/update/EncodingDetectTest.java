/*
 * Writes known bytes to a temporary file and checks the encoding name that
 * EncodingDetect.getJavaEncode reports for it.
 */
package com.fr.plugin.update;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

public class EncodingDetectTest {

    private static String detect(byte[] content) throws Exception {
        File file = File.createTempFile("text", ".txt");
        Files.write(file.toPath(), content);
        return EncodingDetect.getJavaEncode(file);
    }

    @Test
    public void tellsTheCharsetOfATextFile() throws Exception {
        String chinese = "更新日志: 设计器升级到9.0";
        assertEquals("UTF-8", detect(chinese.getBytes("UTF-8")));
        // The same Chinese text, once encoded as UTF-8 and once as GBK, must be told apart.
        assertEquals("GBK", detect(chinese.getBytes("GBK")));
        // getBytes("UTF-16") writes the big-endian byte-order mark
        assertEquals("UTF-16BE", detect(chinese.getBytes("UTF-16")));
        // Text with no byte above 0x7F must come back as ASCII.
        assertEquals("ASCII", detect("plain text".getBytes("US-ASCII")));
    }
}
