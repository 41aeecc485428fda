/*
 * Forwards a voice recognition result to the stored SearchView: ids 0 and 1 both pass the same
 * request code, result code and Intent on to onActivityResult.
 */
package unnamed;

import android.content.Intent;

import com.lapism.searchview.SearchView;
import com.lapism.searchview.VoiceRecognizeFragment;

/**
 * 语音识别的结果回调，交给 SearchView 处理。
 *
 * VoiceRecognizeFragment
 */
public final class VoiceRecognizeResultListener implements VoiceRecognizeFragment.OnResultListener {
    @Override
    public final void onResult(int requestCode, int resultCode, Intent data) {
        switch (this.id) {
            case 0: {
                ((SearchView) searchView).onActivityResult(requestCode, resultCode, data);
                return;
            }
            case 1: {
                ((SearchView) searchView).onActivityResult(requestCode, resultCode, data);
                return;
            }
            default: {
                // Any other id throws NullPointerException when a result arrives; searchView is
                // cast only at that point.
                throw null;
            }
        }
    }

    public final int id;
    public final Object searchView;

    public VoiceRecognizeResultListener(int id, Object searchView) {
        this.id = id;
        this.searchView = searchView;
    }
}
