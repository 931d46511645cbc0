package abs.social;

import org.json.JSONObject;

/**
 * The signed-in Weibo user (users/show), or a failure with its code and message.
 */
public class WeiboUser {
    protected int code;
    protected String msg;
    public String id;
    public String screen_name;
    public String profile_image_url;

    public WeiboUser(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /** Null when the text is not a user. */
    public static WeiboUser parse(String json) {
        try {
            JSONObject o = new JSONObject(json);
            WeiboUser user = new WeiboUser(o.optInt("error_code"), o.optString("error"));
            user.id = o.optString("idstr", o.optString("id"));
            user.screen_name = o.optString("screen_name");
            user.profile_image_url = o.optString("profile_image_url");
            return user.id.isEmpty() && user.code == 0 ? null : user;
        } catch (Exception e) {
            return null;
        }
    }

    public boolean success() {
        return code == 0;
    }

    public String msg() {
        return msg;
    }
}
