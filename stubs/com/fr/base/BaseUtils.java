package com.fr.base;

import com.fr.general.IOUtils;

import javax.swing.Icon;

/**
 * Stand-in for the designer's BaseUtils.
 */
public class BaseUtils {

    public static Icon readIcon(String resourcePath) {
        return IOUtils.readIcon(resourcePath);
    }
}
