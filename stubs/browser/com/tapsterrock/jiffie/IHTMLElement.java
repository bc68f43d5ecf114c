/*
 * Stand-in for Internet Explorer as Jiffie/JACOB show it: an element of a page.
 */
package com.tapsterrock.jiffie;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jsoup.nodes.Attribute;
import org.jsoup.nodes.Element;

public class IHTMLElement extends IDispatch implements IHTMLDOMNode, ElementContainer {

    Element element;

    IHTMLElement(Window window, Element element) {
        super(window);
        this.element = element;
    }

    /** The element of the type its tag asks for. */
    static IHTMLElement wrap(Window window, Element element) {
        String tag = element.normalName();
        if (tag.equals("a")) return new IHTMLAnchorElement(window, element);
        if (tag.equals("form")) return new IHTMLFormElement(window, element);
        if (tag.equals("input")) return new IHTMLInputElement(window, element);
        if (tag.equals("select")) return new IHTMLSelectElement(window, element);
        if (tag.equals("frame")) return new IHTMLFrameElement(window, element);
        if (tag.equals("iframe")) return new IHTMLIFrameElement(window, element);
        return new IHTMLElement(window, element);
    }

    static ElementList getElementListByTag(Window window, Element root, String tag) {
        ElementList list = new ElementList();
        if (root != null) {
            Iterator i = root.getElementsByTag(tag).iterator();
            while (i.hasNext()) {
                list.add(wrap(window, (Element) i.next()));
            }
        }
        return list;
    }

    static IDispatch getElementByName(Window window, Element root, String name) {
        Element found = root == null ? null : root.getElementsByAttributeValue("name", name).first();
        return found == null ? null : wrap(window, found);
    }

    public String getName() {
        return element.attr("name");
    }

    public String getID() {
        return element.id();
    }

    public String getOuterHtml() {
        return element.outerHtml();
    }

    public String getInnerHtml() {
        return element.html();
    }

    /** Only anchors and submit buttons do something when clicked. */
    public void click(boolean wait) {
    }

    /** A load ends before the click that starts it returns: there is nothing to wait for. */
    public void waitWhileIncomplete() {
    }

    /**
     * Lists only attributes written in the markup; Internet Explorer's collection also holds
     * supported attributes left unset, with specified false.
     */
    public IHTMLAttributeCollection getAttributes() {
        List attributes = new ArrayList();
        Iterator i = element.attributes().iterator();
        while (i.hasNext()) {
            Attribute attribute = (Attribute) i.next();
            attributes.add(new IHTMLDOMAttribute(getWindow(), attribute.getKey(), attribute.getValue()));
        }
        return new IHTMLAttributeCollection(attributes);
    }

    public String getNodeName() {
        return element.tagName().toUpperCase();
    }

    public ElementList getElementListByTag(String tag) {
        return getElementListByTag(getWindow(), element, tag);
    }

    public IDispatch getElementByName(String name) {
        return getElementByName(getWindow(), element, name);
    }

    /**
     * Reads the markup attribute of that name; Internet Explorer gives the DOM property, such as
     * className for class.
     */
    public String getStringProperty(String name) {
        return element.hasAttr(name) ? element.attr(name) : null;
    }
}
