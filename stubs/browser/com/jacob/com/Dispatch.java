/*
 * Stand-in for Internet Explorer as Jiffie/JACOB show it: JACOB's COM handle. Here the handle
 * is the browser window itself (com.tapsterrock.jiffie.Window), which holds the page and the
 * history; no COM bridge or DLL is involved.
 */
package com.jacob.com;

public abstract class Dispatch {

    /** Releases what the handle holds; releasing twice does no harm. */
    public abstract void safeRelease();
}
