/*
 * Stand-in for Internet Explorer as Jiffie/JACOB show it: a frame.
 */
package com.tapsterrock.jiffie;

import org.jsoup.nodes.Element;

public class IHTMLFrameElement extends IHTMLFrameBase {

    IHTMLFrameElement(Window window, Element element) {
        super(window, element);
    }
}
