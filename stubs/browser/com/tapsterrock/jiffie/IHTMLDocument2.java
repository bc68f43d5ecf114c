/*
 * Stand-in for Internet Explorer as Jiffie/JACOB show it: the document of a window; it reads the page the window shows at each call.
 */
package com.tapsterrock.jiffie;

import org.jsoup.nodes.Document;

public class IHTMLDocument2 extends IDispatch implements ElementContainer {

    IHTMLDocument2(Window window) {
        super(window);
    }

    /** The html element; null before the first page. */
    public IHTMLElement getDocumentElement() {
        Document page = getWindow().getPage();
        return page == null ? null : IHTMLElement.wrap(getWindow(), page.child(0));
    }

    public ElementList getElementListByTag(String tag) {
        return IHTMLElement.getElementListByTag(getWindow(), getWindow().getPage(), tag);
    }

    public IDispatch getElementByName(String name) {
        return IHTMLElement.getElementByName(getWindow(), getWindow().getPage(), name);
    }
}
