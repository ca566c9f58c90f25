package com.eldetix.qus;

import android.os.Message;

import com.eldetix.qus.activities.ToolbarActivity;
import com.eldetix.qus.interfaces.EventListener;
import com.eldetix.qus.network.managers.AccountManager;
import com.eldetix.qus.network.managers.RequestManager;
import com.eldetix.qus.utils.PrefUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

import stubs.StubServers;
import stubs.backend.Backend;

/** A fresh app for each test (Robolectric keeps static state between tests) and a signed-in user. */
public final class Session {

    private static final String[] SINGLETONS = {
            "com.eldetix.qus.providers.rdio.RdioManager", "com.eldetix.qus.providers.deezer.DeezerManager",
            "com.eldetix.qus.providers.youtube.YoutubeManager", "com.eldetix.qus.providers.spotify.SpotifyManager",
            "com.eldetix.qus.providers.soundcloud.SoundCloudManager", "com.eldetix.qus.providers.localMusic.LocalMusicManager",
            "com.eldetix.qus.search.BTBSearchManager", "com.eldetix.qus.network.managers.AccountManager",
            "com.eldetix.qus.network.managers.QusManager", "com.eldetix.qus.network.imagecache.ImageCacheManager",
            "com.eldetix.qus.media.MediaPlayerManager", "com.eldetix.qus.managers.QusQueuePlaylistsManager",
            "com.eldetix.qus.managers.CacheRequestManager", "com.eldetix.qus.sip.SIPSession",
            "com.eldetix.qus.store.util.DBHelper", "com.eldetix.qus.store.TrackStore",
            "com.eldetix.qus.store.CrushesStore", "com.eldetix.qus.store.PlaylistStore",
            "com.eldetix.qus.store.HistoryStore", "com.eldetix.qus.network.managers.RequestManager"};

    private Session() {
    }

    /** Starts the stand-in servers, empties the backend and drops the app's singletons. */
    public static void reset() throws Exception {
        StubServers.start();
        Backend.reset();
        restart();
        PrefUtils.setQusToken("");
    }

    /** Drops the app's singletons as a new start of its process would; the stored preferences stay. */
    public static void restart() throws Exception {
        for (String name : SINGLETONS) {
            Class<?> type = Class.forName(name);
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    field.setAccessible(true);
                    Object instance = field.get(null);
                    if (instance instanceof RequestManager) {
                        ((RequestManager) instance).getRequestQueue().stop();
                    }
                    field.set(null, null);
                }
            }
        }
    }

    /** Submits a request and runs the main looper until its reply comes: the message, or null when it failed. */
    public static Message reply(int requestType, Runnable submit) throws Exception {
        Message[] reply = {null};
        boolean[] done = {false};
        EventListener listener = new EventListener() {
            @Override
            public void onRequestSuccess(Message msg) {
                reply[0] = Message.obtain(msg);
                done[0] = true;
            }

            @Override
            public void onRequestError(Message msg) {
                done[0] = true;
            }
        };
        RequestManager.getInstance().registerListener(listener, requestType);
        try {
            submit.run();
            Start.await(() -> done[0]);
        } finally {
            RequestManager.getInstance().unregisterListener(listener, requestType);
        }
        return reply[0];
    }

    /** Registers the user on the backend, logs in through the app and starts it from its launcher. */
    public static ToolbarActivity signIn(String email, String password) throws Exception {
        Backend.addUser(email, password, email.substring(0, email.indexOf('@')));
        PrefUtils.setFirstTime(false);
        PrefUtils.setQusUser(email);
        AccountManager.getInstance().login(email, password);
        Start.await(() -> !PrefUtils.getQusToken().isEmpty());
        return (ToolbarActivity) Start.run(StartTest.launcher());
    }
}
