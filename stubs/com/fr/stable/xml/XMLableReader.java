package com.fr.stable.xml;

import org.w3c.dom.Element;

/**
 * Stand-in for the designer's XMLableReader: the element that {@link XMLTools} is at.
 */
public class XMLableReader {
    private final Element element;
    private final boolean childNode;

    XMLableReader(Element element, boolean childNode) {
        this.element = element;
        this.childNode = childNode;
    }

    public boolean isChildNode() {
        return childNode;
    }

    public String getTagName() {
        return element.getTagName();
    }

    public String getElementValue() {
        return element.getTextContent();
    }
}
