/*
 * Read-only view of a plugin's identity, versions, checksum key, price, vendor, texts and active
 * and hidden flags.
 */
package com.fr.plugin.view;

public interface PluginView {

    String getID();

    String getName();

    String getVersion();

    String getEnvVersion();

    String getRequiredJarTime();

    String getMd5Key();

    String getPrice();

    String getVendor();

    String getDescription();

    String getChangeNotes();

    boolean isActive();

    boolean isHidden();
}
