/*
 * A five-child bottom tab bar that scales the selected tab up and keeps a ViewPager in step. Child
 * 2 is the recording button, which opens a publish screen instead of a page, so children 0, 1, 3
 * and 4 map to pages 0 to 3. currentIndex holds the selected child index. A tap flows through
 * toNextItem, then switchToTab, which updates the animation and the pager. The view also registers
 * on the event bus so NewsEvent updates the news badge. Taps only move the pager after
 * buildViewPager has set one.
 */
package com.garrovia.whisper.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bin.common.eventbus.EventBusHelper;
import com.bin.common.widget.BTextView;
import com.bin.util.ListUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.view.ViewHelper;
import com.garrovia.whisper.R;
import com.garrovia.whisper.publish.PublishVoiceActivity;
import com.garrovia.whisper.user.LoginManager;
import com.garrovia.whisper.user.event.NewsEvent;
import com.garrovia.whisper.user.tool.MessageHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainTabView extends LinearLayout {
    /**
     * One interpolator is shared by every animator, and its overshoot makes the scale briefly pass
     * the 1.05 target.
     */
    private final OvershootInterpolator interpolator = new OvershootInterpolator();
    /**
     * Static, so setDuration changes the tab animation length for every instance.
     */
    private static int animDuration = 300;
    private boolean animationEnabled = true;

    /**
     * Holds a child index, not a pager index. It stays 0 until buildViewPager sets it.
     */
    private int currentIndex;
    @BindView(R.id.v_news_red)
    BTextView vNewsRed;

    private ViewPager viewPager;

    public MainTabView(Context context) {
        super(context);
        init(context, null);
    }

    public MainTabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Maps a child index to a pager page by skipping the recording child. For example, 3 gives 2
     * and 4 gives 3. Index 2, or anything outside 0 to 4, gives -1.
     */
    public static int toPagerIndex(int index) {
        if (index == 0) {
            return 0;
        } else if (index == 1) {
            return 1;
        } else if (index == 3) {
            return 2;
        } else if (index == 4) {
            return 3;
        } else {
            return -1;
        }
    }

    private Animator createScaleAnimator(final View view, int duration, float from, float to) {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", from, to);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", from, to);
        // Centers the pivot so the tab grows from its middle. The size is read now, so a view that
        // has not been laid out has width and height 0 and scales from its corner.
        ViewHelper.setPivotX(view, view.getWidth() >> 1);
        ViewHelper.setPivotY(view, view.getHeight() >> 1);
        // The 300 ms set here is overridden by the setDuration call with duration below.
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY).setDuration(300L);
        animator.setInterpolator(interpolator);
        animator.setDuration(duration);
        return animator;
    }

    private Animator createSelectAnimator(final View view, boolean select) {
        // Selecting scales 1 to 1.05, and unselecting scales 1.05 back to 1.
        final float from = select ? 1f : 1.05f;
        final float to = !select ? 1f : 1.05f;
        Animator animator = createScaleAnimator(view, animDuration, from, to);
        animator.setInterpolator(interpolator);
        return animator;
    }

    private void animateTabs(int unselectIndex, int selectIndex) {
        animateTabs(unselectIndex, selectIndex, true);
    }

    /**
     * An index of -1 skips that side. When animation is disabled, only the selected state changes.
     */
    private void animateTabs(int unselectIndex, int selectedIndex, boolean together) {
        if (animationEnabled) {
            List<Animator> animators = new ArrayList<>();
            // The selected tab's animator is added first, so in sequential mode it plays before
            // the unselect animator.
            if (selectedIndex > -1) {
                View selectedView = getChildAt(selectedIndex);
                selectedView.setSelected(true);
                animators.add(createSelectAnimator(selectedView, true));
            }
            if (unselectIndex > -1) {
                View unselectedView = getChildAt(unselectIndex);
                unselectedView.setSelected(false);
                animators.add(createSelectAnimator(unselectedView, false));
            }

            if (ListUtil.isNotEmpty(animators)) {
                AnimatorSet set = new AnimatorSet();
                if (together) {
                    set.playTogether(animators);
                } else {
                    set.playSequentially(animators);
                }
                set.start();
            }
        } else {
            if (selectedIndex > -1) {
                getChildAt(selectedIndex).setSelected(true);
            }
            if (unselectIndex > -1) {
                getChildAt(unselectIndex).setSelected(false);
            }
        }
    }

    private void switchToTab(int position, boolean animate) {
        if (viewPager != null) {
            // Tapping the tab that is already current changes nothing, not even the pager.
            int unelectedPosition = currentIndex;
            if (unelectedPosition != position) {
                animateTabs(unelectedPosition, position);
                currentIndex = position;
                // All callers shown here pass true. With false, only the tab state and
                // currentIndex would change.
                if (animate) {
                    viewPager.setCurrentItem(toPagerIndex(currentIndex));
                }
            }
        }
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        // The five children share five units of layout weight.
        setWeightSum(5);
        inflate(context, R.layout.view_main_tab, this);
        // Must run after inflate so the badge field and click bindings find their views.
        ButterKnife.bind(this, this);

        // Registration lets updateNews receive NewsEvent on the main thread.
        EventBusHelper.safeRegister(context, this);
    }

    public static void setDuration(int duration) {
        MainTabView.animDuration = duration;
    }

    /**
     * selectIndex is a child index; the pager shows its page.
     */
    public void buildViewPager(ViewPager viewPager, int selectIndex) {
        this.viewPager = viewPager;
        // Only marks selectIndex as selected, because -1 skips the unselect side and nothing else
        // is cleared.
        this.viewPager.setCurrentItem(toPagerIndex(selectIndex));
        currentIndex = selectIndex;
        animateTabs(-1, selectIndex);
    }

    @OnClick(R.id.bt_home)
    void onClickHome() {
        toNextItem(0);
    }

    @OnClick(R.id.ll_news)
    void onClickNews() {
        toNextItem(1);
    }

    @OnClick(R.id.bt_recording)
    void onClickRecording() {
        LoginManager.executeAfterLogin(getContext(), new Runnable() {
            @Override
            public void run() {
                // Uses index 2 for both sides, run in sequence. The tab scales up and then back
                // down, and ends unselected. currentIndex and the pager stay unchanged.
                animateTabs(2, 2, false);
                getContext().startActivity(PublishVoiceActivity.getIntent(getContext()));
            }
        });
    }

    @OnClick(R.id.bt_search)
    void onClickSearch() {
        toNextItem(3);
    }

    @OnClick(R.id.bt_my)
    void onClickMy() {
        // The switch to child 4 runs inside LoginManager.executeAfterLogin, the same wrapping the
        // recording button uses.
        LoginManager.executeAfterLogin(getContext(), new Runnable() {
            @Override
            public void run() {
                toNextItem(4);
            }
        });
    }

    public void setAnimation(boolean animationEnabled) {
        this.animationEnabled = animationEnabled;
    }

    /**
     * 切换到item
     */
    public void toNextItem(int index) {
        // Called on every tab tap, including taps on the tab that is already current.
        MessageHelper.refreshMsg();

        switchToTab(index, true);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateNews(NewsEvent event) {
        int at_num = event.news.at_num;
        // The badge count is at_num plus comment_num. For example, 2 and 3 give 5.
        int msg_num = at_num + event.news.comment_num;

        // A count of 0 or less hides the badge, though its text is still set.
        vNewsRed.setVisibility(msg_num > 0 ? VISIBLE : GONE);
        vNewsRed.setText(msg_num + "");
    }

}
