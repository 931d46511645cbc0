package com.video.buy.util;

import abs.ui.AbsUI;
import abs.util.Util;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;

import com.lecloud.common.base.util.LogUtils;
import com.lecloud.common.base.util.Logger;
import com.lecloud.common.cde.LeCloud;
import com.lecloud.download.control.DownloadCenter;
import com.lecloud.skin.OnClickCallback;
import com.lecloud.skin.PlayerStateCallback;
import com.lecloud.skin.vod.VODPlayCenter;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abs;
import com.video.buy.ui.MainUI;
import com.video.buy.ui.VideoDetailUI;

public class VideoPlayer implements OnClickCallback, PlayerStateCallback {

	private View playView;

	private VODPlayCenter playerCenter;

	public String pid;

	public String id;

	private String vid;

	private String name;

	private boolean playNow;

	private FrameLayout playLayout;

	private boolean isPause = false;
	// 视频播放前是否已发出请求
	private boolean isUpload = false;

	private boolean useSensor = true;

	private SensorManager sm;

	private Sensor sensor;
	private OrientationSensorListener listener;
	private Handler handler;

	// 1是竖屏，2是横屏
	private int orientation = 1;

	private Context context;

	public VideoPlayer(Activity context, String pid, String id, String vid, String name, boolean playNow, FrameLayout playLayout, boolean useSensor) {
		this.useSensor = useSensor;
		this.context = context;
		this.pid = pid;
		this.id = id;
		this.vid = vid;
		this.name = name;
		this.playNow = playNow;
		this.playLayout = playLayout;
		if (Util.isEmpty(vid) || vid.startsWith("http://")) {
		} else {
			initSensor();
			LeCloud.init(context);
			playerCenter = new VODPlayCenter(context, true);
			playerCenter.setOnClickCallback(this);
			playerCenter.setPlayerStateCallback(this);
			playerCenter.bindDownload(DownloadCenter.getInstances(context));
			DownloadCenter.getInstances(context).allowShowMsg(false);

			// With playNow the player view is added on top and starts at once. Otherwise it goes
			// in at index 0, under the layout's other children, until play raises it.
			if (playNow) {
				playLayout.addView(playView = playerCenter.getPlayerView());
				playerCenter.playVideo(pid, this.vid, "151398", "", name);
				registerListener();

			} else {
				playLayout.addView(playerCenter.getPlayerView(), 0);
			}
		}
	}

	public String getId() {
		return id;
	}

	public static VideoPlayer get(Activity context, String pid, String id, String vid, String name, boolean playNow, FrameLayout playLayout) {
		return new VideoPlayer(context, pid, id, vid, name, playNow, playLayout, true);
	}

	public static VideoPlayer get(Activity context, String pid, String id, String vid, String name, boolean playNow, FrameLayout playLayout, boolean useSensor) {
		return new VideoPlayer(context, pid, id, vid, name, playNow, playLayout, useSensor);
	}

	public VODPlayCenter getPlayerCenter() {
		return this.playerCenter;
	}

	public View getPlayerView() {
		return playerCenter.getPlayerView();
	}

	public int getOrientation() {
		return orientation;
	}

	/**
	 * Takes 0 for landscape and 1 for portrait, unlike the field's 2 and 1, and acts only on a
	 * real change. In a MainUI it acts only while isVideo is true, and landscape also needs
	 * playNow. For example, or 0 with orientation 1 passes 2 to changeOrientation, and onClick
	 * then sets the field to 2.
	 */
	public void setOrientation(int or) {
		if (or == 1) {
			if (orientation == 2) {
				if (!(context instanceof MainUI) || ((MainUI) context).isVideo()) {
					if (playerCenter != null) {
						playerCenter.changeOrientation(1);
					}
					onClick(or);
				}
			}
		} else if (or == 0) {
			if (orientation == 1) {
				if (this.playNow) {
					if (!(context instanceof MainUI) || ((MainUI) context).isVideo()) {
						if (playerCenter != null) {
							playerCenter.changeOrientation(2);
						}
						onClick(or);
					}
				}
			}
		}
	}

