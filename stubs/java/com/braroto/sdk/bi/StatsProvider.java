// Stand-in for the LeCloud player core's statistics interface (not served by any registry): the
// values a player reports for playback statistics.
package com.braroto.sdk.bi;

public interface StatsProvider {
    String getTotalDuration();

    String getAppId();

    String getExtra();

    String getApFlag();

    String getVideoType();

    String getVersion();

    String getMaxPos();

    String getClick();

    String getSid();

    long getPlayTime();

    String getLives();

    void putKey(String key);

    String getKey();

    String getTotalClick();

    String getLiveClick();

    String getPlayerId();

    String getStreamId();

    String getActivityId();

    String getNonEmptyId();
}
