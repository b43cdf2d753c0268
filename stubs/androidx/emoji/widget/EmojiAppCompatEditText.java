// Stand-in for androidx.emoji's EmojiAppCompatEditText, which no registry serves here: the layouts name it;
// AppCompat's edit text (emoji2 already processes its emoji) does its work.
package androidx.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;
import androidx.appcompat.widget.AppCompatEditText;

/**
 * Stand-in for the emoji-appcompat library's edit text (androidx.emoji, not served by Maven Central): a plain
 * AppCompatEditText, which handles emoji itself through emoji2.
 */
public class EmojiAppCompatEditText extends AppCompatEditText {
    public EmojiAppCompatEditText(Context context) {
        super(context);
    }

    public EmojiAppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiAppCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