	/**
	 * Reuses the same player for another video, possibly in another layout. The view moves to the
	 * new layout, and isUpload is reset so the new id gets its own play report.
	 */
	public void playNew(FrameLayout playLayout, String videoId, String letvID, String name) {
		this.id = videoId;
		this.vid = letvID;
		this.name = name;
		this.isUpload = false;
		this.playLayout.removeView(playerCenter.getPlayerView());
		this.playLayout = playLayout;
		this.playLayout.addView(playerCenter.getPlayerView());
		playerCenter.playVideo(pid, this.vid, "151398", "", name);
		registerListener();
	}

	public void play() {
		if (playerCenter != null) {
			registerListener();
			// After a construction without playNow, or after replay, the view sits under the
			// thumbnail views, so it is raised before the video is requested by its ids. Later
			// calls only use the no-argument playVideo.
			if (!playNow) {
				playerCenter.getPlayerView().bringToFront();
				playerCenter.playVideo(pid, vid, "151398", "", name);
				playNow = true;
			} else {
				playerCenter.playVideo();
			}
		}
	}

	public void resume() {
		registerListener();
		if (playerCenter != null) {
			if (isPause && this.playNow) {
				// Resumes in place only when the player reports state 3. Any other state makes it
				// request the video again.
				if (playerCenter.getCurrentPlayState() == 3) {
					playerCenter.resumeVideo();
				} else {
					Logger.e("VODActivity", "已回收，重新请求播放");
					playerCenter.playVideo(pid, vid, "", "", name);
				}
			}
		}
	}

	public void pause() {
		unregisterListener();
		if (playerCenter != null) {
			playerCenter.pauseVideo();
		}
	}

	public void destroy() {
		if (playerCenter != null) {
			unregisterListener();
			playerCenter.setRelease(true);
			playerCenter.destroyVideo();
			playLayout.removeAllViews();
			playLayout = null;
			isPause = false;
			LogUtils.clearLog();
		}
	}

	@Override
	public void onClick(int state) {
		// 0 横屏，1 竖屏
		if (state == 0) {
			if (orientation != 2) {
				orientation = 2;
				if (!(this.context instanceof MainUI)) {
					if (this.context instanceof VideoDetailUI) {
						((AbsUI) context).setTitlebarVisibility(false);
					}
				}
			}
		} else if (state == 1) {
			if (orientation != 1) {
				orientation = 1;
				if (!(this.context instanceof MainUI)) {
					if (this.context instanceof VideoDetailUI) {
						((AbsUI) context).setTitlebarVisibility(true);
					}
				}

			}
		}
	}

	@Override
	public void onStateChange(int state, Object... objects) {
		if (state == 3) {
			isPause = true;
		} else if (state == 2) {
			isPause = false;
			// The play report goes out once per video. isUpload is set before the request, stays
			// true on success and returns to false on failure, so the next state 2 sends it again.
			if (!isUpload) {
				isUpload = true;

				Api.get(BuyAsk.class).videoPlayUplaod(id).enqueue(new AskBack<Abs>() {
					@Override
					public void response(Abs data) {
						if (data.success()) {
							isUpload = true;
						} else {
							isUpload = false;
						}
					}
				});
			}
		} else if (state == 7) {
			isPause = false;
		} else if (state == 6) {
		} else if (state == -1) {
		} else if (state == 5) {
			replay();
		}
	}

	/**
	 * Returns to the not-yet-playing state. playNow false makes the next play request the video
	 * anew, setOrientation(1) brings a landscape player back to portrait, and the host screen's
	 * thumbnail and play views are raised over the player.
	 */
	public void replay() {
		unregisterListener();
		playNow = false;
		setOrientation(1);
		if (context instanceof MainUI) {
			playLayout.findViewById(R.id.item_image).bringToFront();
			playLayout.findViewById(R.id.item_name).bringToFront();
			playLayout.findViewById(R.id.item_video_play).bringToFront();
		} else if (context instanceof VideoDetailUI) {
			playLayout.findViewById(R.id.video_thumb).bringToFront();
			playLayout.findViewById(R.id.video_play).bringToFront();
		}
	}

	public void initSensor() {
		// Without useSensor, sm stays null and registerListener and unregisterListener do nothing.
		if (useSensor) {
			handler = new ChangeOrientationHandler(this);
			sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
			sensor = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			listener = new OrientationSensorListener(handler);
		}
	}

	public void registerListener() {
		if (sm != null) {
			sm.registerListener(listener, sensor, SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void unregisterListener() {
		if (sm != null) {
			try {
				sm.unregisterListener(listener);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}
}
