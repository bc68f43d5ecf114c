/*
 * Stand-in for Internet Explorer as Jiffie/JACOB show it: the attributes of an element.
 */
package com.tapsterrock.jiffie;

import java.util.List;

public class IHTMLAttributeCollection {

    private List attributes;

    IHTMLAttributeCollection(List attributes) {
        this.attributes = attributes;
    }

    public int getLength() {
        return attributes.size();
    }

    public IHTMLDOMAttribute item(int index) {
        return (IHTMLDOMAttribute) attributes.get(index);
    }
}
