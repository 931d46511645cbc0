/*
 * Pay entry activity that inherits all of its behaviour from WXPayUI unchanged.
 */
package com.sytedex.video.buy.wxapi;

import abs.social.WXPayUI;

public class WXPayEntryActivity extends WXPayUI {
}
