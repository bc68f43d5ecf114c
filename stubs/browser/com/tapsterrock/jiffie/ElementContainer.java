/*
 * Stand-in for Internet Explorer as Jiffie/JACOB show it: what holds elements, a document or an element.
 */
package com.tapsterrock.jiffie;

public interface ElementContainer {

    ElementList getElementListByTag(String tag);

    /** The first element with that name; null when there is none. */
    IDispatch getElementByName(String name);
}
