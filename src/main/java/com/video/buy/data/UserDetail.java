package com.video.buy.data;

/**
 * Profile fields parsed by their own names, all strings.
 */
public class UserDetail {

	public String nickName;//昵称
	public String sex;//性别
	public String userTel;//手机号码
	public String birthday;//生日
	public String userId;//用户号码
	public String headPic;//头像URL
	public String address;//收货地址
	public String sign;//个性签名
}
