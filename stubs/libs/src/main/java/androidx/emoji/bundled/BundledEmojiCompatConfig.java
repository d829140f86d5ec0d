/*
 * Replacement for androidx.emoji-bundled's config: the emoji font comes through androidx.emoji2's
 * default (downloadable font) config; on a device without a font provider, loading reports a
 * failure to the init callbacks and text is shown unchanged.
 */
package androidx.emoji.bundled;

import android.content.Context;

import androidx.emoji.text.EmojiCompat;
import androidx.emoji2.text.DefaultEmojiCompatConfig;

public class BundledEmojiCompatConfig extends EmojiCompat.Config {
    public BundledEmojiCompatConfig(Context context) {
        super(emoji2Config(context));
    }

    private static androidx.emoji2.text.EmojiCompat.Config emoji2Config(Context context) {
        androidx.emoji2.text.EmojiCompat.Config config = DefaultEmojiCompatConfig.create(context);
        return config != null ? config : new NoFont();
    }

    private static class NoFont extends androidx.emoji2.text.EmojiCompat.Config {
        NoFont() {
            super(callback -> callback.onFailed(new IllegalStateException("no emoji font provider")));
        }
    }
}
