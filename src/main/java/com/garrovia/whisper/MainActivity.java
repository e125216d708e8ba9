package com.garrovia.whisper;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bin.common.activity.BaseActivity;
import com.bin.common.module.Module;
import com.bin.ui.viewpager.BasePagerAdapter;
import com.bin.ui.viewpager.BiViewPager;
import com.bin.util.NumberUtil;
import com.garrovia.whisper.home.HomeModule;
import com.garrovia.whisper.my.MyModule;
import com.garrovia.whisper.news.NewsModule;
import com.garrovia.whisper.search.SearchModule;
import com.garrovia.whisper.widget.MainTabView;

/**
 * The tab host: a pager of the four modules above the five-slot MainTabView. The "index" extra is
 * a tab slot: 0 home, 1 news, 3 search, 4 my (2 is the record button, which has no page).
 */
@Route(path = "/main/MainActivity")
public class MainActivity extends BaseActivity {

    private final Module[] modules = {new HomeModule(), new NewsModule(), new SearchModule(), new MyModule()};

    private BiViewPager viewPager;
    private MainTabView vMainTab;

    public static Intent getIntent(Context context, int index) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("index", String.valueOf(index));
        return intent;
    }

    /**
     * The tab slot named by the "index" extra; a missing or unknown value gives the home slot.
     */
    private static int slotOf(Intent intent) {
        int slot = NumberUtil.parseInt(intent.getStringExtra("index"));
        return slot == 1 || slot == 3 || slot == 4 ? slot : 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        viewPager = (BiViewPager) findViewById(R.id.view_pager);
        vMainTab = (MainTabView) findViewById(R.id.v_main_tab);

        // Tab slots of the four pages, in page order
        int[] tabIds = {R.id.bt_home, R.id.tv_news, R.id.bt_search, R.id.bt_my};
        for (int i = 0; i < modules.length; i++) {
            modules[i].create(this);
            TextView tab = (TextView) findViewById(tabIds[i]);
            tab.setText(modules[i].getName());
            tab.setCompoundDrawablesWithIntrinsicBounds(0, modules[i].getIcon(), 0, 0);
        }

        // Pages change only through the tabs, which do not follow swipes
        viewPager.setScrollable(false);
        viewPager.setOffscreenPageLimit(modules.length - 1);
        viewPager.setAdapter(new BasePagerAdapter() {
            @Override
            protected View createView(Context context, int position) {
                return modules[position].getModuleView();
            }

            @Override
            public int getCount() {
                return modules.length;
            }
        });

        int slot = slotOf(getIntent());
        // The page is shown first, so that it is initialised once
        viewPager.showPage(MainTabView.toPagerIndex(slot));
        vMainTab.buildViewPager(viewPager, slot);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        vMainTab.toNextItem(slotOf(intent));
    }

    @Override
    protected void onResume() {
        super.onResume();
        for (Module module : modules) {
            module.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        for (Module module : modules) {
            module.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        for (Module module : modules) {
            module.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected boolean handleBack() {
        // The page shown gets back first (search closes its search box)
        return modules[viewPager.getCurrentItem()].onBackPressed();
    }
}
