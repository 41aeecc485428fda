/*
 * Hands each activity result it receives to resultListener, when one is set. It marks itself
 * retained in onCreate and again in onViewCreated, so the instance and its listener are kept
 * across configuration changes.
 */
package com.lapism.searchview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

public class VoiceRecognizeFragment extends Fragment {

    public OnResultListener resultListener;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultListener != null) {
            resultListener.onResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained even when the fragment is added without a view.
        setRetainInstance(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setRetainInstance(true);
    }

    public interface OnResultListener {
        void onResult(int requestCode, int resultCode, Intent data);
    }
}
