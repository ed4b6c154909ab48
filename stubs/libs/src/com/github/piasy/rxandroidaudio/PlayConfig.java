/*
 * Stand-in for the rxandroidaudio library (com.github.piasy:rxandroidaudio), which no registry
 * here serves: describes what RxAudioPlayer plays (a raw resource, a URL or a file) and whether it
 * loops. Only the members the app calls are here.
 */
package com.github.piasy.rxandroidaudio;

import android.content.Context;

import java.io.File;

public final class PlayConfig {

    static final int TYPE_RES = 1;
    static final int TYPE_URL = 2;
    static final int TYPE_FILE = 3;

    final int type;
    final Context context;
    final int audioResource;
    final String url;
    final File file;
    final boolean looping;

    private PlayConfig(Builder builder) {
        type = builder.type;
        context = builder.context;
        audioResource = builder.audioResource;
        url = builder.url;
        file = builder.file;
        looping = builder.looping;
    }

    /** Plays the raw resource audioResource of context's package. */
    public static Builder res(Context context, int audioResource) {
        Builder builder = new Builder(TYPE_RES);
        builder.context = context;
        builder.audioResource = audioResource;
        return builder;
    }

    /** Streams the audio at url. */
    public static Builder url(String url) {
        Builder builder = new Builder(TYPE_URL);
        builder.url = url;
        return builder;
    }

    /** Plays a local audio file. */
    public static Builder file(File file) {
        Builder builder = new Builder(TYPE_FILE);
        builder.file = file;
        return builder;
    }

    public static final class Builder {
        private final int type;
        private Context context;
        private int audioResource;
        private String url;
        private File file;
        private boolean looping;

        private Builder(int type) {
            this.type = type;
        }

        public Builder looping(boolean looping) {
            this.looping = looping;
            return this;
        }

        public PlayConfig build() {
            return new PlayConfig(this);
        }
    }
}
