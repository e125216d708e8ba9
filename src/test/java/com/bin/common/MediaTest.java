/*
 * Checks two recorded-audio paths under Robolectric: Mp4ParseUtil joining m4a segments or raw AAC
 * files into one MP4, and PlayerHelper playing a local file through to its end. Each test copies
 * its audio resources into a per-test TemporaryFolder, so the code under test gets real file
 * paths. audioSeconds measures a file by reading it back with mp4parser and adding up its sound
 * tracks. The player test follows a fixed order: register the file's media info with
 * ShadowMediaPlayer, build the media source, prepare, set the listener, start, then advance the
 * main looper clock so playback can finish.
 */
package com.bin.common;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.bin.common.model.Voice;
import com.bin.common.player.Mp4ParseUtil;
import com.bin.common.player.PlayerEventListener;
import com.bin.common.player.PlayerHelper;
import com.bin.data.BiData;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recorded segments merged into one file, and a voice played through PlayerHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {

    /**
     * JUnit creates this directory before each test and deletes it afterwards, so the output files
     * of one test never meet the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** tone_a.m4a (0.5 s) and tone_b.m4a (0.7 s): mono AAC in MP4, as the recorder writes. */
    private File copyOf(String name) throws Exception {
        // The resource name is relative, so getResourceAsStream looks for it next to this class in
        // the com/bin/common resource path. A missing resource yields a null stream, and
        // Files.copy then throws.
        File file = new File(folder.getRoot(), name);
        try (InputStream in = MediaTest.class.getResourceAsStream(name)) {
            // Files.copy fails if the target already exists, so each name can be copied only once
            // per test.
            Files.copy(in, file.toPath());
        }
        return file;
    }

    /**
     * Adds duration divided by timescale for each track whose handler is "soun" and skips every
     * other kind of track; a track of 22050 units at timescale 44100 counts as 0.5 s.
     */
    private static double audioSeconds(File file) throws Exception {
        Movie movie = MovieCreator.build(file.getPath());
        double seconds = 0;
        for (Track track : movie.getTracks()) {
            if ("soun".equals(track.getHandler())) {
                // The double cast keeps the fraction: in long arithmetic 22050 / 44100 would give
                // 0.
                seconds += (double) track.getDuration() / track.getTrackMetaData().getTimescale();
            }
        }
        return seconds;
    }

    @Test
    public void appendMp4ListMergesTheSegments() throws Exception {
        File a = copyOf("tone_a.m4a");
        File b = copyOf("tone_b.m4a");
        File total = new File(folder.getRoot(), "total.m4a");

        Mp4ParseUtil.appendMp4List(Arrays.asList(a, b), total);

        // The merge must produce one track holding both segments, not two tracks side by side.
        assertEquals(1, MovieCreator.build(total.getPath()).getTracks().size());
        // The merged length must equal the two inputs together, within 1 ms.
        assertEquals(audioSeconds(a) + audioSeconds(b), audioSeconds(total), 0.001);
        // The resources are 0.5 s and 0.7 s, so anything above 1.1 s shows the second segment
        // really follows the first.
        assertTrue(audioSeconds(total) > 1.1);
    }

    /** tone_a.aac: the samples of tone_a.m4a as raw AAC (ADTS), as appendAacList reads. */
    @Test
    public void appendListsReplaceALongerFileAtTheTarget() throws Exception {
        List<File> m4a = Arrays.asList(copyOf("tone_a.m4a"), copyOf("tone_b.m4a"));
        List<File> aac = Arrays.asList(copyOf("tone_a.aac"));
        File fresh = new File(folder.getRoot(), "fresh.m4a");
        File freshAac = new File(folder.getRoot(), "fresh_aac.m4a");
        File total = new File(folder.getRoot(), "total.m4a");
        // These reference merges go to fresh paths, so their lengths are what a correct write to
        // an occupied target must match.
        Mp4ParseUtil.appendMp4List(m4a, fresh);
        Mp4ParseUtil.appendAacList(aac, freshAac);

        // An older, longer file at the target is replaced, not overwritten at its start only.
        Files.write(total.toPath(), new byte[64 * 1024]);
        Mp4ParseUtil.appendMp4List(m4a, total);
        assertEquals(fresh.length(), total.length());
        // The target is filled with 64 KiB of zeros again, so the AAC path is checked against a
        // leftover file in the same way.
        Files.write(total.toPath(), new byte[64 * 1024]);
        Mp4ParseUtil.appendAacList(aac, total);
        assertEquals(freshAac.length(), total.length());
        // The AAC output gets a looser 20 ms tolerance against tone_a.m4a, whose samples it holds.
        assertEquals(audioSeconds(m4a.get(0)), audioSeconds(total), 0.02);
    }

    @Test
    public void playerHelperPlaysALocalFileToTheEnd() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        BiData.initialize(app);
        File file = copyOf("tone_a.m4a");
        // MediaPlayer is Robolectric's shadow: it plays what it is told the file holds.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(file.getPath())),
                new ShadowMediaPlayer.MediaInfo(500, 10));

        // As VoicePlayerView.startPlayback does.
        final Voice voice = new Voice();
        voice.url = file.getPath();
        final PlayerHelper helper = PlayerHelper.getInstance();
        // Both extra arguments are passed as null, as the screen this test follows passes them.
        voice.mediaSource = helper.buildMediaSource(Uri.parse(voice.getUrl()), null, null);
        helper.preparePlayer(voice);
        // The listener records every playback state in the order it is reported, so the tail of
        // this list shows how playback ended.
        final List<Integer> states = new ArrayList<>();
        helper.setListener(new PlayerEventListener() {
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                states.add(playbackState);
            }

            @Override
            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
                voice.durationMs = helper.getDuration();
            }
        });
        helper.startPlayer(voice.positionMs);

        // Moves the looper clock 2 s ahead, well past the 500 ms clip, so playback reaches
        // STATE_ENDED without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);

        assertEquals(500, voice.durationMs);
        assertEquals(Player.STATE_ENDED, helper.getState());
        // Only the last two states are checked, so any states reported before READY do not matter.
        assertEquals(Arrays.asList(Player.STATE_READY, Player.STATE_ENDED), states.subList(states.size() - 2, states.size()));
        // Reaching the end does not clear isPlaying; only stopPlayer does.
        assertTrue(helper.isPlaying());
        helper.stopPlayer();
        // stopPlayer must also clear playWhenReady on the Voice that was handed to preparePlayer.
        assertTrue(!helper.isPlaying() && !voice.playWhenReady);
    }
}
