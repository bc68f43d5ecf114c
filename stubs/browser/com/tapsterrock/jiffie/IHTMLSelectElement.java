/*
 * Stand-in for Internet Explorer as Jiffie/JACOB show it: a drop-down list.
 */
package com.tapsterrock.jiffie;

import java.util.Iterator;

import org.jsoup.nodes.Element;

public class IHTMLSelectElement extends IHTMLElement {

    IHTMLSelectElement(Window window, Element element) {
        super(window, element);
    }

    /** Selects the option of that value. */
    public void setValue(String value) {
        Iterator i = element.getElementsByTag("option").iterator();
        while (i.hasNext()) {
            Element option = (Element) i.next();
            // An option without a value attribute gives "" here, not its text.
            if (option.val().equals(value)) {
                option.attr("selected", "selected");
            } else {
                option.removeAttr("selected");
            }
        }
    }
}
