/*
 * Runs several DataMiners as one unit and notifies its own observer once every member has data.
 * Callers register MinerCreator factories with addMiner, optionally naming one creator that each
 * depends on. work starts the independent creators, and the shared innerObserver starts each
 * dependent when its dependency succeeds. Each miner is tagged with its creator, so callbacks can
 * file results under that creator, and callers then read them by registration index.
 */
package com.bin.data;

import android.support.v4.util.ArrayMap;

import com.bin.util.TaskUtil;

import java.util.ArrayList;

public class DataMinerGroup extends DataMiner{

    private DataMinerObserver observer;

    /**
     * Ensures only the first failure among members reaches the observer.
     */
    private volatile boolean errorReported = false;

    ArrayList<MinerCreator> creators = new ArrayList<>();
    /**
     * Ensures each dependent creator is started at most once.
     */
    ArrayMap<MinerCreator, Boolean> startedCreators = new ArrayMap<>();

    /**
     * Maps a dependent creator to the one creator it waits for; adding the same creator again
     * replaces its dependency.
     */
    ArrayMap<MinerCreator, MinerCreator> creatorDependencies = new ArrayMap<>();
    volatile ArrayMap<MinerCreator, Object> dataByCreator = new ArrayMap<>();
    volatile ArrayMap<MinerCreator, DataMiner> minerByCreator = new ArrayMap<>();
    private FetchType fetchType;

    public DataMinerGroup(DataMinerObserver observer) {
        super(null, null, null, null, null, null, null, false, 0, 0, null);
        this.observer = observer;
    }

    private DataMinerObserver innerObserver = new DataMinerObserver() {
        @Override
        public void onDataSuccess(final DataMiner miner) {
            // This bookkeeping runs on the UI thread, and any exception inside it is reported as a
            // DataMinerError built from code 1.
            TaskUtil.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        MinerCreator creator = (MinerCreator) miner.getTag();
                        dataByCreator.put(creator, miner.getData());
                        minerByCreator.put(creator, miner);

                        for (MinerCreator dependent : creatorDependencies.keySet()) {
                            // A dependent starts only if the creator that just delivered is its
                            // recorded dependency and it has not started yet. The delivering miner
                            // is passed to it as its dependency.
                            if (creatorDependencies.get(dependent) == creator && Boolean.TRUE != startedCreators.get(dependent)) {
                                DataMiner dependentMiner = dependent.createMiner(miner, innerObserver);
                                dependentMiner.setTag(dependent);
                                dependentMiner.work(fetchType);

                                startedCreators.put(dependent, true);
                            }
                        }

                        // This check comes after dependents are started. So if B depends on A, A's
                        // success starts B, and the group stays unready until B delivers.
                        if (allDataReady()) {
                            observer.onDataSuccess(DataMinerGroup.this);
                        }
                    } catch (Throwable throwable) {
                        observer.onDataError(DataMinerGroup.this, new DataMinerError(0, 1, NetworkError.stringOfNetorkError(1)));
                    }
                }
            });
            // The loading dialog is hidden after any one member's success, not only after the
            // last.
            if (isLoadingShown()) {
                TaskUtil.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialog.hide();
                    }
                });
            }
        }

        @Override
        public boolean onDataError(DataMiner miner, DataMinerError error) {
            boolean reportError = false;
            // The check-and-set runs under the group's lock, so members failing at the same time
            // still forward a single error.
            synchronized (DataMinerGroup.this) {
                if (errorReported == false) {
                    errorReported = true;
                    reportError = true;
                }
            }
            if (reportError) {
                observer.onDataError(DataMinerGroup.this, error);
                if (isLoadingShown()) {
                    TaskUtil.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LoadingDialog.hide();
                        }
                    });
                }
            }
            return true;
        }
    };

    private boolean allDataReady() {
        int size = creators.size();
        for (int i = 0; i < size; i++) {
            // Readiness is judged by non-null data, so a member that delivers null keeps the group
            // from reporting success.
            if (dataByCreator.get(creators.get(i)) == null) {
                return false;
            }
        }
        return true;
    }

    /**
     * Add miner to group
     * @param creator miner creator
     */
    public void addMiner(MinerCreator creator) {
        // Duplicates are ignored, so each creator keeps the index of its first registration.
        if (!creators.contains(creator)) {
            creators.add(creator);
        }
    }

    /**
     * Add miner to group, started once its dependency has delivered data
     * @param creator miner creator
     * @param dependency creator of the miner this one depends on
     */
    public void addMiner(MinerCreator creator, MinerCreator dependency) {
        if (dependency != null) {
            creatorDependencies.put(creator, dependency);

            // The dependency is registered first, so addMiner(B, A) on an empty group gives
            // creators [A, B] and getData(0) returns A's data.
            addMiner(dependency);
        }
        addMiner(creator);
    }

    /**
     * Get miner data when we finish all miner work
     * @param index miner index
     * @param <T> data type
     * @return miner data
     */
    public <T>T getData(int index) {
        return (T) dataByCreator.get(creators.get(index));
    }

    /**
     * Get miner when we finish all miner work
     * @param index miner index
     * @return data miner
     */
    public DataMiner getDataMiner(int index) {
        return minerByCreator.get(creators.get(index));
    }

    /**
     * Get size of miners
     * @return size
     */
    public int getSize() {
        return creators.size();
    }


    @Override
    public void work(FetchType type) {
        // The fetch type is stored so that dependents started later fetch with the same type.
        this.fetchType = type;

        int size = creators.size();
        for (int i = 0; i < size; i ++) {
            final MinerCreator creator = creators.get(i);
            // Creators that have a dependency are skipped here; innerObserver.onDataSuccess starts
            // them instead.
            if (creatorDependencies.get(creator) == null) {
                DataMiner miner = creator.createMiner(null, innerObserver);
                miner.setTag(creator);
                miner.work(type);

                startedCreators.put(creator, true);
            }
        }

        // isLoadingShown, contextRef and loadingMessage come from the DataMiner superclass.
        if (isLoadingShown()) {
            //显示加载框
            TaskUtil.postOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LoadingDialog.show(contextRef.get(), loadingMessage);
                }
            });
        }
    }

    public interface MinerCreator {
        DataMiner createMiner(DataMiner dependency, DataMinerObserver observer);
    }
}
