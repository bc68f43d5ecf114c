/*
 * Stand-in for Internet Explorer as Jiffie/JACOB show it: a failure of the browser.
 */
package com.tapsterrock.jiffie;

public class JiffieException extends Exception {

    public JiffieException(String message) {
        super(message);
    }

    public JiffieException(String message, Throwable cause) {
        super(message, cause);
    }
}
