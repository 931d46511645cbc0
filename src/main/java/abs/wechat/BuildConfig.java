package abs.wechat;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
