/*
 * Stand-in for Internet Explorer as Jiffie/JACOB show it: an iframe.
 */
package com.tapsterrock.jiffie;

import org.jsoup.nodes.Element;

public class IHTMLIFrameElement extends IHTMLFrameBase {

    IHTMLIFrameElement(Window window, Element element) {
        super(window, element);
    }
}
