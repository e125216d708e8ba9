/*
 * Lets the user pick users from the logged-in user's follow list and hands the picks back to the
 * screen that started it. The launching intent carries users already chosen, and saveState and
 * restoreState keep that list. Those users are removed from the loaded list so they can't be
 * picked twice. A SimpleDataView loads the list through a miner and shows either an indexable
 * recycler view or an empty-state loading view. Each row tap toggles that user in pickedUsers, and
 * the complete menu item returns pickedUsers with RESULT_OK and finishes.
 */
package com.garrovia.whisper.home.view.ats;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.bin.common.activity.TitleBarActivity;
import com.bin.common.activity.titlebar.TitleBarMenu;
import com.bin.common.activity.titlebar.TitleBarMenuItem;
import com.bin.common.loadingview.BiLoadingView;
import com.bin.common.loadingview.LoadingManager;
import com.bin.common.model.User;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.ui.data.LoadingView;
import com.bin.ui.data.SimpleDataView;
import com.bin.ui.recyclerview.RecyclerViewBaseAdapter;
import com.bin.ui.recyclerview.indexable.IndexableRecyclerView;
import com.bin.util.DensityUtil;
import com.bin.util.ListUtil;
import com.bin.util.TaskUtil;
import com.garrovia.whisper.R;
import com.garrovia.whisper.my.service.FollowListService;
import com.garrovia.whisper.user.LoginManager;

import java.util.ArrayList;
import java.util.Iterator;

public class AtsActivity extends TitleBarActivity {

    /**
     * Builds the launch intent. The list goes under "select_data", the same key that readIntent,
     * restoreState and saveState use. The picks come back only through setResult in
     * onMenuSelected.
     */
    public static Intent getIntent(Context context, ArrayList<User> selectedUsers) {
        Intent intent = new Intent(context, AtsActivity.class);
        intent.putParcelableArrayListExtra("select_data", selectedUsers);
        return intent;
    }

    /**
     * Users chosen before this screen opened. They only filter the loaded list and are not put
     * into the result.
     */
    private ArrayList<User> selectedUsers;
    /**
     * Users toggled on in this session, in tap order. It starts empty, so finishing without taps
     * returns an empty list.
     */
    private ArrayList<User> pickedUsers = new ArrayList<>();

    @Override
    protected void readIntent(Intent intent) {
        if (intent != null) {
            // selectedUsers stays null when the extra is absent. bindData accepts that
            // because it checks with ListUtil.isNotEmpty.
            selectedUsers = intent.getParcelableArrayListExtra("select_data");
        }
    }

    @Override
    protected void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Replaces selectedUsers with the saved list, which is null if the bundle lacks the
            // key.
            selectedUsers = savedInstanceState.getParcelableArrayList("select_data");
        }
    }

    @Override
    protected void saveState(Bundle outState) {
        if (outState != null) {
            outState.putParcelableArrayList("select_data", selectedUsers);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.select_user);

        SimpleDataView<ArrayList<User>> contentView = new SimpleDataView<ArrayList<User>>(this) {
            @Override
            protected DataMiner createMiner(DataMiner.DataMinerObserver observer) {
                // With no logged-in user, the request is sent with an empty id rather than failing
                // on null.
                String userId = LoginManager.getLoginUser() == null ? "" : LoginManager.getLoginUser().id;
                return BiData.getMinerService(FollowListService.class)
                        .follow(userId, 1, 100, observer);
            }

            @Override
            protected View createContentView(Context context) {
                // Converts 10dp to pixels for the screen density, so at 3x density the left and
                // right divider insets are 30 px each.
                int padding = DensityUtil.dip2px(AtsActivity.this, 10.0f);
                IndexableRecyclerView recyclerView = new IndexableRecyclerView(AtsActivity.this);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);

                recyclerView.setLayoutParams(params);
                recyclerView.setDividerPadding(padding, 0, padding, 0);
                return recyclerView;
            }

            @Override
            protected LoadingView createLoadingView(Context context) {
                // The same view shows the hint text and default icon, and onDataLoaded switches it
                // to its empty state.
                return LoadingManager.createLoadingView(context, context.getString(R.string.publish_ats_hint), R.mipmap.ic_default_empty);
            }

            @Override
            protected void onDataLoaded(ArrayList<User> list) {
                // An empty or null result skips the parent's handling and shows the empty state
                // instead. The view changes are posted to the UI thread rather than done inline.
                if (ListUtil.isEmpty(list)) {
                    TaskUtil.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Removes a content view left from an earlier load, so only the empty
                            // state is visible.
                            if (dataView != null) {
                                removeView(dataView);
                                dataView = null;
                            }
                            ((View) loadingView).setVisibility(View.VISIBLE);
                            ((BiLoadingView) loadingView).setEmptyState();
                        }
                    });
                } else {
                    // Non-empty lists take the parent's normal handling.
                    super.onDataLoaded(list);
                }
            }

            @Override
            protected void bindData(View contentView, ArrayList<User> contentData) {
                // Removes already selected users from the loaded list in place, matching by
                // User.equals. For example, loaded [A, B, C] with selected [B] gives the adapter
                // [A, C]. The iterator's remove is used so the list can shrink while it is walked.
                if (ListUtil.isNotEmpty(selectedUsers)) {
                    Iterator<User> listIterator = contentData.iterator();
                    while (listIterator.hasNext()) {
                        User u = listIterator.next();
                        if (selectedUsers.contains(u)) {
                            listIterator.remove();
                        }
                    }
                }

                AtsListAdapter adapter = new AtsListAdapter();
                adapter.dataSetAndNotify(contentData);
                ((IndexableRecyclerView) contentView).setAdapter(adapter);

                // Membership in pickedUsers decides the toggle, and isSelect mirrors it for the
                // row's marker. notifyItemChanged then rebinds only the tapped row.
                adapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener<User>() {
                    @Override
                    public void onItemClick(View itemView, User item, int position) {
                        if (pickedUsers.contains(item)) {
                            item.isSelect = false;
                            pickedUsers.remove(item);
                        } else {
                            item.isSelect = true;
                            pickedUsers.add(item);
                        }

                        adapter.notifyItemChanged(position);
                    }
                });
            }
        };
        // The view must be attached before startLoad begins the request.
        setContentView(contentView);
        contentView.startLoad();
    }

    @Override
    public void onCreateMenu(TitleBarMenu menu) {
        // The item has no id, so onMenuSelected recognises it by this title text.
        menu.add(getString(R.string.complete));
        super.onCreateMenu(menu);
    }

    @Override
    public void onMenuSelected(TitleBarMenuItem menuItem) {
        // The title must equal the string added in onCreateMenu for this branch to run.
        if (TextUtils.equals(getString(R.string.complete), menuItem.getTitle())) {

            Intent intent = new Intent();
            // An ArrayList goes through the Serializable overload of putExtra, under
            // "result_data".
            intent.putExtra("result_data", pickedUsers);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            super.onMenuSelected(menuItem);
        }
    }
}
