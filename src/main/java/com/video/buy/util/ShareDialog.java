/*
 * Shows a share sheet with five targets and sends the given title, description and link to the one
 * the user taps. show inflates the dialog_share layout, attaches one click listener to all five
 * buttons and wraps the view in a full dialog. The listener closes that dialog and then dispatches
 * on the tapped button's id. The type argument picks a video share or a web page share for Weibo
 * and both WeChat targets, while the two Tencent targets always share a web link.
 */
package com.video.buy.util;

import abs.social.Tencent;
import abs.social.WeChat;
import abs.social.Weibo;
import abs.ui.AbsUI;
import abs.util.LG;
import abs.widget.Dialog;

import android.graphics.BitmapFactory;
import android.view.View;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.video.buy.R;

public class ShareDialog {

    public static void show(final AbsUI ui, final String title, final String des, final String thumb, final String url, final int type) {

        View share = ui.getLayoutInflater().inflate(R.layout.dialog_share, null);

        View.OnClickListener onClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closing first means every branch, including a tap that matches no case, leaves
				// the sheet dismissed.
				Dialog.dismiss(ui);
	            switch (v.getId()) {
	                case R.id.share_qzone:
	                    // QQ and Qzone take thumb as given. Their callbacks are empty, so success,
	                    // error and cancel are all ignored here.
	                    Tencent.get(ui).web2Qzone(url, thumb, title, des, new IUiListener() {
							@Override
							public void onComplete(Object response) {
							}

							@Override
							public void onError(UiError uiError) {
							}

							@Override
							public void onCancel() {
							}
						});
	                    break;
	                case R.id.share_qq:
	                    Tencent.get(ui).web(url, thumb, title, des, new IUiListener() {
							@Override
							public void onComplete(Object response) {
							}

							@Override
							public void onError(UiError uiError) {
							}

							@Override
							public void onCancel() {
							}
						});
	                    break;
	                case R.id.share_weibo:
	                    // Weibo and WeChat ignore thumb and get the app launcher icon decoded as a
	                    // bitmap. Type 1 shares as video; any other value shares as a web page.
	                    if (type == 1) {
	                        Weibo.get(ui).shareVideo(url, BitmapFactory.decodeResource(ui.getResources(), R.drawable.ic_launcher), title, des);
	                    } else {
	                        Weibo.get(ui).shareWeb(url, BitmapFactory.decodeResource(ui.getResources(), R.drawable.ic_launcher), title, des);
	                    }
	                    break;
	                case R.id.share_wechat_friend:
	                    if (type == 1) {
	                        WeChat.get(ui).video(url, BitmapFactory.decodeResource(ui.getResources(), R.drawable.ic_launcher), title, des, false);
	                    } else {
	                        WeChat.get(ui).web(url, BitmapFactory.decodeResource(ui.getResources(), R.drawable.ic_launcher), title, des, false);
	                    }
	                    break;
	                case R.id.share_wechat_timeline:
	                    // Same as the friend branch except that the final argument is true, which
	                    // is what separates a timeline share from a friend share.
	                    if (type == 1) {
	                    	LG.e("VIDEO>>>>"+url);
	                        WeChat.get(ui).video(url, BitmapFactory.decodeResource(ui.getResources(), R.drawable.ic_launcher), title, des, true);
	                    } else {
	                        WeChat.get(ui).web(url, BitmapFactory.decodeResource(ui.getResources(), R.drawable.ic_launcher), title, des, true);
	                    }
	                    break;
	            }
			}
		};
        share.findViewById(R.id.share_qzone).setOnClickListener(onClick);
        share.findViewById(R.id.share_qq).setOnClickListener(onClick);
        share.findViewById(R.id.share_weibo).setOnClickListener(onClick);
        share.findViewById(R.id.share_wechat_friend).setOnClickListener(onClick);
        share.findViewById(R.id.share_wechat_timeline).setOnClickListener(onClick);
        Dialog.with(ui).title("分享到").custom(share).full().show();
    }

}
