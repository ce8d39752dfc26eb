/*
 * Returns the Java charset name at the index that BytesEncodingDetect reports for the file.
 */
package com.fr.plugin.update;

import java.io.File;

/**
 * 探测文件编码
 */
public class EncodingDetect {

    public EncodingDetect() {
    }

    public static String getJavaEncode(File file) {
        BytesEncodingDetect bd = new BytesEncodingDetect();
        return BytesEncodingDetect.javaname[bd.detectEncoding(file)];
    }
}
