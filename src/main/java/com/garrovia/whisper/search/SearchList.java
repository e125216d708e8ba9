/*
 * Shows the search results for one keyword as two capped sections, matching users and matching
 * voices, plus a hint when both are empty. Callers set the keyword through cleanAndReload(String).
 * The base data view then asks createMiner for a request, which runs the search service with that
 * keyword. Each result goes to bindData, which toggles the hint and fills or hides each section.
 */
package com.garrovia.whisper.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bin.common.model.User;
import com.bin.common.model.VoiceLive;
import com.bin.data.BiData;
import com.bin.data.DataMiner;
import com.bin.ui.data.SimpleDataView;
import com.bin.util.ListUtil;
import com.bin.util.ViewUtil;
import com.garrovia.whisper.R;
import com.garrovia.whisper.home.model.Search;
import com.garrovia.whisper.home.service.SearchService;
import com.garrovia.whisper.widget.section.SectionModel;

import java.util.ArrayList;

public class SearchList extends SimpleDataView<Search> {

    /**
     * Keyword for the next request. It is null until cleanAndReload(String) is called, and it is
     * read only when the base view builds a miner.
     */
    private String keyword;

    public SearchList(Context context) {
        super(context, null);

    }

    public SearchList(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected DataMiner createMiner(DataMiner.DataMinerObserver callback) {
        return searchRemote(callback);
    }


    @Override
    protected View createContentView(Context context) {
        return View.inflate(context, R.layout.search_list, null);
    }

    @Override
    protected void bindData(View view, Search data) {
        // The hint shows only when both lists are empty; each section hides itself when its own
        // list is empty, so no section of an earlier search stays on screen.
        if (ListUtil.isEmpty(data.users) && ListUtil.isEmpty(data.dynamic)) {
            ViewUtil.findViewById(view, R.id.ll_hint).setVisibility(View.VISIBLE);
        } else {
            ViewUtil.findViewById(view, R.id.ll_hint).setVisibility(View.GONE);
        }
        bindUsers(view, data.users);
        bindVoices(view, data.dynamic);

    }

    private void bindVoices(View view, ArrayList<VoiceLive> dynamic) {
        int size = ListUtil.sizeOf(dynamic);
        if (size <= 0) {
            ViewUtil.findViewById(view, R.id.voice_list).setVisibility(GONE);
        } else {
            SearchVoiceSectionList list = ViewUtil.findViewById(view, R.id.voice_list);
            list.setVisibility(VISIBLE);
            SectionModel<VoiceLive> model = new SectionModel<>();
            // A list of more than ten items is cut to its first ten and copied into a new list, so
            // 25 voices show as 10. Shorter lists are passed through as they are.
            model.data = size > 10 ? new ArrayList<>(dynamic.subList(0, 10)) : dynamic;
            model.name = getContext().getString(R.string.related_voice);
            list.bind(model);
        }
    }

    private void bindUsers(View view, ArrayList<User> users) {
        int size = ListUtil.sizeOf(users);
        if (size <= 0) {
            ViewUtil.findViewById(view, R.id.user_list).setVisibility(GONE);
            // The divider line is hidden along with the user list, so no separator stays on screen
            // without a section under it.
            ViewUtil.findViewById(view, R.id.line_user).setVisibility(GONE);
        } else {
            ViewUtil.findViewById(view, R.id.line_user).setVisibility(VISIBLE);
            SearchUserSectionList list = ViewUtil.findViewById(view, R.id.user_list);
            list.setVisibility(VISIBLE);
            SectionModel<User> model = new SectionModel<>();
            model.data = size > 10 ? new ArrayList<>(users.subList(0, 10)) : users;
            model.name = getContext().getString(R.string.related_users);
            list.bind(model);
        }
    }

    private DataMiner searchRemote(DataMiner.DataMinerObserver callback) {

        return BiData.getMinerService(SearchService.class).search(keyword, callback);
    }

    /**
     * The keyword must be stored before the inherited reload runs, because that reload builds its
     * request from this field through createMiner.
     */
    public void cleanAndReload(String keyword) {
        this.keyword = keyword;
        cleanAndReload();
    }
}
