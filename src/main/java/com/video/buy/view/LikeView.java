/*
 * Shows up to three recommended goods in three slots from an inflated layout. Building the view
 * inflates the layout, binds the slots, and at once sends one recommendation request with this
 * view as its callback. onResponse fills a slot for each returned item and tags it with the
 * product id. A click on a slot opens GoodsDetailUI with that tag. Request failures and binding
 * errors are ignored, so the slots keep their look from the layout.
 */
package com.video.buy.view;

import abs.util.LG;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.GoodsLike;
import com.video.buy.ui.GoodsDetailUI;
import com.video.buy.util.Api;

import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class LikeView extends LinearLayout implements View.OnClickListener, Callback<Abl<List<GoodsLike>>> {
	/**
	 * These are parallel arrays: slot i uses index i in all four, from 0 to 2.
	 */
	LinearLayout[] likeFrame;
	ImageView[] likeImage;
	TextView[] likeName;
	TextView[] likePrice;

	public LikeView(Context context) {
		super(context);
		initView();
	}

	public LikeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public LikeView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public void initView() {
		setBackgroundColor(Color.WHITE);
		setOrientation(VERTICAL);
		// Inflating with this view as root attaches the children here, which lets the findViewById
		// calls below find them.
		LayoutInflater.from(getContext()).inflate(R.layout.view_like, this);

		likeFrame = new LinearLayout[3];
		likeImage = new ImageView[3];
		likeName = new TextView[3];
		likePrice = new TextView[3];

		likeFrame[0] = (LinearLayout) findViewById(R.id.like_1_frame);
		likeImage[0] = (ImageView) findViewById(R.id.like_1_image);
		likeName[0] = (TextView) findViewById(R.id.like_1_name);
		likePrice[0] = (TextView) findViewById(R.id.like_1_price);

		likeFrame[1] = (LinearLayout) findViewById(R.id.like_2_frame);
		likeImage[1] = (ImageView) findViewById(R.id.like_2_image);
		likeName[1] = (TextView) findViewById(R.id.like_2_name);
		likePrice[1] = (TextView) findViewById(R.id.like_2_price);

		likeFrame[2] = (LinearLayout) findViewById(R.id.like_3_frame);
		likeImage[2] = (ImageView) findViewById(R.id.like_3_image);
		likeName[2] = (TextView) findViewById(R.id.like_3_name);
		likePrice[2] = (TextView) findViewById(R.id.like_3_price);

		likeFrame[0].setOnClickListener(this);
		likeFrame[1].setOnClickListener(this);
		likeFrame[2].setOnClickListener(this);
		// Each instance sends this request once, during construction.
		Api.get(BuyAsk.class).goodsLike(1, 3).enqueue(this);
	}

	@Override
	public void onClick(View v) {
		Intent i = new Intent(getContext(), GoodsDetailUI.class);
		// A slot whose tag was never set gives the string "null" here.
		i.putExtra("intent:id", v.getTag() + "");
		getContext().startActivity(i);
	}

	/**
	 * No retry and no change to the slots on failure.
	 */
	@Override
	public void onFailure(Throwable t) {

	}

	@Override
	public void onResponse(Response<Abl<List<GoodsLike>>> response, Retrofit retrofit) {
		// Any exception while binding is caught and dropped.
		try {
			if (response.isSuccess() && response.body() != null && response.body().success()) {
				// The context is assumed to be an Activity. If it is not, the cast throws and the
				// catch below swallows it.
				if (((Activity) getContext()).isFinishing()) {
					return;
				}

				int size = response.body().data().size();
				// Only three slots exist. With 5 items only the first 3 are shown; with 1 item,
				// slots 1 and 2 are left untouched.
				if (size > 3) {
					size = 3;
				}
				LG.e("LIKE>>>>>>>>>>>>>" + size);

				for (int i = 0; i < size; i++) {
					likeFrame[i].setVisibility(VISIBLE);
					// The tag holds the product id that onClick passes on as "intent:id".
					likeFrame[i].setTag(response.body().data().get(i).prodId);
					Glide.with(getContext()).load(response.body().data().get(i).prodLogoPicUrl).into(likeImage[i]);
					likeName[i].setText(response.body().data().get(i).prodName);
					likePrice[i].setText("￥" + response.body().data().get(i).curMny);
				}
			}
		} catch (Exception e) {

		}
	}
}
