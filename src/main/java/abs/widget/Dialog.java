/*
 * Shows dialogs as views laid over the activity's content frame, with no separate window.
 * with(absUI) starts a chain from TitleBuilder to ContentBuilder to ButtonBuilder or ShowBuilder.
 * Each step sets sections of one shared View, and show() attaches that View, wrapped in a
 * full-screen mask FrameLayout, to android.R.id.content and records it in sViews. Button clicks go
 * to the OnButtonClick callback or close the dialog. Taps on the mask and the back key close it
 * only while it is cancelable. dismiss() removes the mask and the sViews entry, so the next with()
 * builds a new View; a dialog that is still showing is reset and rebuilt in place.
 */
package abs.widget;

import abs.R;
import abs.ui.AbsUI;
import abs.ui.adapter.AbsBAdapter.Holder;
import abs.util.Util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Dialog {

    /**
     * Holds at most one showing dialog per AbsUI. show() adds the entry on first attach and
     * dismiss() removes it, so with() reuses a View only while it is on screen.
     */
    private final static Map<AbsUI, View> sViews = new HashMap<>();

    public interface OnButtonClick {
        /**
         * @param cancel true点击取消，false点击确定
         */
        void onClick(View v, boolean cancel);
    }

    /**
     * Called from View.onItemClick with the adapter item at the clicked position.
     */
    public interface ItemClick<T> {
        void itemClick(T data, int position);
    }

    /**
     * Combines row layout and row binding for Adapter with the click callback; the grid stores it
     * as the dialog's click handler.
     */
    public interface ItemAdapter<T> extends ItemClick<T> {
        void bindItemValue(Holder holder, T item);

        int newItemView(int itemType);
    }

    /**
     * Provides a single-text row; subclasses only need itemClick.
     */
    public static abstract class StringAdapter implements ItemAdapter<String> {

        @Override
        public int newItemView(int itemType) {
            return R.layout.abs_dialog_item_string;
        }

        @Override
        public void bindItemValue(Holder holder, String item) {
            holder.setText(R.id.item_text, item);
        }

    }

    /**
     * List adapter that delegates row layout and binding to the ItemAdapter; every item id is 0.
     */
    public static class Adapter<T> extends BaseAdapter {

        private List<T> data;
        private ItemAdapter<T> itemAdapter;
        private Context context;

        public Adapter(List<T> data, ItemAdapter<T> itemAdapter, Context context) {
            this.data = data;
            this.itemAdapter = itemAdapter;
            this.context = context;
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public T getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public android.view.View getView(int position, android.view.View convertView, ViewGroup parent) {
            Holder viewHolder = getViewHolder(position, convertView, parent);
            // The position is set before binding, so the holder carries the current row when
            // bindItemValue runs.
            viewHolder.setPosition(position);
            itemAdapter.bindItemValue(viewHolder, getItem(position));
            return viewHolder.getContentView();
        }

        protected Holder getViewHolder(int position, android.view.View convertView, ViewGroup parent) {
            // The row position is passed to newItemView, whose parameter is named itemType, so an
            // ItemAdapter can pick a layout per position.
            return Holder.get(context, convertView, parent, itemAdapter.newItemView(position), position);
        }

    }

    /**
     * Last stage of the chain: sets the full and cancelable flags, then attaches the dialog.
     */
    public static class ShowBuilder {

        protected View dialog;

        ShowBuilder(View dialog) {
            this.dialog = dialog;
        }

        /**
         * show() then leaves out the 48 dip top margin for the title bar.
         */
        public ShowBuilder full() {
            dialog.full = true;
            return this;
        }

        /**
         * Turns off closing by mask tap and by the back key until reset() sets cancelable back to
         * true.
         */
        public ShowBuilder uncancel() {
            dialog.cancelable = false;
            return this;
        }

        public void show() {
            show(0);
        }

        /**
         * @param location <0上顶部,0居中,>0底部
         */
        public void show(int location) {
            // Example: show(-3) pins the dialog to the top with no margins, and show(5) pins it to
            // the bottom.
            dialog.show(location);
        }

    }

    public static class ButtonBuilder extends ShowBuilder {

        ButtonBuilder(View dialog) {
            super(dialog);
        }

        public ShowBuilder button(int cancel) {
            // The resource-id overloads resolve their text through the activity's resources and
            // then use the String versions.
            return button(dialog.absUI.getResources().getString(cancel));
        }

        public ShowBuilder button(String cancel) {
            return button(cancel, (String) null, null);
        }

        public ShowBuilder button(int cancel, OnButtonClick button) {
            return button(dialog.absUI.getResources().getString(cancel), button);
        }

        public ShowBuilder button(String cancel, OnButtonClick button) {
            return button(cancel, null, button);
        }

        public ShowBuilder button(int cancel, int sure, OnButtonClick button) {
            return button(dialog.absUI.getResources().getString(cancel),
                    dialog.absUI.getResources().getString(sure), button);
        }

        /**
         * @param button 点击取消回调true;点击确认回调false
         */
        public ShowBuilder button(String cancel, String sure, OnButtonClick button) {
            // If both labels are empty, nothing is shown and the callback is not set, so
            // buttonClick stays as reset() left it, null for a reused View.
            boolean emptyCancel = TextUtils.isEmpty(cancel);
            boolean emptySure = TextUtils.isEmpty(sure);
            if (emptyCancel && emptySure) {
                return this;
            }
            dialog.contentLine.setVisibility(android.view.View.VISIBLE);
            dialog.buttonView.setVisibility(android.view.View.VISIBLE);
            // With one label, buttonLine stays hidden. A cancel-only dialog reports true to the
            // callback and a sure-only dialog reports false.
            if (emptyCancel || emptySure) {
                // A lone label shows on its own button, so the callback reports which one it is.
                Button single = emptyCancel ? dialog.sureButton : dialog.cancelButton;
                single.setVisibility(android.view.View.VISIBLE);
                single.setText(emptyCancel ? sure : cancel);
                single.setOnClickListener(dialog);
            } else {
                dialog.cancelButton.setVisibility(android.view.View.VISIBLE);
                dialog.cancelButton.setText(cancel);
                dialog.cancelButton.setOnClickListener(dialog);
                dialog.buttonLine.setVisibility(android.view.View.VISIBLE);
                dialog.sureButton.setVisibility(android.view.View.VISIBLE);
                dialog.sureButton.setText(sure);
                dialog.sureButton.setOnClickListener(dialog);
            }
            // A null callback makes any button click close the dialog through invoke.
            dialog.buttonClick = button;
            return this;
        }

    }

    public static class ContentBuilder {

        private View dialog;

        ContentBuilder(View dialog) {
            this.dialog = dialog;
        }

        public ButtonBuilder message(int message) {
            return message(dialog.absUI.getResources().getString(message));
        }

        public ButtonBuilder message(String message) {
            // An empty message hides the message view, so a dialog can have only a title and
            // buttons.
            if (TextUtils.isEmpty(message)) {
                dialog.messageView.setVisibility(android.view.View.GONE);
            } else {
                dialog.messageView.setVisibility(android.view.View.VISIBLE);
                dialog.messageView.setText(message);
            }
            return new ButtonBuilder(dialog);
        }

        public <T> ShowBuilder list(List<T> list, ItemAdapter<T> itemAdapter) {
            // A list is a one-column grid.
            return grid(list, 1, itemAdapter);
        }

        public ShowBuilder list(List<String> list, StringAdapter itemAdapter) {
            return grid(list, 1, itemAdapter);
        }

        /**
         * A column count of 1 or less becomes 1 with no spacing. A count such as 3 gets 1 pixel of
         * spacing between cells.
         */
        public <T> ShowBuilder grid(List<T> list, int column, ItemAdapter<T> itemAdapter) {
            dialog.gridView.setVisibility(android.view.View.VISIBLE);
            // Kept for onItemClick; reset() does not clear it.
            dialog.itemAdapter = itemAdapter;
            int spacing = 0;
            if (column <= 1) {
                column = 1;
            } else {
                spacing = 1;
            }
            dialog.gridView.setNumColumns(column);
            dialog.gridView.setHorizontalSpacing(spacing);
            dialog.gridView.setVerticalSpacing(spacing);
            dialog.gridView.setAdapter(new Adapter<>(list, itemAdapter, dialog.absUI));

            ButtonBuilder buttonBuilder = new ButtonBuilder(dialog);
            // Every list or grid gets a cancel button with no callback, so a tap on it closes the
            // dialog. It is returned as a ShowBuilder, so no other buttons can be added.
            buttonBuilder.button(R.string.abs_dialog_button_cancel);
            return buttonBuilder;
        }

        public ButtonBuilder custom(android.view.View customView) {
            dialog.customView = customView;
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Weight 1 with zero-free WRAP_CONTENT height lets the custom view take the vertical
            // space left in this vertical layout.
            llp.weight = 1;
            customView.setLayoutParams(llp);
            // Inserted at child index 2; reset() removes it again through the customView field.
            dialog.addView(customView, 2);
            return new ButtonBuilder(dialog);
        }

    }

    public static class TitleBuilder {

        private View dialog;

        TitleBuilder(View dialog) {
            this.dialog = dialog;
        }

        public ContentBuilder title(int title) {
            return title(dialog.absUI.getResources().getString(title));
        }

        public ContentBuilder title(String title) {
            // An empty title leaves the title and its line hidden, as reset() or a fresh View left
            // them.
            if (!TextUtils.isEmpty(title)) {
                dialog.titleLine.setVisibility(android.view.View.VISIBLE);
                dialog.titleView.setVisibility(android.view.View.VISIBLE);
                dialog.titleView.setText(title);
            }
            return new ContentBuilder(dialog);
        }

        /**
         * 显示操作过程
         */
        public void loading() {
            loading(false);
        }

        /**
         * 显示操作过程,不让按退出键退出,不让点外面退出
         *
         * @param full true 完全覆盖,不管标题栏
         */
        public void loading(boolean full) {
            // Builds a LoadingView as custom content, then shrinks the dialog to a centered
            // 100x100 dip box with the loading background. It is always uncancelable and shown at
            // location 0.
            LoadingView loadingView = new LoadingView(dialog.getContext());
            ButtonBuilder buttonBuilder = new ContentBuilder(dialog).custom(loadingView);
            // reset() undoes the loading background, the 100x100 dip size and the gravity when this
            // View is reused.
            dialog.setBackgroundResource(R.drawable.abs_dialog_loading_bg);
            // For example, at density 2.0 each side is 200 px.
            dialog.containerParams.width = Util.dip2px(100);
            dialog.containerParams.height = Util.dip2px(100);
            dialog.setLayoutParams(dialog.containerParams);
            dialog.setGravity(Gravity.CENTER);
            if (full) {
                buttonBuilder.full();
            }
            buttonBuilder.uncancel().show();
        }

    }

    public static TitleBuilder with(AbsUI absUI) {
        // A View found here is still on screen, so the new chain resets and rebuilds that visible
        // dialog; otherwise a new View is created.
        View dialog = sViews.get(absUI);
        return new TitleBuilder(dialog == null ? new View(absUI) : dialog.reset());
    }

    /**
     * The dialog body. bindView() places it inside bgContainerView, the mask, and show() attaches
     * the mask to the content frame.
     */
    public static class View extends LinearLayout implements android.view.View.OnClickListener,
            AdapterView.OnItemClickListener {

        private TextView titleView, messageView;
        private android.view.View titleLine, contentLine;
        private GridView gridView;
        private android.view.View customView;
        private android.view.View buttonView, buttonLine;
        private Button cancelButton;
        private Button sureButton;
        private OnButtonClick buttonClick;
        private ItemClick itemAdapter;
        private boolean cancelable = true;// true点击背景,按返回键退出
        private boolean full = false;// true完全覆盖不管标题栏,false留出标题栏位置
        /**
         * Starts at 0 to match the centered, 40 dip margin parameters from bindView, so show(0)
         * skips the recompute.
         */
        private int location = 0;// <0上顶部,0居中,>0底部
        private ViewGroup contentFrame;
        private FrameLayout bgContainerView;
        /**
         * Shared by bindView, show, loading and reset; each of them changes it and then applies it
         * again.
         */
        private FrameLayout.LayoutParams containerParams;
        private AbsUI absUI;

        View(AbsUI absUI) {
            super(absUI);
            this.absUI = absUI;
            bindView();
        }

        private void bindView() {
            // Found once when the View is built; the activity's decor view must already exist by
            // then.
            contentFrame = (ViewGroup) absUI.getWindow().getDecorView().findViewById(android.R.id.content);
            setBackgroundResource(R.drawable.abs_dialog_bg);
            setOrientation(LinearLayout.VERTICAL);
            // Taps on the body reach onClick but match no branch, because the body has no button
            // id and no "bg" tag, so they do not close the dialog.
            setOnClickListener(this);
            LayoutInflater.from(absUI).inflate(R.layout.abs_dialog, this, true);
            titleView = (TextView) findViewById(R.id.abs_dialog_title);
            titleLine = findViewById(R.id.abs_dialog_title_line);
            messageView = (TextView) findViewById(R.id.abs_dialog_message);
            gridView = (GridView) findViewById(R.id.abs_dialog_grid);
            gridView.setOnItemClickListener(this);
            contentLine = findViewById(R.id.abs_dialog_content_line);
            // customView
            buttonView = findViewById(R.id.abs_dialog_button);
            cancelButton = (Button) findViewById(R.id.abs_dialog_button_cancel);
            buttonLine = findViewById(R.id.abs_dialog_button_line);
            sureButton = (Button) findViewById(R.id.abs_dialog_button_sure);
            cancelButton.setOnClickListener(this);
            sureButton.setOnClickListener(this);

            bgContainerView = new FrameLayout(absUI);
            bgContainerView.setBackgroundResource(R.drawable.abs_mask_bg);
            bgContainerView.setOnClickListener(this);
            // This tag is how onClick tells a tap on the mask apart from other clicks.
            bgContainerView.setTag("bg");
            containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            containerParams.gravity = Gravity.CENTER;
            // Same 40 dip margin as the location-0 case in show().
            int margin = Util.dip2px(40);
            containerParams.setMargins(margin, margin, margin, margin);
            // The dialog goes into the mask here, but the mask joins the content frame only in
            // show().
            bgContainerView.addView(this, containerParams);
        }

        /**
         * Hides sections, drops the custom view and undoes a loading dialog's look; cancelable, full
         * and buttonClick return to their defaults. location and itemAdapter keep their values.
         */
        View reset() {
            titleView.setVisibility(android.view.View.GONE);
            titleLine.setVisibility(android.view.View.GONE);
            messageView.setVisibility(android.view.View.GONE);
            contentLine.setVisibility(android.view.View.GONE);
            gridView.setVisibility(android.view.View.GONE);
            if (customView != null) {
                removeView(customView);
                customView = null;
            }
            buttonView.setVisibility(android.view.View.GONE);
            cancelButton.setVisibility(android.view.View.GONE);
            buttonLine.setVisibility(android.view.View.GONE);
            sureButton.setVisibility(android.view.View.GONE);
            // Undoes the loading() look: background, 100x100 dip size and center gravity.
            setBackgroundResource(R.drawable.abs_dialog_bg);
            containerParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
            containerParams.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            setLayoutParams(containerParams);
            setGravity(Gravity.NO_GRAVITY);
            cancelable = true;
            full = false;
            buttonClick = null;
            return this;
        }

        void show(int location) {
            FrameLayout.LayoutParams vlp;
            // These are null on the first show, before the mask has a parent, so full-screen
            // parameters are created.
            vlp = (FrameLayout.LayoutParams) bgContainerView.getLayoutParams();
            if (vlp == null) {
                vlp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            }
            if (!full && absUI.hasTitlebar()) {
                // Keeps a 48 dip strip for the title bar; at density 3.0 this is a 144 px top
                // margin.
                vlp.setMargins(0, Util.dip2px(48), 0, 0);
            }
            // 设置位置和margin
            if (this.location != location) {
                if (location < 0) {
                    containerParams.gravity = Gravity.TOP;
                    containerParams.setMargins(0, 0, 0, 0);
                } else if (location == 0) {
                    containerParams.gravity = Gravity.CENTER;
                    int margin = Util.dip2px(40);
                    containerParams.setMargins(margin, margin, margin, margin);
                } else {
                    containerParams.gravity = Gravity.BOTTOM;
                    containerParams.setMargins(0, 0, 0, 0);
                }
                setLayoutParams(containerParams);
                this.location = location;
            }

            // A dialog that is already attached only gets new mask parameters. Otherwise it is
            // registered and attached, so it is never added to the frame twice.
            if (sViews.containsKey(absUI)) {
                bgContainerView.setLayoutParams(vlp);
            } else {
                sViews.put(absUI, this);
                contentFrame.addView(bgContainerView, vlp);
                contentFrame.requestFocus();
            }
        }

        /**
         * Removing the sViews entry means the next with() call for this activity builds a new
         * View.
         */
        public void dismiss() {
            contentFrame.removeView(bgContainerView);
            sViews.remove(absUI);
        }

        /**
         * With a callback set, the dialog stays open; the callback must call dismiss on the View
         * it receives to close it.
         */
        private void invoke(boolean cancel) {
            if (buttonClick == null) {
                this.dismiss();
            } else {
                buttonClick.onClick(this, cancel);
            }
        }

        @Override
        public void onClick(android.view.View v) {
            if (v.getId() == R.id.abs_dialog_button_cancel) {
                invoke(true);
            } else if (v.getId() == R.id.abs_dialog_button_sure) {
                invoke(false);
            } else if ("bg".equals("" + v.getTag()) && cancelable) {
                dismiss();
            }
        }

        @Override
        public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {
            // The item comes from the grid's adapter at the clicked position and goes to the
            // ItemAdapter stored by grid().
            itemAdapter.itemClick(parent.getAdapter().getItem(position), position);
        }

        @Override
        public boolean dispatchKeyEventPreIme(KeyEvent event) {
            // The back key is handled before the IME. The first ACTION_DOWN is tracked and
            // consumed. A tracked, uncanceled ACTION_UP closes the dialog only when it is
            // cancelable; otherwise it goes on to the superclass.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                KeyEvent.DispatcherState state = getKeyDispatcherState();
                if (state != null) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                        state.startTracking(event, this);
                        return true;
                    } else if (event.getAction() == KeyEvent.ACTION_UP && !event.isCanceled() && state.isTracking(event) && cancelable) {
                        dismiss();
                        return true;
                    }
                }
                return super.dispatchKeyEventPreIme(event);
            }
            return super.dispatchKeyEventPreIme(event);
        }

    }

    public static boolean isShow(AbsUI absUI) {
        // True from a show() until dismiss() for that activity.
        return sViews.containsKey(absUI);
    }

    public static void dismiss(AbsUI absUI) {
        // Does nothing when no dialog is showing for this activity.
        View view = sViews.get(absUI);
        if (view != null) {
            view.dismiss();
        }
    }

}
