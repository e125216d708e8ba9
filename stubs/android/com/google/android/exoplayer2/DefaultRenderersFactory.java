/*
 * Stand-in for ExoPlayer 2.8's com.google.android.exoplayer2.DefaultRenderersFactory (the library
 * is served by no registry). android.media.MediaPlayer renders everything itself, so the factory
 * only carries the Context the player needs.
 */
package com.google.android.exoplayer2;

import android.content.Context;

/**
 * Holds the Context for ExoPlayerFactory.newSimpleInstance.
 */
public class DefaultRenderersFactory {

    /** Use extension renderers where present. MediaPlayer has none, so every mode plays alike. */
    public static final int EXTENSION_RENDERER_MODE_ON = 1;

    final Context context;

    /**
     * @param drmSessionManager unused: this stand-in plays no DRM-protected media
     * @param extensionRendererMode unused: MediaPlayer has no extension renderers
     */
    public DefaultRenderersFactory(Context context, Object drmSessionManager, int extensionRendererMode) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
