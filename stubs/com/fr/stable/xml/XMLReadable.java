package com.fr.stable.xml;

/**
 * Stand-in for the designer's XMLReadable.
 */
public interface XMLReadable {

    void readXML(XMLableReader reader);
}
