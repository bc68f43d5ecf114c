/*
 * Stand-in for Internet Explorer as Jiffie/JACOB show it: a link.
 */
package com.tapsterrock.jiffie;

import org.jsoup.nodes.Element;

public class IHTMLAnchorElement extends IHTMLElement {

    IHTMLAnchorElement(Window window, Element element) {
        super(window, element);
    }

    /** The absolute URL of the link; "" when it has none. */
    public String getHref() {
        return element.absUrl("href");
    }

    /** Loads the link in the window. */
    public void click(boolean wait) {
        if (!"".equals(getHref())) {
            getWindow().navigate(getHref());
        }
    }
}
