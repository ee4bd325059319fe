package unnamed;

import android.media.AudioManager;

import com.melroza.repost.fragments.FBBrowserFragment;

/**
 * The Facebook browser takes transient audio focus when it is left, so other players pause
 * while the page's sound stops; focus changes need no handling.
 */
public class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final FBBrowserFragment fragment;

    public AudioFocusListener(FBBrowserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
    }
}
