/*
 * Gson target for one category row, carrying both the first and second category id and name plus
 * the second category's picture URL.
 */
package com.video.buy.data;

import com.google.gson.annotations.SerializedName;

public class SecondMenu {

	@SerializedName(value = "firstCateId")
	public String fId;
	@SerializedName(value = "firstCateName")
	public String fName;
	@SerializedName(value = "secondCateId")
	public String sId;
	@SerializedName(value = "secondCateName")
	public String sName;
	@SerializedName(value = "secondCatePicUrl")
	public String sThumb;
}
