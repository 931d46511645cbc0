/*
 * Plain two-field model holding a name and a thumb as strings, with no logic.
 */
package com.video.buy.data;

public class MainWelfare {
    public String name;
    public String thumb;
}
