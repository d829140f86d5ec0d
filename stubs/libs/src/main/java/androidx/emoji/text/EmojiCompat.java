/*
 * Replacement for the old androidx.emoji library's EmojiCompat: hands the configuration and the
 * init callbacks on to androidx.emoji2, which does the work.
 */
package androidx.emoji.text;

public class EmojiCompat {
    private static volatile EmojiCompat instance;
    private final androidx.emoji2.text.EmojiCompat delegate;

    private EmojiCompat(androidx.emoji2.text.EmojiCompat delegate) {
        this.delegate = delegate;
    }

    public static EmojiCompat init(Config config) {
        synchronized (EmojiCompat.class) {
            if (instance == null) instance = new EmojiCompat(androidx.emoji2.text.EmojiCompat.init(config.delegate));
            return instance;
        }
    }

    public static EmojiCompat get() {
        if (instance == null) throw new IllegalStateException("EmojiCompat is not initialized");
        return instance;
    }

    public int getLoadState() {
        return delegate.getLoadState();
    }

    /**
     * Before the font has loaded, or after loading has failed, this stub returns the text
     * unchanged, unlike androidx.emoji's EmojiCompat, which throws IllegalStateException.
     */
    public CharSequence process(CharSequence text) {
        return delegate.getLoadState() == androidx.emoji2.text.EmojiCompat.LOAD_STATE_SUCCEEDED
                ? delegate.process(text) : text;
    }

    public abstract static class Config {
        final androidx.emoji2.text.EmojiCompat.Config delegate;

        protected Config(androidx.emoji2.text.EmojiCompat.Config delegate) {
            this.delegate = delegate;
        }

        public Config registerInitCallback(final InitCallback callback) {
            delegate.registerInitCallback(new androidx.emoji2.text.EmojiCompat.InitCallback() {
                @Override
                public void onInitialized() {
                    callback.onInitialized();
                }

                @Override
                public void onFailed(Throwable throwable) {
                    callback.onFailed(throwable);
                }
            });
            return this;
        }
    }

    public abstract static class InitCallback {
        public void onInitialized() {
        }

        public void onFailed(Throwable throwable) {
        }
    }
}
