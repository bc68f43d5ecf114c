/*
 * Stand-in for Internet Explorer as Jiffie/JACOB show it: a form.
 */
package com.tapsterrock.jiffie;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.FormElement;

public class IHTMLFormElement extends IHTMLElement {

    IHTMLFormElement(Window window, Element element) {
        super(window, element);
    }

    /** The action as written in the page. */
    public String getAction() {
        return element.attr("action");
    }

    /** Sends the fields to the action, with no button pressed. */
    public void submit(boolean wait) {
        // Ignores wait: returns only after the load.
        getWindow().submit((FormElement) element, null);
    }
}
