// Stand-in for the LeCloud player core's controller (not served by any registry). It draws and
// decodes nothing: it holds the playback fields the project's PlayerStatsProvider reads, a player
// clock that runs while playing, and the message hook PlayerHandler forwards to.
package com.braroto.sdk.play.control;

import android.os.Bundle;
import android.os.SystemClock;

public class PlayController {
    public interface Player {
        long playerGetTotalDuration();

        long playerGetCurrentPosition();
    }

    public interface ApInfo {
        boolean isAp();
    }

    Player player;
    String appId, sid, liveId, playerId, mAcitvityId, streamId;
    ApInfo apInfo;
    int videoType = -1, click = -1;
    long totalClick, liveClick;
    final Bundle extras = new Bundle();
    Object lastMessage;

    public PlayController() {
        final long start = SystemClock.uptimeMillis();
        player = new Player() {
            @Override
            public long playerGetTotalDuration() {
                return 0;
            }

            @Override
            public long playerGetCurrentPosition() {
                return SystemClock.uptimeMillis() - start;
            }
        };
    }

    String getCurrentStreamId() {
        return streamId;
    }

    static void handlePlayerMessage(PlayController controller, Object message) {
        controller.lastMessage = message;
    }
}
