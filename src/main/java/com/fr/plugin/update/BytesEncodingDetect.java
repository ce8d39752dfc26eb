/*
 * Guesses a file's encoding from its bytes and returns an index into javaname. A byte-order mark
 * decides first. Otherwise, all bytes below 0x80 mean ASCII, bytes that decode as strict UTF-8
 * mean UTF-8, and anything else is reported as GBK.
 */
package com.fr.plugin.update;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 根据文件的字节判断其编码, 返回值是javaname中对应的下标
 */
public class BytesEncodingDetect {

    private static final int ASCII = 0;
    private static final int UTF8 = 1;
    private static final int UTF16LE = 2;
    private static final int UTF16BE = 3;
    private static final int GBK = 4;

    /**
     * The names follow the order of the constants, so a result of detectEncoding indexes straight
     * into this array.
     */
    public static String[] javaname = {"ASCII", "UTF-8", "UTF-16LE", "UTF-16BE", "GBK"};

    public BytesEncodingDetect() {
    }

    public int detectEncoding(File file) {
        byte[] bytes;
        try {
            bytes = Files.readAllBytes(file.toPath());
        } catch (IOException e) {
            // A file that cannot be read is reported as ASCII instead of raising an error.
            return ASCII;
        }
        // 先看字节序标记
        if (bytes.length >= 3 && (bytes[0] & 0xFF) == 0xEF && (bytes[1] & 0xFF) == 0xBB && (bytes[2] & 0xFF) == 0xBF) {
            return UTF8;
        }
        if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xFE) {
            return UTF16LE;
        }
        if (bytes.length >= 2 && (bytes[0] & 0xFF) == 0xFE && (bytes[1] & 0xFF) == 0xFF) {
            return UTF16BE;
        }
        // A signed byte is negative exactly when its unsigned value is 0x80 or more, and an empty
        // file stays ASCII. This check runs before the UTF-8 check because pure ASCII is also
        // valid UTF-8.
        boolean ascii = true;
        for (byte b : bytes) {
            if (b < 0) {
                ascii = false;
                break;
            }
        }
        if (ascii) {
            return ASCII;
        }
        try {
            // A decoder from newDecoder reports malformed input by throwing, so reaching the
            // return means every byte sequence was valid UTF-8.
            StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(bytes));
            return UTF8;
        } catch (CharacterCodingException e) {
            // 不是合法的UTF-8, 按设计器另一种常用编码处理
            return GBK;
        }
    }
}
