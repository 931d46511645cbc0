/*
 * Provides a quantity picker with minus and plus buttons. Clicks keep the amount between 1 and a
 * stock limit. Clicks and both setters update the shown number and notify an optional listener.
 */
package com.video.buy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.video.buy.R;

public class AmountView extends LinearLayout implements View.OnClickListener {

	private TextView btnDecrease;
	private TextView btnIncrease;
	private TextView tvAmount;

	private OnAmountChangeListener mListener;

	private int amount = 1;
	private int goodsStorage = 1;

	public AmountView(Context context) {
		this(context, null);
	}

	public AmountView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.view_amount, this);
		tvAmount = (TextView) findViewById(R.id.tv_amount);
		btnDecrease = (TextView) findViewById(R.id.btn_decrease);
		btnIncrease = (TextView) findViewById(R.id.btn_increase);
		btnDecrease.setOnClickListener(this);
		btnIncrease.setOnClickListener(this);
	}

	/**
	 * The object must implement OnAmountChangeListener, or the cast throws ClassCastException.
	 */
	public void setListener(Object object) {
		this.mListener = ((OnAmountChangeListener) object);
	}

	/**
	 * Does not clamp the value. It only disables the buttons at the bounds, and it notifies the
	 * listener even if the value did not change.
	 */
	public void setAmount(int amount) {
		this.amount = amount;
		this.tvAmount.setText(amount + "");
		this.btnDecrease.setEnabled(true);
		this.btnIncrease.setEnabled(true);
		if (amount <= 1) {
			this.btnDecrease.setEnabled(false);
		}

		if (amount >= this.goodsStorage) {
			this.btnIncrease.setEnabled(false);
		}

		if (this.mListener != null) {
			mListener.onAmountChange(this, amount);
		}
	}

	/**
	 * Lowers the amount to a smaller limit (amount 5 with storage 3 becomes 3) and lifts 0 to 1,
	 * then tells the listener the result.
	 */
	public void setGoodsStorage(int goods_storage) {
		this.goodsStorage = goods_storage;
		if (this.amount > goods_storage) {
			this.amount = goods_storage;
		} else if (this.amount == 0) {
			this.amount = 1;
		}
		this.tvAmount.setText(amount + "");
		if (this.mListener != null) {
			this.mListener.onAmountChange(this, amount);
		}
	}

	public int getAmount() {
		return this.amount;
	}

	@Override
	public void onClick(View v) {
		// A click at a bound changes nothing, yet the buttons are refreshed and the listener still
		// fires. For example, amount 3 with storage 3 stays 3 on plus.
		int id = v.getId();
		if (id == R.id.btn_decrease) {
			if (this.amount > 1) {
				this.amount -= 1;
				this.tvAmount.setText(this.amount + "");
			}
		} else if (id == R.id.btn_increase) {
			if (this.amount < this.goodsStorage) {
				this.amount += 1;
				this.tvAmount.setText(this.amount + "");
			}
		}
		this.btnDecrease.setEnabled(true);
		this.btnIncrease.setEnabled(true);
		if (this.amount <= 1) {
			this.btnDecrease.setEnabled(false);
		}

		if (this.amount >= this.goodsStorage) {
			this.btnIncrease.setEnabled(false);
		}

		if (this.mListener != null) {
			this.mListener.onAmountChange(this, this.amount);
		}
	}

	public interface OnAmountChangeListener {
		void onAmountChange(View view, int amount);
	}

}
