/*
 * Stand-in for Internet Explorer as Jiffie/JACOB show it: what frames and iframes have in common.
 */
package com.tapsterrock.jiffie;

public interface IHTMLFrameBase2 {
}
