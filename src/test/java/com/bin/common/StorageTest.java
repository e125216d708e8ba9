/*
 * Checks local storage under Robolectric: the login user and its avatar, voice drafts with their
 * images in the greenDAO database, an upgrade from an older IMAGE schema, and the settings and
 * search-history stores. setUp initializes BiData and SettingManager, then closes the database
 * held by GreenDaoManager's static instance and clears that field through reflection, because the
 * static would otherwise carry one test's connection into the next. The helpers saveDraft and
 * loadDrafts repeat the app's own save and load steps, and throughParcel copies an object the way
 * an Intent extra would. Both draft helpers and the tests use new DaoSessions from
 * GreenDaoManager.getInstance(), so they all read and write the same database.
 */
package com.bin.common;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;

import com.alibaba.fastjson.JSON;
import com.bin.common.db.GreenDaoManager;
import com.bin.common.db.MySQLiteOpenHelper;
import com.bin.common.model.DaoSession;
import com.bin.common.model.Image;
import com.bin.common.model.ImageDao;
import com.bin.common.model.User;
import com.bin.common.model.Voice;
import com.bin.common.model.VoiceDao;
import com.bin.common.model.VoiceLive;
import com.bin.common.model.VoiceLiveDao;
import com.bin.common.setting.SettingManager;
import com.bin.common.widget.search.SearchHistoryUtil;
import com.bin.data.BiData;
import com.garrovia.whisper.user.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * white.db (login user, drafts, migration) and setting.db (settings, search history).
 */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    @Before
    public void setUp() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BiData.initialize(app);
        SettingManager.initialize(app);
        // GreenDaoManager keeps its database in a static field, which outlives one test.
        Field instance = GreenDaoManager.class.getDeclaredField("instance");
        // getDeclaredField does not bypass access checks, so setAccessible is needed before the
        // field is read or written.
        instance.setAccessible(true);
        GreenDaoManager previous = (GreenDaoManager) instance.get(null);
        if (previous != null) {
            // The old manager's database is closed before the reference is dropped, so its
            // connection is not left open once nothing points to it.
            previous.getMaster().getDatabase().close();
        }
        instance.set(null, null);
    }

    /**
     * Writes the value, rewinds to position 0 and rebuilds it with the creator. Without the
     * rewind, createFromParcel would read from the end of the data. The finally block recycles the
     * parcel even if the creator throws. The value must implement Parcelable, or the cast throws
     * ClassCastException.
     */
    private static <T> T throughParcel(T value, android.os.Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        try {
            ((android.os.Parcelable) value).writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            return creator.createFromParcel(parcel);
        } finally {
            parcel.recycle();
        }
    }

    @Test
    public void loginUserWithAvatarIsSavedLoadedAndDeleted() throws Exception {
        User fromServer = JSON.parseObject("{\"id\":\"7\",\"nickname\":\"小明\",\"sex\":\"1\",\"token\":\"tk\","
                + "\"level\":\"2\",\"isFollow\":true,\"avatar\":{\"id\":\"k1\",\"file\":\"http://img/a.jpg\",\"width\":40,\"height\":30}}",
                User.class);
        Field cached = LoginManager.class.getDeclaredField("cachedUser");
        cached.setAccessible(true);
        // Clears the cached user first, so the save starts from nothing that an earlier test left
        // behind.
        cached.set(null, null);
        LoginManager.saveLoginUser(fromServer);

        // A new process: nothing cached, initialize reads the stored user.
        cached.set(null, null);
        // With the cache cleared, only the stored rows can supply the user that getLoginUser
        // returns next.
        LoginManager.initialize();
        User loaded = LoginManager.getLoginUser();
        assertEquals("7", loaded.id);
        assertEquals("小明", loaded.nickname);
        assertEquals("1", loaded.gender);
        assertEquals("tk", loaded.token);
        assertTrue(loaded.isFollow);
        // Image.getUrl on the restored avatar must give back its file value, which shows the
        // avatar row was saved and linked again.
        assertEquals("http://img/a.jpg", Image.getUrl(loaded.getAvatar()));
        assertEquals(40, loaded.avatar.width);
        assertEquals("X", loaded.getFirstLetter());

        // Deletion must remove both the user row and its avatar row, which the two zero counts
        // below check.
        LoginManager.deleteLoginUser();
        DaoSession session = GreenDaoManager.getInstance().getNewSession();
        assertNull(LoginManager.getLoginUser());
        assertEquals(0, session.getUserDao().count());
        assertEquals(0, session.getImageDao().count());
    }

    /** The steps of PublishVoiceEditActivity.saveDraft, after the screen read the VoiceLive from its Intent. */
    private static void saveDraft(VoiceLive voiceLive, String title) {
        // All three DAOs come from one new session, so the writes below go through the same
        // session.
        DaoSession session = GreenDaoManager.getInstance().getNewSession();
        VoiceLiveDao voiceLiveDao = session.getVoiceLiveDao();
        VoiceDao voiceDao = session.getVoiceDao();
        ImageDao imageDao = session.getImageDao();
        // Updates the voice if a row with its key already exists, and inserts it otherwise. Saving
        // the same draft twice therefore leaves one voice row.
        if (voiceDao.queryBuilder().where(VoiceDao.Properties.keyId.eq(voiceLive.voice.get__id())).count() > 0) {
            voiceDao.update(voiceLive.voice);
        } else {
            voiceDao.insert(voiceLive.voice);
        }
        // greenDAO writes the generated key back into the entity on insert, so this reads the
        // voice's row id even on a first save.
        voiceLive.voiceid = voiceLive.voice.get__id();
        for (Image image : voiceLive.images) {
            long count = imageDao.queryBuilder().where(ImageDao.Properties.internalIdProperty.eq(image.get__id())).count();
            // Each image is tied to its draft through owner_id before it is written, and it is
            // then updated or inserted by its own key, just like the voice.
            image.setOwner_id(voiceLive.get_voiceliveid());
            if (count > 0) {
                imageDao.update(image);
            } else {
                imageDao.insert(image);
            }
        }
        if (voiceLive.id == null) {
            // A draft without an id takes one from hashCode, so the lookup by Id below always has
            // a value to match.
            voiceLive.id = String.valueOf(voiceLive.hashCode());
        }
        voiceLive.title = title;
        // Updates the draft by its Id if it exists, otherwise inserts it; reopening and saving a
        // draft updates that same row.
        if (voiceLiveDao.queryBuilder().where(VoiceLiveDao.Properties.Id.eq(voiceLive.id)).count() > 0) {
            voiceLiveDao.update(voiceLive);
        } else {
            voiceLiveDao.insert(voiceLive);
        }
    }

    /** The local job of DraftList. */
    private static ArrayList<VoiceLive> loadDrafts() {
        ArrayList<VoiceLive> drafts = (ArrayList<VoiceLive>) GreenDaoManager.getInstance().getNewSession()
                .getVoiceLiveDao().loadAll();
        for (VoiceLive draft : drafts) {
            // The return values are thrown away; these getters are called the way DraftList calls
            // them before it flags the voice.
            draft.get_voiceliveid();
            draft.getImages();
            // The draft flag is set only on the loaded objects in memory; nothing here writes it
            // back.
            draft.getVoice().isDraft = true;
        }
        return drafts;
    }

    @Test
    public void draftWithVoiceAndImagesIsWrittenAndReadBack() {
        // As PublishVoiceActivity builds it and hands it on in an Intent.
        Voice voice = new Voice();
        voice.url = "/sdcard/whisper/voices/draft1.file.m4a";
        voice.format = "m4a";
        voice.length = 1200;
        VoiceLive created = new VoiceLive();
        created.setVoice(voice);
        // The draft goes through a Parcel as it would through an Intent, so edited is a separate
        // copy of created.
        VoiceLive edited = throughParcel(created, VoiceLive.CREATOR);
        // The images are attached after the Parcel copy, the way the edit screen adds picked
        // pictures.
        edited.images = new ArrayList<>();
        for (String file : Arrays.asList("/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg")) {
            Image image = new Image();
            image.file = file;
            edited.images.add(image);
        }
        saveDraft(edited, "first");

        ArrayList<VoiceLive> drafts = loadDrafts();
        assertEquals(1, drafts.size());
        VoiceLive draft = drafts.get(0);
        assertEquals("first", draft.getTitle());
        assertTrue(draft.isShow());
        assertEquals(voice.url, draft.voice.url);
        assertEquals(1200, draft.voice.length);
        assertEquals(2, draft.images.size());
        // contains relies on Image.equals, comparing the loaded images with the ones that were
        // saved.
        assertTrue(draft.images.contains(edited.images.get(0)) && draft.images.contains(edited.images.get(1)));

        // Opening the draft again and saving it updates the same rows.
        VoiceLive reopened = throughParcel(draft, VoiceLive.CREATOR);
        // The reopened copy keeps the row keys from the loaded draft, so saving it updates rows:
        // the counts stay at one draft and two images.
        saveDraft(reopened, "second");
        drafts = loadDrafts();
        assertEquals(1, drafts.size());
        assertEquals("second", drafts.get(0).title);
        assertEquals(2, drafts.get(0).getImages().size());

        // The steps of DraftVoiceLiveView.deleteDraft.
        DaoSession session = GreenDaoManager.getInstance().getNewSession();
        draft = drafts.get(0);
        // The voice, then its images in one transaction, then the draft are deleted. The summed
        // count of 0 shows that no table keeps a row.
        session.getVoiceDao().delete(draft.getVoice());
        session.getImageDao().deleteInTx(draft.getImages());
        session.getVoiceLiveDao().delete(draft);
        assertEquals(0, session.getVoiceLiveDao().count() + session.getVoiceDao().count() + session.getImageDao().count());
    }

    @Test
    public void upgradeKeepsTheRowsOfTheFourTables() {
        // Saving a user with an avatar puts one row in IMAGE; the draft below has no images.
        LoginManager.saveLoginUser(JSON.parseObject("{\"id\":\"7\",\"avatar\":{\"file\":\"http://img/a.jpg\"}}", User.class));
        VoiceLive live = new VoiceLive();
        Voice voice = new Voice();
        voice.url = "/v.m4a";
        live.setVoice(voice);
        live.images = new ArrayList<>();
        saveDraft(live, "kept");
        // An IMAGE table from before OWNER_ID, holding one more row.
        SQLiteDatabase db = (SQLiteDatabase) GreenDaoManager.getInstance().getMaster().getDatabase().getRawDatabase();
        // These three statements rebuild IMAGE without its OWNER_ID column while keeping its rows,
        // so the table looks like the older schema.
        db.execSQL("CREATE TABLE OLD_IMAGE AS SELECT _id, ID, FILE, THUMBNAIL, WIDTH, HEIGHT, SIZE, FORMAT FROM IMAGE");
        db.execSQL("DROP TABLE IMAGE");
        db.execSQL("ALTER TABLE OLD_IMAGE RENAME TO IMAGE");
        // Adds a second image row with key 5, giving IMAGE two rows before the upgrade: the avatar
        // and this one.
        db.execSQL("INSERT INTO IMAGE (_id, FILE, WIDTH, HEIGHT, SIZE) VALUES (?, ?, 0, 0, 0)", new Object[]{5, "/old.jpg"});

        // Runs the upgrade from version 1 to 2 directly on the raw database that greenDAO already
        // has open.
        new MySQLiteOpenHelper(RuntimeEnvironment.getApplication(), "white.db").onUpgrade(db, 1, 2);

        DaoSession session = GreenDaoManager.getInstance().getNewSession();
        assertEquals("7", session.getUserDao().loadAll().get(0).id);
        assertEquals("kept", session.getVoiceLiveDao().loadAll().get(0).title);
        assertEquals("/v.m4a", session.getVoiceDao().loadAll().get(0).url);
        assertEquals(2, session.getImageDao().count());
        Image old = session.getImageDao().load(5L);
        assertEquals("/old.jpg", old.file);
        assertEquals(0, old.owner_id);
    }

    @Test
    public void settingRules() {
        SettingManager.save("phone", "138");
        assertEquals("138", SettingManager.getString("phone"));
        // Saving a blank value makes getString return null, not the blank string.
        SettingManager.save("phone", " ");
        assertNull(SettingManager.getString("phone"));

        SettingManager.save("count", "abc");
        // A stored value that is not a number makes getInt return the given default, here 7.
        assertEquals(7, SettingManager.getInt("count", 7));
        SettingManager.save("count", 3);
        assertEquals(3, SettingManager.getInt("count", 7));
        // A key that was never saved yields the default passed to getLong.
        assertEquals(9L, SettingManager.getLong("missing", 9L));
    }

    @Test
    public void searchHistoryKeepsTwentyNewestWithoutDuplicates() {
        for (int i = 0; i < 22; i++) {
            // Adds k0 through k21, 22 words in all, which is two more than the history keeps.
            SearchHistoryUtil.addKeyWord("COMPLEX_SEARCH_HISTORY", "k" + i);
        }
        // Adding k5 again moves it to the front instead of storing a copy. The limit of 20 then
        // drops the two oldest, k0 and k1, leaving k5, k21, k20, … down to k2.
        SearchHistoryUtil.addKeyWord("COMPLEX_SEARCH_HISTORY", "k5");
        ArrayList<String> words = SearchHistoryUtil.getKeyWords("COMPLEX_SEARCH_HISTORY");
        assertEquals(20, words.size());
        assertEquals(Arrays.asList("k5", "k21", "k20"), words.subList(0, 3));
        assertEquals("k2", words.get(19));
        assertEquals(words.indexOf("k5"), words.lastIndexOf("k5"));

        SearchHistoryUtil.clean("COMPLEX_SEARCH_HISTORY");
        // After clean, getKeyWords returns null, not an empty list.
        assertNull(SearchHistoryUtil.getKeyWords("COMPLEX_SEARCH_HISTORY"));
    }
}
