/*
 * Plain string holder for one payment option, with no parsing or parceling logic.
 */
package com.video.buy.data;

public class PayWay {

	public String id;
	public String name;
	public String desc;
	public String valid;
	public String pic;
}
