/*
 * Builds a title bar from an inflated layout with back, spare and menu buttons around a title,
 * which is either text or a custom view. A staged builder chain fills one shared Builder, and
 * bindValue applies it: title first, then optionally menu, then spare, then back or build. Child
 * clicks go to the listener stored by setOnClickListener first and then to the OnTitleBarListener.
 * A network receiver is registered when the bar is constructed and released on detach. While
 * offline, the title shows a no-network text that opens the system settings when tapped.
 */
package abs.widget;

import abs.R;
import abs.receiver.NetworkReceiver;
import abs.util.Util;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 顶部标题栏，复合组件。通过 TitleBuilder 设置标题及按钮，再用 bindValue 绑定。
 */
public class Titlebar extends RelativeLayout implements View.OnClickListener, NetworkReceiver.OnNetworkListener {
	/**
	 * The constructor's context, later used to start the settings activity.
	 */
	private Context context;

	private Button backView;
	private TextView titleView;
	private Button spareView;
	private Button menuView;

	private OnClickListener onClickListener;
	private OnTitleBarListener onTitleBarListener;
	private NetworkReceiver networkReceiver;

	private String title;
	private View customView;

	public Titlebar(Context context) {
		this(context, null);
	}

	public Titlebar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public Titlebar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		bindView(context);
	}

	private void bindView(Context context) {
		this.context = context;
		// Its callbacks arrive in onNetwork; onDetachedFromWindow unregisters it.
		networkReceiver = new NetworkReceiver();
		networkReceiver.register(getContext(), this);

		setBackgroundResource(R.drawable.abs_titlebar_bg);
		ViewGroup.LayoutParams rl = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setLayoutParams(rl);
		// With attachToRoot true, the layout's children go straight into this RelativeLayout, so
		// the findViewById calls below can reach them.
		LayoutInflater.from(context).inflate(R.layout.abs_titlebar, this, true);

		backView = (Button) findViewById(R.id.abs_titlebar_back);
		titleView = (TextView) findViewById(R.id.abs_titlebar_title);
		spareView = (Button) findViewById(R.id.abs_titlebar_spare);
		menuView = (Button) findViewById(R.id.abs_titlebar_menu);

		// The title view gets no listener here; onNetwork attaches one only while offline.
		backView.setOnClickListener(this);
		spareView.setOnClickListener(this);
		menuView.setOnClickListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		networkReceiver.unregister();
	}

	private int calculatePadding(Drawable drawable) {
		// Centres an icon within the minimum button width, but keeps at least 10 dp on each side.
		// If the minimum width is 120 px and the icon is 40 px, the padding is 40 px; for a 110 px
		// icon, 5 px is raised to dip2px(10).
		int padding = getResources().getDimensionPixelOffset(R.dimen.abs_titlebar_button_min_width) - drawable.getIntrinsicWidth();
		padding = padding / 2;
		padding = padding >= Util.dip2px(10) ? padding : Util.dip2px(10);
		return padding;
	}

	@Override
	public void onClick(View v) {
		// The plain listener runs for every click before the matching callback. The title branch
		// can only be reached while offline, because only then does the title view carry this
		// listener.
		invokeClick(v);
		if (v.getId() == R.id.abs_titlebar_back) {
			if (onTitleBarListener != null) {
				onTitleBarListener.onBackClick();
			}
		} else if (v.getId() == R.id.abs_titlebar_title) {
			Intent intent = new Intent(Settings.ACTION_SETTINGS);
			context.startActivity(intent);
		} else if (v.getId() == R.id.abs_titlebar_spare) {
			if (onTitleBarListener != null) {
				onTitleBarListener.onSpareClick();
			}
		} else if (v.getId() == R.id.abs_titlebar_menu) {
			if (onTitleBarListener != null) {
				onTitleBarListener.onMenuClick();
			}
		}
	}

	private void invokeClick(View v) {
		if (onClickListener != null)
			onClickListener.onClick(v);
	}

	@Override
	public void onNetwork(boolean hasNetwork, boolean isFast, int networkType) {
		// The listener is told before the title text is changed.
		if (onTitleBarListener != null) {
			onTitleBarListener.onNetwork(hasNetwork, isFast, networkType);
		}
		// Restores the last title set through bindValue or setTitle(String).
		if (hasNetwork) {
			titleView.setText(title);
			titleView.setOnClickListener(null);
		} else {
			titleView.setText(R.string.abs_no_network);
			titleView.setOnClickListener(this);
		}
	}

	public Button getBackView() {
		return backView;
	}

	public TextView getTitleView() {
		return titleView;
	}

	public Button getSpareView() {
		return spareView;
	}

	public Button getMenuView() {
		return menuView;
	}

	public void setTitle(int textId) {
		setTitle(getResources().getString(textId));
	}

	public void setTitle(String text) {
		// Stored so that onNetwork can restore it after showing the offline text.
		titleView.setText(title = text);
	}

	/**
	 * The text view is made INVISIBLE so it keeps its space. The custom view replaces an earlier
	 * one, goes in at child index 1 and borrows the title view's layout params when it has none.
	 */
	public void setTitle(View custom) {
		if (customView != null) {
			removeView(customView);
		}
		customView = custom;
		titleView.setVisibility(View.INVISIBLE);

		RelativeLayout.LayoutParams rlp = null;
		// The cast requires RelativeLayout.LayoutParams; a custom view carrying another
		// LayoutParams type throws ClassCastException.
		if (custom.getLayoutParams() == null) {
			rlp = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
		} else {
			rlp = (RelativeLayout.LayoutParams) custom.getLayoutParams();
		}
		addView(custom, 1, rlp);
	}

	public void bindValue(Builder builder) {
		if (builder.titleView != null) {
			setTitle(builder.titleView);
		} else {
			if (customView != null) {
				removeView(customView);
			}
			titleView.setVisibility(View.VISIBLE);
			// An empty or null title text falls back to the app name.
			title = TextUtils.isEmpty(builder.titleText) ? getResources().getString(R.string.app_name) : builder.titleText;
			setTitle(title);
		}

		bindButtonDrawableAndText(backView, builder.backText, builder.backDrawable);
		// Menu is bound before spare, so the spare's right-edge check reads the menu's updated
		// visibility.
		bindButtonDrawableAndText(menuView, builder.menuText, builder.menuDrawable);
		bindButtonDrawableAndText(spareView, builder.spareText, builder.spareDrawable);
	}

	/**
	 * Applies text, icon or both to one button, or hides it when both are empty. Bounds are set
	 * first, because setCompoundDrawables draws with the drawable's existing bounds. The layout
	 * rules below read the visibilities before this call changes them: a spare button shown from
	 * GONE aligns right only when the menu is GONE.
	 */
	public void bindButtonDrawableAndText(TextView view, String text, Drawable drawable) {
		boolean tNull = TextUtils.isEmpty(text);
		boolean dNull = drawable == null;

		// the spare button sits at the right edge only while the menu button is hidden
		if (view.getId() == R.id.abs_titlebar_spare && spareView.getVisibility() == View.GONE && (!tNull || !dNull)) {
			((RelativeLayout.LayoutParams) spareView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, menuView.getVisibility() == View.GONE ? 1 : 0);
		} else if (view.getId() == R.id.abs_titlebar_menu && spareView.getVisibility() == View.VISIBLE) {
			// While spare is visible, a menu appearing from GONE removes the spare's right
			// alignment so it sits beside the menu; a visible menu being hidden moves the spare
			// back to the right edge.
			if ((!tNull || !dNull) && menuView.getVisibility() == View.GONE) {
				((RelativeLayout.LayoutParams) spareView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			} else if (tNull && dNull && menuView.getVisibility() == View.VISIBLE) {
				((RelativeLayout.LayoutParams) spareView.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 1);
			}
		}

		// Both empty means GONE. Text and icon get 10 dp side padding and a 5 dp gap. Text alone
		// drops any earlier icon. An icon alone is centred by calculatePadding and clears the
		// text.
		if (tNull && dNull) {
			view.setVisibility(View.GONE);
		} else if (!tNull && !dNull) {
			view.setVisibility(View.VISIBLE);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			int paddingLR = Util.dip2px(10);
			view.setPadding(paddingLR, 0, paddingLR, 0);
			view.setCompoundDrawablePadding(Util.dip2px(5));
			view.setCompoundDrawables(drawable, null, null, null);
			view.setText(text);
		} else if (!tNull) {
			view.setVisibility(View.VISIBLE);
			int paddingLR = Util.dip2px(10);
			view.setPadding(paddingLR, 0, paddingLR, 0);
			view.setCompoundDrawablePadding(0);
			view.setCompoundDrawables(null, null, null, null);
			view.setText(text);
		} else {
			view.setVisibility(View.VISIBLE);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			int paddingLR = calculatePadding(drawable);
			view.setPadding(paddingLR, 0, paddingLR, 0);
			view.setCompoundDrawablePadding(Util.dip2px(10));
			view.setCompoundDrawables(drawable, null, null, null);
			view.setText(null);
		}
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		// Not passed on to View, so it only fires through invokeClick for child clicks and is
		// never called for a tap on the bar itself.
		this.onClickListener = l;
	}

	public void setOnTitleBarListener(OnTitleBarListener onTitleBarListener) {
		this.onTitleBarListener = onTitleBarListener;
	}

	/**
	 * Entry stage: each title overload stores text or a custom view into a new Builder and moves
	 * on to the menu stage.
	 */
	public static class TitleBuilder {
		private Builder builder;

		public TitleBuilder(Context context) {
			builder = new Builder(context);
		}

		public MenuBuilder title(int textId) {
			return title(builder.context.getResources().getString(textId));
		}

		public MenuBuilder title(@NonNull String text) {
			builder.titleText = text;
			return new MenuBuilder(builder);
		}

		public MenuBuilder title(@NonNull View custom) {
			builder.titleView = custom;
			return new MenuBuilder(builder);
		}
	}

	/**
	 * Extending BackBuilder lets callers skip the menu and spare stages and go straight to back or
	 * build.
	 */
	public static class MenuBuilder extends BackBuilder {
		protected MenuBuilder(Builder builder) {
			super(builder);
		}

		public SpareBuilder menuText(int textId) {
			return menuText(builder.context.getResources().getString(textId));
		}

		public SpareBuilder menuText(String text) {
			return menuButton(text, null);
		}

		public SpareBuilder menuDrawable(int drawableId) {
			return menuDrawable(builder.context.getResources().getDrawable(drawableId));
		}

		public SpareBuilder menuDrawable(Drawable drawable) {
			return menuButton(null, drawable);
		}

		public SpareBuilder menuButton(int textId, int drawableId) {
			// A resource id of 0 means none, so only text or only an icon can be given.
			return menuButton(textId == 0 ? null : builder.context.getResources().getString(textId),
					drawableId == 0 ? null : builder.context.getResources().getDrawable(drawableId));
		}

		public SpareBuilder menuButton(String text, Drawable drawable) {
			builder.menuText = text;
			builder.menuDrawable = drawable;
			return new SpareBuilder(builder);
		}

	}

	public static class SpareBuilder extends BackBuilder {
		protected SpareBuilder(Builder builder) {
			super(builder);
		}

		public BackBuilder spareText(int textId) {
			return spareText(builder.context.getResources().getString(textId));
		}

		public BackBuilder spareText(String text) {
			return spareButton(text, null);
		}

		public BackBuilder spareDrawable(int drawableId) {
			return spareDrawable(builder.context.getResources().getDrawable(drawableId));
		}

		public BackBuilder spareDrawable(Drawable drawable) {
			return spareButton(null, drawable);
		}

		public BackBuilder spareButton(int textId, int drawableId) {
			return spareButton(textId == 0 ? null : builder.context.getResources().getString(textId),
					drawableId == 0 ? null : builder.context.getResources().getDrawable(drawableId));
		}

		public BackBuilder spareButton(String text, Drawable drawable) {
			builder.spareText = text;
			builder.spareDrawable = drawable;
			// Returned typed as BackBuilder, so after one spare call only the back methods or
			// build remain.
			return this;
		}
	}

	public static class BackBuilder {
		protected Builder builder;

		protected BackBuilder(Builder builder) {
			this.builder = builder;
		}

		public Builder build() {
			// Without other settings, the back button shows the default selector icon and no text.
			return backDrawable(R.drawable.abs_titlebar_back_selector);
		}

		public Builder backText(int textId) {
			return backText(builder.context.getResources().getString(textId));
		}

		public Builder backText(String text) {
			// Back text is always paired with the default back icon.
			return backButton(text, builder.context.getResources().getDrawable(R.drawable.abs_titlebar_back_selector));
		}

		public Builder backDrawable(int drawableId) {
			return backDrawable(builder.context.getResources().getDrawable(drawableId));
		}

		public Builder backDrawable(Drawable drawable) {
			return backButton(null, drawable);
		}

		public Builder backButton(int textId, int drawableId) {
			return backButton(textId == 0 ? null : builder.context.getResources().getString(textId),
					drawableId == 0 ? null : builder.context.getResources().getDrawable(drawableId));
		}

		public Builder backButton(String text, Drawable drawable) {
			builder.backText = text;
			builder.backDrawable = drawable;
			return builder;
		}
	}

	/**
	 * One instance is shared by every stage of a chain and read by bindValue; the stages write
	 * into it and return the next stage.
	 */
	public static class Builder {
		private String titleText;
		private View titleView;

		protected String spareText;
		protected String menuText;
		protected String backText;

		protected Drawable spareDrawable;
		protected Drawable menuDrawable;
		protected Drawable backDrawable;

		protected Context context;

		protected Builder(Context context) {
			this.context = context;
		}
	}

	/**
	 * Extends the network listener, so this one listener receives both button clicks and network
	 * changes forwarded by the bar.
	 */
	public interface OnTitleBarListener extends NetworkReceiver.OnNetworkListener {
		void onBackClick();

		void onSpareClick();

		void onMenuClick();
	}
}
