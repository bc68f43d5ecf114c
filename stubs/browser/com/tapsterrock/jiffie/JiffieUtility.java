/*
 * Stand-in for Internet Explorer as Jiffie/JACOB show it: the polling settings of the waits and the script call.
 */
package com.tapsterrock.jiffie;

public class JiffieUtility {

    private static int pollTime = 2000;
    private static int maxPollCount = 30;

    /**
     * Nothing polls here: these only set the load timeout, pollTime times maxPollCount.
     */
    public static void setPollTime(int millis) {
        pollTime = millis;
    }

    public static void setMaxPollCount(int count) {
        maxPollCount = count;
    }

    /** A page load may take as long as all the polls of a wait. */
    static int getTimeout() {
        return pollTime * maxPollCount;
    }

    /**
     * There is no script engine in this stand-in: no script runs, the call always fails.
     */
    public static void executeScript(IHTMLDocument2 document, String script) throws JiffieException {
        throw new JiffieException("no script engine in the browser stand-in: " + script);
    }
}
