/*
 * Builds one tab and GoodsSecondFM page for each local SecondMenu row under the first-level id
 * from the intent. bindPMItems records in index the tab whose name equals the "intent:other"
 * extra, and bindUIValue selects that page after the base setup. With no rows it shows a toast and
 * closes the screen.
 */
package com.video.buy.ui;

import abs.data.Sqlite;
import abs.util.Util;
import abs.widget.Titlebar;

import android.os.Bundle;

import com.video.buy.data.SecondMenu;
import com.video.buy.view.FMPagerItem;

import java.util.List;

public class GoodsSecondUI extends AbsPMUI {

    private String id;

    @Override
    public Titlebar.Builder bindUITitleBar(Titlebar.TitleBuilder builder) {
        id = getIntent().getStringExtra("intent:id");
        return builder.title(getIntent().getStringExtra("intent:title")).build();
    }

    String name;
    /**
     * Stays 0, the first tab, when no menu name matches.
     */
    int index = 0;

    @Override
    public void bindUIValue(Bundle bundle) {
        name = getIntent().getStringExtra("intent:other");
        super.bindUIValue(bundle);
        absFmTab.setDistributeEvenly(false);
        // index is read here, after super.bindUIValue, so the match found in bindPMItems picks the
        // opening tab.
        absFmPager.setCurrentItem(index);
    }


    @Override
    public FMPagerItem[] bindPMItems() {
        FMPagerItem[] menus;

        // escape quotes so the id cannot break out of the SQL literal
        String safeId = String.valueOf(id).replace("'", "''");
        List<SecondMenu> sqlite = Sqlite.select(SecondMenu.class).where("fId = '" + safeId + "'").list();
        if (sqlite.size() > 0) {
            menus = new FMPagerItem[sqlite.size()];
            for (int i = 0; i < sqlite.size(); i++) {
                SecondMenu menu = sqlite.get(i);
                Bundle args = new Bundle();
                args.putString("fid", id);
                // A menu sId of "-1" is passed to the page as "0".
                args.putString("sid", "-1".equals(menu.sId) ? "0" : menu.sId);
                // name is the "intent:other" extra; if that extra is missing, this throws
                // NullPointerException on the first row.
                if (name.equals(menu.sName)) {
                    index = i;
                }
                menus[i] = FMPagerItem.create(menu.sName, GoodsSecondFM.class, args);
            }
        } else {
            // With no second-level rows, the screen toasts, finishes, and still returns an empty
            // array so the caller gets a non-null result.
            Util.toast("未获取到二级栏目");
            finish();
            menus = new FMPagerItem[0];
        }
        return menus;
    }
}
