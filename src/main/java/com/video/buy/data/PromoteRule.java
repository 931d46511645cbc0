/*
 * Gson target for a referral promotion's rule data, mapping JSON keys to shorter field names. All
 * values stay strings, including the invite count and the hasPrivate value.
 */
package com.video.buy.data;

import com.google.gson.annotations.SerializedName;

public class PromoteRule {

	@SerializedName(value = "rcmCode")
	public String code;
	@SerializedName(value = "actPicUrl")
	public String thumb;
	@SerializedName(value = "inviteFriendCnt")
	public String num;
	@SerializedName(value = "actRule")
	public String rule;
	@SerializedName(value = "qrUrl")
	public String url;
	@SerializedName(value = "hasPrivate")
	public String canGet;
}
