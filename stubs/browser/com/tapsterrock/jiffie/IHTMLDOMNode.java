/*
 * Stand-in for Internet Explorer as Jiffie/JACOB show it: a node of the page, an element or an attribute.
 */
package com.tapsterrock.jiffie;

public interface IHTMLDOMNode {

    /** null for a node that has no attributes. */
    IHTMLAttributeCollection getAttributes();

    String getNodeName();
}
