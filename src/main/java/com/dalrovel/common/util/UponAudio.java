/*
 * Plays short sound effects through one shared SoundPool and looping background music through one
 * MediaPlayer per raw resource id. Three static maps record, per resource id, the loaded sound id,
 * the stream id of the first successful play, and the music player. Effects load lazily on first
 * play or earlier through preloadEffect, and release() tears down the pool, the maps and every
 * player together. The play methods do nothing unless the matching AppBase flag is on, and the
 * single-effect pause, stop and unload calls rely on the pool already existing.
 */
package com.dalrovel.common.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.util.Log;

import com.dalrovel.alert.app.AppBase;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UponAudio {

    private static final String TAG = "UponAudio";

    /**
     * Presence of a resource id here means its effect is already loaded, which is what stops the
     * preload and play paths from loading the same resource twice.
     */
    private static ConcurrentHashMap<Integer, Integer> resId2SoundId = new ConcurrentHashMap<Integer, Integer>();
    /**
     * Holds only the stream from the first successful play of each effect, because later plays
     * never overwrite it; pauseEffect and stopEffect act on that stream.
     */
    private static ConcurrentHashMap<Integer, Integer> resId2StreamId = new ConcurrentHashMap<Integer, Integer>();
    /**
     * Entries are dropped whenever a player errors or is released, so the next play call for that
     * id builds a new player.
     */
    private static ConcurrentHashMap<Integer, MediaPlayer> resId2Player = new ConcurrentHashMap<Integer, MediaPlayer>();

    /**
     * Null until the first preload or play; release() sets it back to null so the next call builds
     * a fresh pool of up to 5 simultaneous streams on the music stream.
     */
    private static SoundPool soundPool = null;

    /**
     * Loads on an AsyncTask background thread, skipping ids already mapped, so overlapping calls
     * load each id once. A sound id of zero or less counts as failure and is only logged, leaving
     * the id unmapped so a later preload or play tries again.
     */
    public static void preloadEffect(final Context context, final Integer... resIds) {
        if (soundPool == null) {
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }
        new AsyncTask<Integer, Void, Void>() {
            @Override
            protected Void doInBackground(Integer... params) {
                for (final int resId : resIds) {
                    if (!resId2SoundId.containsKey(resId)) {
                        final int soundId = soundPool.load(context, resId, 0);
                        if (soundId > 0) {
                            resId2SoundId.put(resId, Integer.valueOf(soundId));
                        } else {
                            Log.d(TAG, "preload effect " + resId + " failed");
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                LogUtils.d(TAG, "preload resource " + resIds + " completed!");
            }
        }.execute(resIds);
    }

    /**
     * Runs on a background thread and checks the pool for null, since release() may have run
     * first; removing the stream id too keeps pause and stop from targeting a stream of the
     * unloaded sound.
     */
    public static void unloadEffect(final Integer... resIds) {
        new AsyncTask<Integer, Void, Void>() {
            @Override
            protected Void doInBackground(Integer... params) {
                for (int resId : resIds) {
                    if (resId2SoundId.containsKey(resId)) {
                        if (soundPool != null) {
                            soundPool.unload(resId2SoundId.get(resId));
                        }
                        resId2SoundId.remove(resId);
                        resId2StreamId.remove(resId);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                LogUtils.d(TAG, "unload resource " + resIds + " completed!");
            }
        }.execute(resIds);
    }

    /**
     * 预加载音频资源。
     * 注意：和playEffect()的第二个参数一定要一致，否则会增加1倍内存
     *
     * @param context
     * @param effectId 资源id
     */
    public static void preloadEffect(final Context context, final int effectId) {
        // Loads on the calling thread, unlike the varargs overload.
        if (soundPool == null) {
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }
        if (!resId2SoundId.containsKey(effectId)) {
            final int soundId = soundPool.load(context, effectId, 0);
            if (soundId > 0) {
                resId2SoundId.put(effectId, Integer.valueOf(soundId));
            } else {
                Log.d(TAG, "preload effect " + effectId + " failed");
            }
        }
    }

    /**
     * Loads the effect on demand when it was not preloaded, then plays it at full left and right
     * volume, priority 1, no loop and normal rate.
     */
    public static void playEffect(final Context context, final int effectId) {
        if (soundPool == null) {
            soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
        }

        try {
            if (AppBase.soundEnable) {
                if (!resId2SoundId.containsKey(effectId)) {
                    final int soundId = soundPool.load(context, effectId, 0);
                    if (soundId > 0) {
                        resId2SoundId.put(effectId, Integer.valueOf(soundId));
                    } else {
                        Log.d(TAG, "load effect " + effectId + " failed");
                    }
                }
                // Checked again instead of using an else, so an effect loaded just above plays in
                // the same call.
                if (resId2SoundId.containsKey(effectId)) {
                    final int streamId = soundPool.play(resId2SoundId.get(effectId).intValue(), 1.0f,
                            1.0f, 1, 0, 1.0f);
                    if (streamId > 0) {
                        // Example: two plays of one effect that return streams 3 and then 4 keep
                        // 3, so a later pauseEffect pauses the first play.
                        if (!resId2StreamId.containsKey(effectId)) {
                            resId2StreamId.put(effectId, streamId);
                        }
                    } else {
                        Log.d(TAG, "play effect " + effectId + " failed");
                    }
                }
            }
        } catch (Throwable t) {
            // Any Throwable is logged and swallowed, so a failing effect never reaches the caller.
            LogUtils.e(TAG, " playEffect error!", t);
        }
    }

    public static void pauseEffect(final int effectId) {
        // Safe against a null pool only because release() clears this map together with the pool,
        // so a recorded stream always belongs to a live pool.
        if (resId2StreamId.containsKey(effectId)) {
            soundPool.pause(resId2StreamId.get(effectId).intValue());
        }
    }

    public static void stopEffect(final int effectId) {
        if (resId2StreamId.containsKey(effectId)) {
            soundPool.stop(resId2StreamId.get(effectId).intValue());
        }
    }

    /**
     * Runs on the calling thread without a null check on the pool; that holds because release()
     * clears resId2SoundId whenever it drops the pool.
     */
    public static void unloadEffect(final int effectId) {
        if (resId2SoundId.containsKey(effectId)) {
            soundPool.unload(resId2SoundId.get(effectId).intValue());
            resId2SoundId.remove(Integer.valueOf(effectId));
            resId2StreamId.remove(Integer.valueOf(effectId));
        }
    }

    /**
     * The pool is released before the id maps are cleared, then every music player is released.
     * After this the next effect call creates a new pool.
     */
    public static void release() {
        if (soundPool != null) {
            soundPool.release();
            soundPool = null;
        }

        resId2SoundId.clear();
        resId2StreamId.clear();

        if (resId2Player.size() > 0) {
            for (Map.Entry<Integer, MediaPlayer> entry : resId2Player.entrySet()) {
                if (entry.getValue() != null) {
                    entry.getValue().release();
                }
            }
        }
        resId2Player.clear();
    }

    /**
     * MediaPlayer.create prepares the player on the calling thread before it starts.
     */
    public static void playBkgMusicSync(final Context context, final int resId) {
        if (AppBase.bkgMusicEnable) {
            if (resId2Player.containsKey(resId)) {
                final MediaPlayer player = resId2Player.get(resId);
                if (!player.isPlaying()) {
                    try {
                        player.start();
                    } catch (IllegalStateException ex) {
                        player.release();
                        resId2Player.remove(Integer.valueOf(resId));
                        playBkgMusicSync(context, resId);
                    }
                }
            } else {
                final MediaPlayer player = MediaPlayer.create(context, resId);
                if (player != null) {
                    resId2Player.put(resId, player);
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    player.setLooping(true);

                    final AudioManager audioManager =
                            (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    final int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                    player.setVolume(volume, volume);

                    // Releases and forgets a failed player so the next play call builds a new one;
                    // returning true marks the error as handled, so no completion callback
                    // follows.
                    player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                        @Override
                        public boolean onError(final MediaPlayer mp, final int what, final int extra) {
                            mp.release();
                            resId2Player.remove(Integer.valueOf(resId));
                            return true;
                        }
                    });
                    player.start();
                }
            }
        }
    }

    /**
     * Prepares off the calling thread with prepareAsync, and onPrepared starts playback. The
     * player is stored before preparing, so a repeated call during preparation finds it instead of
     * creating a second one.
     */
    public static void playBkgMusicAsync(final Context context, final int resId) {
        if (AppBase.bkgMusicEnable) {
            if (resId2Player.containsKey(resId)) {
                final MediaPlayer player = resId2Player.get(resId);
                // A player still preparing is not yet playing; starting it here may fail, and that
                // is only logged, unlike the sync variant, which recreates the player.
                if (!player.isPlaying()) {
                    try {
                        player.start();
                    } catch (IllegalStateException ex) {
                        LogUtils.e(TAG, "start background music " + resId + " at illegal state");
                    }
                }
            } else {
                final MediaPlayer mp = new MediaPlayer();
                resId2Player.put(resId, mp);
                try {
                    AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
                    // A null descriptor drops the player that was just stored, so a later call can
                    // try again.
                    if (afd == null) {
                        LogUtils.d(TAG, "can not open raw resource " + resId);
                        releaseBkgMusic(resId);
                    } else {
                        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        mp.setLooping(true);

                        final AudioManager audioManager = (AudioManager) context
                                .getSystemService(Context.AUDIO_SERVICE);
                        final int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                        mp.setVolume(volume, volume);

                        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(final MediaPlayer mp) {
                                LogUtils.d(TAG, "background music " + resId + " prepared");
                                mp.start();
                            }
                        });

                        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(final MediaPlayer mp, final int what,
                                    final int extra) {
                                mp.release();
                                resId2Player.remove(Integer.valueOf(resId));
                                return true;
                            }
                        });

                        // The descriptor is closed right after setDataSource, even when that
                        // throws; MediaPlayer allows this once the call returns.
                        try {
                            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(),
                                    afd.getLength());
                        } finally {
                            afd.close();
                        }
                        mp.prepareAsync();
                    }
                } catch (IOException ex) {
                    // Each create failure releases and removes the stored player, so the map never
                    // keeps a player that can never play.
                    LogUtils.e(TAG, "create failed:", ex);
                    releaseBkgMusic(resId);
                } catch (IllegalArgumentException ex) {
                    LogUtils.e(TAG, "create failed:", ex);
                    releaseBkgMusic(resId);
                } catch (SecurityException ex) {
                    LogUtils.e(TAG, "create failed:", ex);
                    releaseBkgMusic(resId);
                }
            }
        }
    }

    /**
     * Only a player that is currently playing is paused; an unknown id does nothing.
     */
    public static void pauseBkgMusic(final int resId) {
        if (resId2Player.containsKey(resId)) {
            final MediaPlayer mp = resId2Player.get(resId);
            if (mp.isPlaying()) {
                mp.pause();
            }
        }
    }

    /**
     * The player stays in the map after stop, and a stopped MediaPlayer has to be prepared again
     * before it can start.
     */
    public static void stopBkgMusic(final int resId) {
        if (resId2Player.containsKey(resId)) {
            final MediaPlayer mp = resId2Player.get(resId);
            mp.stop();
        }
    }

    /**
     * Unknown ids are ignored; the player is released before its entry is removed.
     */
    public static void releaseBkgMusic(final int resId) {
        if (resId2Player.containsKey(resId)) {
            final MediaPlayer mp = resId2Player.get(resId);
            if (mp != null) {
                mp.release();
                resId2Player.remove(Integer.valueOf(resId));
            }
        }
    }

    /**
     * Pauses every stored player that is playing, leaving the map unchanged so playAllBkgMusic can
     * resume the same players.
     */
    public static void pauseAllBkgMusic() {
        for (final Map.Entry<Integer, MediaPlayer> entry : resId2Player.entrySet()) {
            final MediaPlayer mp = entry.getValue();
            if (mp != null && mp.isPlaying()) {
                mp.pause();
            }
        }
    }

    /**
     * A start failure is logged for that player only, and the loop goes on to the rest.
     */
    public static void playAllBkgMusic() {
        for (final Map.Entry<Integer, MediaPlayer> entry : resId2Player.entrySet()) {
            final MediaPlayer mp = entry.getValue();
            if (mp != null && !mp.isPlaying()) {
                try {
                    mp.start();
                } catch (IllegalStateException ex) {
                    LogUtils.e(TAG, "start background music " + entry.getKey() + " at illegal state");
                }
            }
        }
    }
}
