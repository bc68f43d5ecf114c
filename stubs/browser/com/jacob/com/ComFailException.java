/*
 * Stand-in for Internet Explorer as Jiffie/JACOB show it: the failure of a call through the
 * COM bridge. The stand-in throws it when a page can't be loaded.
 */
package com.jacob.com;

public class ComFailException extends RuntimeException {

    public ComFailException(String message) {
        super(message);
    }
}
