/*
 * Stand-in for Internet Explorer as Jiffie/JACOB show it: an object of the browser, reached through the handle of its window.
 */
package com.tapsterrock.jiffie;

import com.jacob.com.Dispatch;

public class IDispatch {

    private Dispatch dispatch;
    private boolean released = false;

    IDispatch(Dispatch dispatch) {
        this.dispatch = dispatch;
    }

    public Dispatch getDispatch() {
        return dispatch;
    }

    public boolean isReleased() {
        return released;
    }

    public void release() {
        released = true;
    }

    /** A property of the object, such as an element's attribute; null when it has none. */
    public String getStringProperty(String name) {
        return null;
    }

    Window getWindow() {
        return (Window) dispatch;
    }
}
