/*
 * Plain model holding the SMS validation token and a success message; it has no logic.
 */
package com.video.buy.data;

public class CodeValidate {

    public String smsValidateToken;
    // 如：成功，验证码已发送
    public String succMsg;
}
