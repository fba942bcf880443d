// Stand-in for the host app's constants (com.taobao.mobile.dipei.util.Constants): the screen width in pixels,
// set by AlijkApplication at start.
package com.taobao.mobile.dipei.util;

public class Constants {
    public static int screen_width;
}
