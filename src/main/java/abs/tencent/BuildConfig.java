package abs.tencent;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
