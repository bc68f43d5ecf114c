/*
 * Stand-in for Internet Explorer as Jiffie/JACOB show it: the browser, driving a window whose pages are fetched and parsed by jsoup.
 */
package com.tapsterrock.jiffie;

import com.jacob.com.Dispatch;

public class InternetExplorer extends IDispatch {

    /** Opens a new window. */
    public InternetExplorer() {
        super(new Window(null));
    }

    /** Attaches to the window of the dispatch, on the page it shows. */
    public InternetExplorer(Dispatch dispatch) {
        super(dispatch);
    }

    /**
     * Ignores wait: returns only once the page has loaded or failed.
     */
    public void navigate(String url, boolean wait) {
        getWindow().navigate(url);
    }

    /** The document of the window: it reads the page the window shows at each call. */
    public IHTMLDocument2 getDocument(boolean wait) {
        return new IHTMLDocument2(getWindow());
    }

    /** "" before the first page. */
    public String getLocationURL() {
        return getWindow().getUrl();
    }

    public void goBack(boolean wait) {
        getWindow().back();
    }

    /** A load ends before the call that starts it returns: there is nothing to stop. */
    public void stop() {
    }

    /** A load ends before the call that starts it returns: there is nothing to wait for. */
    public void waitWhileBusy() {
    }

    /** There is no screen: the window is never shown. */
    public void setVisible(boolean visible) {
    }

    /** Closes the window. */
    public void quit() {
        getWindow().safeRelease();
        release();
    }
}
