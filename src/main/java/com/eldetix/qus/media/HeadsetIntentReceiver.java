package com.eldetix.qus.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.eldetix.qus.view.MediaPlayerSystemNotification;

/**
 * Pauses playback when the headset is unplugged and passes media button presses to the
 * MusicService as player actions. MusicService registers it at run time for ACTION_HEADSET_PLUG,
 * and names it as the media button receiver, so the manifest declares it for MEDIA_BUTTON.
 */
public class HeadsetIntentReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_HEADSET_PLUG.equals(action)) {
            // The sticky broadcast delivered at registration only reports the current state.
            if (!isInitialStickyBroadcast() && intent.getIntExtra("state", -1) == 0) {
                sendPlayerAction(context, MusicService.ACTION_LOST_FOCUS);
            }
        } else if (Intent.ACTION_MEDIA_BUTTON.equals(action)) {
            KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            if (event == null || event.getAction() != KeyEvent.ACTION_UP) {
                return;
            }
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    // The service toggles between play and pause.
                    sendPlayerAction(context, MediaPlayerSystemNotification.REQUEST_CODE_PLAY);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    sendPlayerAction(context, MusicService.ACTION_LOST_FOCUS);
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    sendPlayerAction(context, MediaPlayerSystemNotification.REQUEST_CODE_NEXT_TRACK);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    sendPlayerAction(context, MediaPlayerSystemNotification.REQUEST_CODE_PREVIOUS_TRACK);
                    break;
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    sendPlayerAction(context, MediaPlayerSystemNotification.REQUEST_CODE_STOP);
                    break;
            }
        }
    }

    private void sendPlayerAction(Context context, int playerAction) {
        Intent intent = new Intent(context, MusicService.class);
        intent.putExtra(MediaPlayerSystemNotification.EXTRA_ACTION, playerAction);
        context.startService(intent);
    }
}
