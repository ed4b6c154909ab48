/*
 * Stand-in for the rxandroidaudio library (com.github.piasy:rxandroidaudio), which no registry
 * here serves: plays a PlayConfig's source with android.media.MediaPlayer and reports it through
 * an RxJava 2 Observable. Only the members the app calls are here.
 */
package com.github.piasy.rxandroidaudio;

import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.MediaPlayer;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

/** Plays one source at a time: starting a new one completes and releases the one before. */
public final class RxAudioPlayer {

    private static RxAudioPlayer instance;

    private volatile MediaPlayer mediaPlayer;
    private ObservableEmitter<Boolean> currentEmitter;

    private RxAudioPlayer() {
    }

    public static synchronized RxAudioPlayer getInstance() {
        if (instance == null) {
            instance = new RxAudioPlayer();
        }
        return instance;
    }

    /** The player of the current source, or null when none is open. */
    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * On subscription, opens config's source and starts playing it; emits true once playback has
     * started and completes when it ends. A source that can't be opened or fails while playing ends
     * in onError. Disposing stops and releases the player.
     */
    public Observable<Boolean> play(final PlayConfig config) {
        return Observable.create(source -> {
            // Serialized, since a later play() may complete it from another thread.
            final ObservableEmitter<Boolean> emitter = source.serialize();
            final MediaPlayer player = new MediaPlayer();
            final AtomicBoolean released = new AtomicBoolean();
            ObservableEmitter<Boolean> previous;
            synchronized (this) {
                previous = currentEmitter;
                currentEmitter = emitter;
                mediaPlayer = player;
            }
            if (previous != null) {
                previous.onComplete();
            }
            // Runs once the stream ends, errs or is disposed.
            emitter.setCancellable(() -> {
                if (released.compareAndSet(false, true)) {
                    synchronized (this) {
                        if (mediaPlayer == player) {
                            mediaPlayer = null;
                        }
                        if (currentEmitter == emitter) {
                            currentEmitter = null;
                        }
                    }
                    player.release();
                }
            });

            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                    .build());
            player.setLooping(config.looping);
            player.setOnPreparedListener(mp -> {
                if (!emitter.isDisposed()) {
                    mp.start();
                    emitter.onNext(true);
                }
            });
            player.setOnCompletionListener(mp -> emitter.onComplete());
            player.setOnErrorListener((mp, what, extra) -> {
                emitter.tryOnError(new IOException(
                        "MediaPlayer error what=" + what + " extra=" + extra));
                return true;
            });
            setDataSource(player, config);
            // Asynchronous, so a network stream buffers without holding the subscribing thread.
            player.prepareAsync();
        });
    }

    private static void setDataSource(MediaPlayer player, PlayConfig config) throws IOException {
        switch (config.type) {
            case PlayConfig.TYPE_RES:
                try (AssetFileDescriptor afd =
                        config.context.getResources().openRawResourceFd(config.audioResource)) {
                    player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                            afd.getLength());
                }
                break;
            case PlayConfig.TYPE_URL:
                player.setDataSource(config.url);
                break;
            default:
                player.setDataSource(config.file.getAbsolutePath());
                break;
        }
    }
}
