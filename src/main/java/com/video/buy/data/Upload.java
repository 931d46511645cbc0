/*
 * Plain holder for one picture path string.
 */
package com.video.buy.data;

public class Upload {

	public String picPath;
}
