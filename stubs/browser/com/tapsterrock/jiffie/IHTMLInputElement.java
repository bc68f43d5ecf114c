/*
 * Stand-in for Internet Explorer as Jiffie/JACOB show it: an input field or button.
 */
package com.tapsterrock.jiffie;

import org.jsoup.nodes.Element;
import org.jsoup.nodes.FormElement;

public class IHTMLInputElement extends IHTMLElement {

    IHTMLInputElement(Window window, Element element) {
        super(window, element);
    }

    public String getType() {
        return element.hasAttr("type") ? element.attr("type").toLowerCase() : "text";
    }

    public String getValue() {
        return element.val();
    }

    public void setValue(String value) {
        element.val(value);
    }

    /**
     * Other radios of the same name stay checked, unlike in a browser.
     */
    public void setChecked(boolean checked) {
        if (checked) {
            element.attr("checked", "checked");
        } else {
            element.removeAttr("checked");
        }
    }

    /** A submit or image button submits its form with its own name and value. */
    public void click(boolean wait) {
        Element form = element.closest("form");
        if (form != null && (getType().equals("submit") || getType().equals("image"))) {
            getWindow().submit((FormElement) form, element);
        }
    }
}
