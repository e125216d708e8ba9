/*
 * Shows every VoiceLive row in the local database as a pull-to-refresh list with load-more turned
 * off. The refresh miner and the first-load miner run the same local job. That job loads all rows,
 * resolves each row's id, images and voice, marks the voice as a draft and wraps the list in a
 * VoiceLiveListEntity for the observer. Tapping a row opens the publish editor on that draft.
 */
package com.garrovia.whisper.my.view.draftbox;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.bin.common.db.GreenDaoManager;
import com.bin.common.model.DaoSession;
import com.bin.common.model.VoiceLive;
import com.bin.common.model.VoiceLiveDao;
import com.bin.data.DataMiner;
import com.bin.ui.data.PTRListDataView;
import com.bin.ui.recyclerview.RecyclerViewBaseAdapter;
import com.bin.util.ListUtil;
import com.garrovia.whisper.home.service.VoiceLiveListService;
import com.garrovia.whisper.publish.PublishVoiceEditActivity;

import java.util.ArrayList;

public class DraftList extends PTRListDataView<VoiceLive> {

    public DraftList(Context context) {
        this(context, null);
    }

    public DraftList(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 草稿箱是本地数据，刷新即可
        setCanLoadMore(false);
        asList();
        // The load starts in the constructor, so the list fills as soon as it is created, with no
        // call needed from its owner.
        startLoad();
    }

    /**
     * The job reads the database the same way whatever the value of isLoadCache, so a refresh and
     * the first load give identical data.
     */
    private DataMiner loadData(boolean isLoadCache, DataMiner.DataMinerObserver observer) {
        return new DataMiner.DataMinerBuilder()
                .localJob(new DataMiner.DataMinerLocalJob() {
                    @Override
                    public Object execute() {
                        VoiceLiveListService.VoiceLiveListEntity entity = new VoiceLiveListService.VoiceLiveListEntity();

                        // A new session is opened on every load, so rows are read again from the
                        // database rather than reused from an earlier session's entity cache.
                        DaoSession daoSession = GreenDaoManager.getInstance().getNewSession();
                        VoiceLiveDao voiceLiveDao = daoSession.getVoiceLiveDao();
                        ArrayList<VoiceLive> voiceLives = (ArrayList<VoiceLive>) voiceLiveDao.loadAll();

                        for (int i = 0, len = ListUtil.sizeOf(voiceLives); i < len; i++) {
                            // 预先加载关联的图片和语音
                            voiceLives.get(i).get_voiceliveid();
                            voiceLives.get(i).getImages();
                            voiceLives.get(i).getVoice();
                            // The draft flag is set only on the loaded voice object in memory. It
                            // is not written back to the database here.
                            voiceLives.get(i).getVoice().isDraft = true;
                        }

                        entity.setResponseData(voiceLives);
                        return entity;
                    }
                })
                .observer(observer)
                .build();
    }

    @Override
    protected RecyclerViewBaseAdapter<VoiceLive, ?> createAdapter() {
        DraftAdapter draftAdapter = new DraftAdapter();
        draftAdapter.setOnItemClickListener(new RecyclerViewBaseAdapter.OnItemClickListener<VoiceLive>() {
            @Override
            public void onItemClick(View view, VoiceLive voiceLive, int pos) {
                // The whole VoiceLive object is passed to the editor, not just an id.
                getContext().startActivity(PublishVoiceEditActivity.getIntent(getContext(), voiceLive));
            }
        });
        return draftAdapter;
    }

    @Override
    protected DataMiner createRefreshMiner(DataMiner.DataMinerObserver observer) {
        return loadData(true, observer);
    }

    @Override
    protected DataMiner createDataMiner(DataMiner.DataMinerObserver observer) {
        return loadData(false, observer);
    }
}
