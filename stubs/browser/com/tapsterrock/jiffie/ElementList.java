/*
 * Stand-in for Internet Explorer as Jiffie/JACOB show it: a list of elements.
 */
package com.tapsterrock.jiffie;

import java.util.ArrayList;

public class ElementList extends ArrayList {

    public Object item(int index) {
        return get(index);
    }
}
