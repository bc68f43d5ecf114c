/*
 * Stand-in for Internet Explorer as Jiffie/JACOB show it: an attribute of an element.
 */
package com.tapsterrock.jiffie;

public class IHTMLDOMAttribute extends IDispatch implements IHTMLDOMNode {

    private String name;
    private String value;

    IHTMLDOMAttribute(Window window, String name, String value) {
        super(window);
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public String getNodeName() {
        return name;
    }

    public IHTMLAttributeCollection getAttributes() {
        return null;
    }

    /**
     * Answers only nodeValue, unlike Internet Explorer, whose attribute also gives nodeName and
     * specified.
     */
    public String getStringProperty(String property) {
        return "nodeValue".equals(property) ? value : null;
    }
}
