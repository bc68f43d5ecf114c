/*
 * Stand-in for Internet Explorer as Jiffie/JACOB show it: a frame or an iframe, a window of its own inside the page.
 */
package com.tapsterrock.jiffie;

import org.jsoup.nodes.Element;

public class IHTMLFrameBase extends IHTMLElement implements IHTMLFrameBase2 {

    IHTMLFrameBase(Window window, Element element) {
        super(window, element);
    }

    /** The document of the frame's src, loaded in a window of the same session. */
    public IHTMLDocument2 getDocument(boolean wait) {
        // Fetches src again on each call, not the frame's current page.
        Window frame = new Window(getWindow());
        frame.navigate(element.absUrl("src"));
        return new IHTMLDocument2(frame);
    }
}
