/*
 * Shows one flash-sale time slot at a time: a strip of slot buttons read from the local Sqlite
 * store, a header with a countdown for the selected slot, and a list of that slot's items loaded
 * from the cache and the network. Choosing a slot updates killTime and killId, rebinds the header
 * and asks the refresh view to reload, so requestSqlite and requestNetwork read the new id. The
 * countdown is driven by this class's own Handler, which calls run once a second and pushes the
 * remaining time into the CountdownView. When the count passes zero, the slot list is fetched
 * again and stored, and the strip, header and list are rebuilt.
 */
package com.video.buy.ui;

import abs.data.Sqlite;
import abs.data.sql.select.Execute;
import abs.ui.AbsRFM;
import abs.ui.adapter.ItemHolder;
import abs.util.Util;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.bumptech.glide.Glide;
import com.video.buy.BuyAsk;
import com.video.buy.R;
import com.video.buy.data.Abl;
import com.video.buy.data.Abs;
import com.video.buy.data.MainKill;
import com.video.buy.data.MainKillTime;
import com.video.buy.receiver.AlarmReceiver;
import com.video.buy.util.Api;
import com.video.buy.util.AskBack;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class MainKillFM extends AbsRFM<MainKill, Abl<List<MainKill>>> implements Runnable{
    /**
     * The selected slot; killId mirrors its id and is what the cache query and the network request
     * use.
     */
    private MainKillTime killTime;
    private String killId;
    private View headView;
    private ImageView headAd;
    private TextView headTitle;
    private TextView headTimeText;
    private CountdownView headTime;
    private LinearLayout killTimesLayout;
    /**
     * Keeps killTime and killId in step; time must be non-null because its id is read at once.
     */
    public void setKillTime(MainKillTime time){
        killTime = time;
        killId = killTime.id;
    }

    @Override
    public int bindFMLayout() {
        return R.layout.fm_main_kill;
    }

    @Override
    public void bindFMValue(View v, Bundle savedInstanceState) {
        // The strip must be found before bindKillTimes, which clears and fills it.
        killTimesLayout = (LinearLayout) v.findViewById(R.id.kill_times);
        // Runs before the base setup so that a slot and killId are already chosen when that setup
        // continues.
        bindKillTimes(true);
        super.bindFMValue(v, savedInstanceState);
    }
    /**
     * With init true the chosen slot is only marked selected; with init false refreshContent is
     * called for it.
     */
    public void bindKillTimes(boolean init){
        List<MainKillTime> times = Sqlite.select(MainKillTime.class).list();
        killTimesLayout.removeAllViews();
        View[] killTimeView = new View[times.size()];
        // Each button gets the screen width divided by the slot count, capped at 5 and at least 1
        // so an empty table never divides by zero. With 3 slots each takes a third of the width;
        // with 8 slots each still takes a fifth.
        int count = times.size() < 5 ? (times.size() == 0 ? 1 : times.size()) : 5;
        LinearLayout.LayoutParams LLP = new LinearLayout.LayoutParams(Util.getPixelsWidth() / count, ViewGroup.LayoutParams.MATCH_PARENT);
        for(int i = 0;i < times.size();i++){
            final MainKillTime time = times.get(i);
            killTimeView[i] = getLayoutInflater(null).inflate(R.layout.list_head_main_kill_time_item, null);
            ((TextView)killTimeView[i].findViewById(R.id.item_time)).setText(time.name);
            String state = "";
            if("1".equals(time.state)){
                state = "即将开始";
            }else if("2".equals(time.state)){
                state = "抢购中";
                // A slot in state "2" becomes the selection; if several are, the last one in the
                // loop wins.
                killTime = time;
                setKillTime(time);
            }else if("3".equals(time.state)){
                state = "已开抢";
            }
            ((TextView)killTimeView[i].findViewById(R.id.item_state)).setText(state);
            // The slot id as tag lets refreshContent and the code below find this button with
            // findViewWithTag.
            killTimeView[i].setTag(time.id);
            killTimeView[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    refreshContent(time);
                }
            });
            killTimesLayout.addView(killTimeView[i], LLP);
        }
        if(times.size() > 0){
            // With no slot in state "2" and none carried over, the first stored slot is chosen.
            if(killTime == null){
                setKillTime(times.get(0));
            }
            if(!init){
                refreshContent(killTime);
            }else{
                killTimesLayout.findViewWithTag(killTime.id).setSelected(true);
            }
        }
    }
    /**
     * Tapping the slot that is already selected does nothing; otherwise the old button is
     * deselected, the new one selected, and the header and list are reloaded for it.
     */
    public void refreshContent(MainKillTime now){
        if(killTime != null){
            if(killTime.id.equals(now.id)){
                return;
            }
            killTimesLayout.findViewWithTag(killTime.id).setSelected(false);
        }
        killTimesLayout.findViewWithTag(now.id).setSelected(true);
        setKillTime(now);
        bindHeadValue();
        getRefreshView().autoRefreshing();
    }
    public void bindHeadValue(){
        // The header may not exist yet; bindHeadView calls this again once it is inflated.
        if(killTime == null || headView == null){
            return;
        }
        Glide.with(this).load(killTime.thumb).into(headAd);
        headTime.setOnCountdownEndListener(new CountdownView.OnCountdownEndListener() {
            @Override
            public void onEnd(CountdownView cv) {
            }
        });
        // Both startDt and sysDt must use this pattern; a parse failure falls back to start(0).
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        if("1".equals(killTime.state)){
            headTitle.setText("即将开抢");
            headTimeText.setText("距本场开始");
            headTime.setVisibility(View.VISIBLE);
            headTimeText.setVisibility(View.VISIBLE);
            try {
                // remaining time measured against the server clock at the moment the data was recorded
                long localTarget = sdf.parse(killTime.startDt).getTime() - sdf.parse(killTime.sysDt).getTime() + killTime.recordTimes;
                start(localTarget - System.currentTimeMillis());
            } catch (ParseException e) {
                e.printStackTrace();
                start(0);
            }
        }else if("2".equals(killTime.state)){
            headTitle.setText("限时限量 疯狂抢购");
            headTimeText.setText("距本场结束");
            headTime.setVisibility(View.VISIBLE);
            headTimeText.setVisibility(View.VISIBLE);
            try {
                // Same arithmetic as above, counting toward the slot's end instead of its start.
                long localTarget = sdf.parse(killTime.endDt).getTime() - sdf.parse(killTime.sysDt).getTime() + killTime.recordTimes;
                start(localTarget - System.currentTimeMillis());
            } catch (ParseException e) {
                e.printStackTrace();
                start(0);
            }
        }else if("3".equals(killTime.state)){
            headTitle.setText("还可以抢购");
            // Slots that have finished or have an unknown state show no countdown, so any ticking
            // is cancelled and the display is reset to zero.
            headTime.stop(); stop();
            headTime.setVisibility(View.GONE);
            headTimeText.setVisibility(View.GONE);
        }else{
            headTitle.setText("");
            headTime.stop(); stop();
            headTime.setVisibility(View.GONE);
            headTimeText.setVisibility(View.GONE);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public Drawable bindDividerDrawable() {
        return getResources().getDrawable(R.color.list_line);
    }

    @Override
    public Execute<MainKill> requestSqlite() {
        // Only cached items whose aid matches the selected slot are read; aid is set in
        // onResponse.
        return Sqlite.select(MainKill.class).where("aid = '" + sqlText(killId) + "'").build();
    }

    /**
     * Doubles every single quote so a value such as O'Neil becomes O''Neil inside the quoted
     * literal; a null value becomes the text "null".
     */
    private static String sqlText(String value) {
        return String.valueOf(value).replace("'", "''");
    }

    @Override
    public void requestNetwork(int page, int pageSize) {
        Api.get(BuyAsk.class).mainKills(killId, page, pageSize).enqueue(this);
    }

    @Override
    public void onResponse(Response<Abl<List<MainKill>>> response, Retrofit retrofit) {
        // Each returned item is tagged with the slot id and one shared local receipt time before
        // the base handler sees it; recordTimes later feeds the reminder alarm.
        if(Util.success(response)){
            long time = System.currentTimeMillis();
            for(MainKill kill: response.body().data()){
                kill.aid = killId;
                kill.recordTimes = time;
            }
        }
        super.onResponse(response, retrofit);
    }

    @Override
    public void onFailure(Throwable t) {
        t.printStackTrace();
        super.onFailure(t);
    }

    @Override
    public View bindHeadView() {
        headView = getLayoutInflater(null).inflate(R.layout.list_head_main_kill, null);
        headAd = (ImageView) headView.findViewById(R.id.head_ad);
        headTitle = (TextView) headView.findViewById(R.id.head_title);
        headTimeText = (TextView) headView.findViewById(R.id.head_time_text);
        headTime = (CountdownView) headView.findViewById(R.id.head_time);
        // Fills the header at once if a slot was already chosen before the header existed.
        bindHeadValue();
        return headView;
    }

    @Override
    public int bindItemLayout(int viewType) {
        return R.layout.list_item_main_kill;
    }

    @Override
    public void bindItemValue(ItemHolder itemHolder, final MainKill kill) {
        itemHolder.setImage(R.id.item_thumb, Glide.with(this).load(kill.thumb));
        itemHolder.setText(R.id.item_name, kill.name);
        itemHolder.setText(R.id.item_present_price,"￥" + kill.price);
        TextView orice = itemHolder.getView(R.id.item_original_price);
        orice.setText("￥" + kill.orice);
        // Sets the strike-through flag on the original price; setFlags replaces any other paint
        // flags.
        orice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        if("1".equals(kill.saledTag)){
            itemHolder.setImage(R.id.item_inventory, R.drawable.inventory_tag_shortage);
        }else if("2".equals(kill.saledTag)){
            itemHolder.setImage(R.id.item_inventory, R.drawable.inventory_tag_out);
        }else {
            itemHolder.setImage(R.id.item_inventory, (Drawable)null);
        }
        final TextView itemBuy = itemHolder.getView(R.id.item_buy);
        // Resets the button, since a sold-out item bound earlier to the same views left it
        // disabled.
        itemBuy.setEnabled(true);
        TextView itemOther = itemHolder.getView(R.id.item_other);
        ProgressBar itemProgress = itemHolder.getView(R.id.item_sell_progress);
        TextView itemSell = itemHolder.getView(R.id.item_sell);
        // Items are laid out by the selected slot's state, not their own: state "1" offers a
        // reminder toggle, every other state shows sales progress.
        if("1".equals(killTime.state)){
            itemOther.setText("已有"+ kill.wantUserCnt + "人想抢");
            itemProgress.setVisibility(View.GONE);
            itemSell.setVisibility(View.GONE);
            // Captured when the row is bound; the click below toggles from this value.
            final boolean remind = "1".equals(kill.ifWarn);
            if(!remind){
                itemBuy.setText("提醒我");
            }else{
                itemBuy.setText("取消提醒");
            }
            itemBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sets or cancels the local alarm first, then tells the server; the button
                    // stays disabled until the server answers or fails.
                    AlarmReceiver.alarm(getUI(), kill.id, kill.name, kill.curSysDt, kill.actStartDt, kill.recordTimes, remind);
                    itemBuy.setEnabled(false);
                    // The flag sent is the opposite of the current one: 0 cancels a reminder, 1
                    // asks for one.
                    Api.get(BuyAsk.class).mainKillRemind(kill.id, remind ? 0: 1).enqueue(new Callback<Abs>() {
                        @Override
                        public void onResponse(Response<Abs> response, Retrofit retrofit) {
                            itemBuy.setEnabled(true);
                            if(Util.success(response)){
                                // On success the cached row for this item in this slot gets the
                                // new ifWarn value, so a later cache read shows the new state.
                                Sqlite.update(MainKill.class, "ifWarn = '" + (remind ? 0: 1) + "'",
                                        "id = '" + sqlText(kill.id) + "' and aid = '" + sqlText(kill.aid) + "'");
                                Util.toast(remind ? "取消提醒成功": "开抢前10分钟提醒");
                            }else{
                                Util.toast(remind ? "取消提醒失败": "提醒失败");
                            }
                        }
                        @Override
                        public void onFailure(Throwable t) {
                            itemBuy.setEnabled(true);
                            Util.toast(remind ? "取消提醒失败": "提醒失败");
                        }
                    });
                }
            });
        }else{
            itemSell.setVisibility(View.VISIBLE);
            itemSell.setText("已抢" + kill.saledNum + "件");
            // A saledTag of "2" means the item is sold out: no progress bar, and the button is
            // disabled.
            if("2".equals(kill.saledTag)){
                itemProgress.setVisibility(View.INVISIBLE);
                itemOther.setText(kill.overSaleDt + "秒抢光" + kill.saledNum + "件");
                itemBuy.setText("已抢光");
                itemBuy.setEnabled(false);
            }else{
                itemProgress.setVisibility(View.VISIBLE);
                // saledPercent is a fraction; 0.456 becomes 45 after the int cast, and the label
                // then reads 45 %.
                itemProgress.setProgress((int)(kill.saledPercent * 100));
                itemOther.setText("已抢购" + itemProgress.getProgress() + "%");
                itemBuy.setText("3".equals(killTime.state) ? "去抢购": "马上抢");
                itemBuy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getUI(), GoodsDetailUI.class);
                        intent.putExtra("intent:id", kill.id);
                        intent.putExtra("intent:other", false);
                        startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public void itemClick(View view, MainKill kill, int position, boolean longClick) {

    }

    /**
     * Created when the fragment is constructed, so it posts to that thread's looper; this fragment
     * is the Runnable it runs.
     */
    Handler handler = new Handler();
    private long millisecond;
    /**
     * A negative time only shows zero and schedules nothing; zero or more starts ticking at once,
     * and any earlier tick chain is removed first so only one runs.
     */
    public void start(long time){
        handler.removeCallbacks(this);
        millisecond = time;
        if(time < 0){
            if (headTime != null) {
                headTime.updateShow(0);
            }
            return;
        }
        handler.post(this);
    }
    /**
     * Cancels pending ticks and shows zero; onDestroyView calls it so no tick touches views after
     * they are gone.
     */
    public void stop(){
        handler.removeCallbacks(this);
        if (headTime != null) {
            headTime.updateShow(0);
        }
    }
    @Override
    public void run() {
        if(headTime != null){
            headTime.updateShow(millisecond);
        }
        // Shows the current value, then counts down by one second. Starting at 2500 the display
        // shows 2500, 1500 and 500, and the next step reaches -500, which ends the countdown.
        millisecond -= 1000;
        if(millisecond >= 0){
            handler.postDelayed(this, 1000);
        }else{
            // When the countdown runs out, the slot list is fetched again so states and times
            // reflect the new phase.
            Api.get(BuyAsk.class).mainKillTime().enqueue(new AskBack<Abl<List<MainKillTime>>>() {
                @Override
                public void response(Abl<List<MainKillTime>> data) {
                    if(data.success()){
                        long recordTimes = System.currentTimeMillis();
                        String[] dt;
                        for(MainKillTime time: data.data()){
                            time.recordTimes = recordTimes;
                            dt = time.sysDt.split(" ");
                            // Start time is rebuilt from the date part of sysDt plus the slot name
                            // plus ":00", so a name of 10:00 gives the date of sysDt followed by
                            // 10:00:00; this expects name to hold an hour and minute.
                            time.startDt = dt[0] + " " + time.name + ":00";
                        }
                        Sqlite.insert(data.data(), "", new String[0]);
                        // Rebuilds the slot strip from the stored slots, picking the running slot
                        // again, then the header and the list follow it.
                        killTime = null; bindKillTimes(true); bindHeadValue(); getRefreshView().autoRefreshing();
                    }
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        stop();
        super.onDestroyView();
    }
}
