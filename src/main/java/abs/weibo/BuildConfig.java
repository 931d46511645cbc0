package abs.weibo;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
