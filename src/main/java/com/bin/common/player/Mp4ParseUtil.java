/*
 * Joins media files end to end with the mp4parser library. appendAacList reads each source as a
 * raw AAC stream and writes one MP4 with a single concatenated audio track. appendMp4List reads
 * MP4 files and gathers their sound and video tracks separately, appending each group into one
 * output track. Both build the output with DefaultMp4Builder and write it through a FileChannel on
 * the target file. They then close the channel and every source track, even when writing fails.
 */
package com.bin.common.player;

import com.coremedia.iso.boxes.Container;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.googlecode.mp4parser.authoring.tracks.AppendTrack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * mp4的解析
 */
public class Mp4ParseUtil {

    /**
     * Sources are appended in list order; an empty list yields an MP4 with no tracks.
     */
    public static void appendAacList(List<File> srcList, File target) throws IOException {
        List<Track> aacTracks = new LinkedList<>();
        for (int i = 0; i < srcList.size(); i++) {
            AACTrackImpl aacTrack = new AACTrackImpl(new FileDataSourceImpl(srcList.get(i).getPath()));
            aacTracks.add(aacTrack);
        }
        Movie aacMovie = new Movie();
        if (!aacTracks.isEmpty()) {
            aacMovie.addTrack(new AppendTrack(aacTracks.toArray(new Track[aacTracks.size()])));
        }
        Container aacContainer = new DefaultMp4Builder().build(aacMovie);
        FileChannel fco = new FileOutputStream(target).getChannel();
        try {
            aacContainer.writeContainer(fco);
        } finally {
            fco.close();
            for (Track track : aacTracks) {
                track.close();
            }
        }
    }
    public static void appendMp4List(List<File> srcList, File dst) throws IOException {
        List<Movie> srcMovies = new ArrayList<>();
        for (File file : srcList) {
            Movie movie = MovieCreator.build(file.getPath());
            srcMovies.add(movie);
        }

        List<Track> audioTracks = new LinkedList<>();
        List<Track> videoTracks = new LinkedList<>();

        for (Movie movie : srcMovies) {
            for (Track track : movie.getTracks()) {
                // Tracks are grouped by handler type, soun for audio and vide for video; tracks
                // with any other handler are left out of the output.
                if ("soun".equals(track.getHandler())) {
                    audioTracks.add(track);
                }
                if ("vide".equals(track.getHandler())) {
                    videoTracks.add(track);
                }
            }
        }

        Movie result = new Movie();

        // Each group is added only if non-empty, so joining audio-only files gives an output with
        // just one audio track.
        if (!audioTracks.isEmpty()) {
            result.addTrack(new AppendTrack(audioTracks.toArray(new Track[audioTracks.size()])));
        }

        if (!videoTracks.isEmpty()) {
            result.addTrack(new AppendTrack(videoTracks.toArray(new Track[videoTracks.size()])));
        }

        Container out = new DefaultMp4Builder().build(result);

        FileChannel fco = new FileOutputStream(dst).getChannel();
        try {
            out.writeContainer(fco);
        } finally {
            fco.close();
            // Source tracks are reached through their movies so that every track opened by
            // MovieCreator is closed, not only the ones that were appended.
            for (Movie movie : srcMovies) {
                for (Track track : movie.getTracks()) {
                    track.close();
                }
            }
        }
    }
}
