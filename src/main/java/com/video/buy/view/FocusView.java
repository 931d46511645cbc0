/*
 * A text button that follows or unfollows one of three targets: a MainVideo, a Goods, or a bare
 * goods id with its own flag. Each setter stores its target and sets the selected state from that
 * target's flag. A click needs a signed-in user and passes at most once per 700 ms. It then picks
 * the target, checking video first, then goods, then the id, and sends a follow request. On
 * success it flips the selected state and the in-memory flag, and it updates the local SQLite
 * tables.
 */
package com.video.buy.view;

import abs.data.Splite;
import abs.data.Sqlite;
import abs.util.Util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.video.buy.BuyAsk;
import com.video.buy.data.Abs;
import com.video.buy.data.Goods;
import com.video.buy.data.MainVideo;
import com.video.buy.data.MineFocusGoods;
import com.video.buy.data.MineFocusVideo;
import com.video.buy.util.Api;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class FocusView extends TextView implements View.OnClickListener {
	/**
	 * The setters never clear the other targets, so once video is set, clicks always act on the
	 * video.
	 */
	public MainVideo video;
	public Goods goods;
	public String goodsId;
	/**
	 * Read only when both video and goods are null.
	 */
	public boolean goodsFocus;
	/**
	 * Starts at 0, so the first click always passes the 700 ms check.
	 */
	private long lastClickTime;
	public FocusView(Context context) {
		super(context);
		setOnClickListener(this);
	}

	public FocusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public FocusView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		setOnClickListener(this);
	}

	public void setVideo(MainVideo video) {
		this.video = video;
		// A nonzero isFocus means followed. The video must not be null, because it is dereferenced
		// here.
		setSelected(video.isFocus != 0);
	}

	public void setGoods(Goods goods) {
		this.goods = goods;
		setSelected(goods.isFocus != 0);
	}

	public void setGoodsId(String id, boolean goodsFocus) {
		this.goodsId = id;
		this.goodsFocus = goodsFocus;
		setSelected(goodsFocus);
	}

	@Override
	public void onClick(View v) {
		if (!Splite.isSign()) {
			Util.toast("您还未登录");
			return;
		}
		long now = System.currentTimeMillis();
		// ignore repeated clicks within 700 ms
		if (now - lastClickTime < 700) {
			return;
		}
		lastClickTime = now;
		// These values hold the state before the click. The request asks for the opposite state:
		// if focus is true, 0 is sent to unfollow.
		final boolean focus;
		final String hint;
		final String targetId;
		final int kind;
		if (video != null) {
			focus = video.isFocus != 0;
			hint = focus ? "取消关注" : "关注";
			targetId = video.videoId;
			kind = 2;
		} else if (goods != null) {
			focus = goods.isFocus != 0;
			hint = focus ? "取消关注" : "关注";
			targetId = goods.id;
			kind = 1;
		} else {
			focus = goodsFocus;
			hint = focus ? "取消关注" : "关注";
			targetId = goodsId;
			kind = 1;
		}
		// escape single quotes for use inside the SQL string literal
		final String whereId = targetId == null ? null : targetId.replace("'", "''");
		// The second argument is 2 for a video and 1 for goods. The third is the wanted state, 1
		// to follow and 0 to unfollow.
		Api.get(BuyAsk.class).focus(targetId, kind, focus ? 0 : 1).enqueue(new Callback<Abs>() {
			@Override
			public void onResponse(Response<Abs> response, Retrofit retrofit) {
				// The HTTP call and the body's own success flag must both pass. Otherwise the
				// failure toast is shown.
				if (Util.askSuccess(response)) {
					if (response.body().success()) {
						Util.toast(hint + "成功");
						if (focus) {
							setSelected(false);
						} else {
							setSelected(true);
						}
						if (kind == 2) {
							video.isFocus = focus ? 0 : 1;
							Sqlite.update(MainVideo.class, "isFocus = " + (focus ? 0 : 1), "videoId = '" + whereId + "'");
							if (focus) {
								Sqlite.delete(MineFocusVideo.class, "videoId = '" + whereId + "'");
							} else {
								MineFocusVideo mine = new MineFocusVideo(video);
								Sqlite.insert(mine);
							}
						} else if (kind == 1) {
							// With only an id there is no object to update, so only the flag
							// flips and an unfollowed id leaves the follow list.
							if (goods == null) {
								goodsFocus = !focus;
								if (focus) Sqlite.delete(MineFocusGoods.class, "id = ?", targetId);
							} else {
								goods.isFocus = focus ? 0 : 1;
								// The follower count is changed in memory and in the same
								// expression that builds the SQL. For example, a count of 5 on
								// unfollow becomes 4 in the object and in the row.
								Sqlite.update(Goods.class, "isFocus = " + (focus ? 0 : 1) + ", focus=" + (goods.focus += focus ? -1 : 1),
										"id = '" + whereId + "'");
								if (focus) {
									Sqlite.delete(MineFocusGoods.class, "id = '" + whereId + "'");
								} else {
									MineFocusGoods mine = new MineFocusGoods(goods);
									Sqlite.insert(mine);
								}
							}
						}
						// The final selected state is the inverse of the state before the click.
						setSelected(!focus);
					} else {
						Util.toast(hint + "失败");
					}
				} else {
					Util.toast(hint + "失败");
				}
			}

			@Override
			public void onFailure(Throwable t) {
				// A network failure shows the same failure message as a rejected response.
				Util.toast(hint + "失败");
			}
		});
	}
}
