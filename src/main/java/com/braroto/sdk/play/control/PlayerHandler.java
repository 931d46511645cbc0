/*
 * Handler that passes the payload of each message whose what is 1, with the bound controller, to
 * PlayController.handlePlayerMessage; any other what value is ignored.
 */
package com.braroto.sdk.play.control;

import android.os.Handler;
import android.os.Message;

class PlayerHandler extends Handler {
    final PlayController controller;

    PlayerHandler(PlayController playController) {
        controller = playController;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                PlayController.handlePlayerMessage(controller, msg.obj);
                break;
            default:
                break;
        }
    }
}
