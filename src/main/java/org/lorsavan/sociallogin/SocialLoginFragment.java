package org.lorsavan.sociallogin;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.login.social.SocialActivityResultListener;

/**
 * Description：作为fragment挂载activity上。
 */
public class SocialLoginFragment extends Fragment {

    public static final int REQUEST_NONE = 0;

    /** 活动返回时回调*/
    public SocialActivityResultListener loginHandler;

    /**
     * Results are passed on only while loginHandler is set. With a null loginHandler they stop
     * after super runs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 如果已注册回调则回调
        if (null != loginHandler) {
            loginHandler.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Because the instance is retained, loginHandler survives rotation without being set again.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 设置Fragment在旋转后不被销毁
        setRetainInstance(true);
    }
}
