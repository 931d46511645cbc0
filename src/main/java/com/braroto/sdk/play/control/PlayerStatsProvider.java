/*
 * Supplies playback statistics to the StatsProvider interface by reading fields and the player of
 * a shared PlayController. Most getters return strings and use null when the value is absent or
 * -1; a few return fixed values. putKey and getKey share state through the controller's extras
 * bundle.
 */
package com.braroto.sdk.play.control;

import android.text.TextUtils;

import com.braroto.sdk.bi.StatsProvider;

final class PlayerStatsProvider implements StatsProvider {
    final PlayController controller;

    PlayerStatsProvider(PlayController playController) {
        controller = playController;
    }

    @Override
    public final String getTotalDuration() {
        String duration = null;
        if (controller.player != null) {
            long totalDuration = controller.player.playerGetTotalDuration();
            // Durations above 6000 are clamped to the string 6000; for example 7200 reports 6000
            // and 5000 reports 5000.
            duration = totalDuration > 6000 ? "6000" : String.valueOf(totalDuration);
        }
        return duration;
    }

    @Override
    public final String getAppId() {
        return controller.appId;
    }

    @Override
    public final String getExtra() {
        return null;
    }

    @Override
    public final String getApFlag() {
        if (controller.apInfo != null) return controller.apInfo.isAp() ? "1" : "0";
        return null;
    }

    @Override
    public final String getVideoType() {
        // Only 0 and 1 map to strings; -1 and any other value yield null.
        if (controller.videoType == -1) return null;
        if (controller.videoType == 0) return "0";
        if (controller.videoType == 1) return "1";
        return null;
    }

    @Override
    public final String getVersion() {
        return "0";
    }

    @Override
    public final String getMaxPos() {
        return "100";
    }

    @Override
    public final String getClick() {
        return controller.click != -1 ? String.valueOf(controller.click) : null;
    }

    @Override
    public final String getSid() {
        return controller.sid;
    }

    @Override
    public final long getPlayTime() {
        long playTime;
        if (controller.player != null) {
            // With a live id set, play time is wall-clock seconds; otherwise the player's current
            // position is used, and no player gives 0.
            playTime = System.currentTimeMillis() / 1000;
            if (TextUtils.isEmpty(controller.liveId)) playTime = controller.player.playerGetCurrentPosition();
        } else {
            playTime = 0;
        }
        return playTime;
    }

    @Override
    public final String getLives() {
        return null;
    }

    @Override
    public final void putKey(String key) {
        // Stored under lc_key so getKey reads it back from the same bundle.
        controller.extras.putString("lc_key", key);
    }

    @Override
    public final String getKey() {
        return controller.extras.getString("lc_key");
    }

    @Override
    public final String getTotalClick() {
        return String.valueOf(controller.totalClick);
    }

    @Override
    public final String getLiveClick() {
        return String.valueOf(controller.liveClick);
    }

    @Override
    public final String getPlayerId() {
        return controller.playerId;
    }

    @Override
    public final String getStreamId() {
        return controller.getCurrentStreamId();
    }

    @Override
    public final String getActivityId() {
        return controller.mAcitvityId;
    }

    @Override
    public final String getNonEmptyId() {
        // An empty sid becomes null, unlike getSid, which returns it as is.
        return !TextUtils.isEmpty(controller.sid) ? controller.sid : null;
    }
}
