/*
 * Plain string holder for client update information, such as the version and the download URL.
 */
package com.video.buy.data;

public class Update {

	public String channelId;
	public String clientVer;
	public String forceUpdate;
	public String clientUrl;
	public String updateContent;
	public String property;
	public String model;

}
