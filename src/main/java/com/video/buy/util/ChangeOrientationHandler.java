/*
 * Handler that turns messages with what 888 into player orientation changes, with arg1 in degrees.
 * Angles near 90 or 270 call setOrientation(0), and angles near 0 call setOrientation(1).
 */
package com.video.buy.util;

import android.os.Handler;
import android.os.Message;

public class ChangeOrientationHandler extends Handler {

	private VideoPlayer player;

	public ChangeOrientationHandler(VideoPlayer player) {
		this.player = player;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 888) {
			int degree = msg.arg1;
			// Exact boundaries such as 0, 45 and 315, and the whole range from 135 to 225, match
			// no branch and leave the orientation unchanged.
			if (degree > 45 && degree < 135) {
				player.setOrientation(0);
			} else if (degree > 225 && degree < 315) {
				player.setOrientation(0);
			} else if ((degree > 315 && degree < 360)
					|| (degree > 0 && degree < 45)) {
				player.setOrientation(1);
			}
		}

		super.handleMessage(msg);
	}

}
