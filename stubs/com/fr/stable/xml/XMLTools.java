package com.fr.stable.xml;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Stand-in for the designer's XMLTools: reads the document and calls readXML at the root element and
 * at each child element of the root.
 */
public class XMLTools {

    public static void readInputStreamXML(XMLReadable readable, InputStream in) throws Exception {
        Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
        in.close();
        readable.readXML(new XMLableReader(root, false));
        for (Node node = root.getFirstChild(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                readable.readXML(new XMLableReader((Element) node, true));
            }
        }
    }
}
