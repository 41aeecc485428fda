/*
 * PrimaryLinkSpan is a clickable span that passes the privacy-policy URL from UiUtils to
 * d0.m.t.a.p.m.b1.a.T0 on tap and draws its text in the main color.
 */
package app.rating.dialog;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.common.UiUtils;

import org.ElvaNor.more.R;

public final class PrimaryLinkSpan extends ClickableSpan {
    public final Context context;

    public PrimaryLinkSpan(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        d0.m.t.a.p.m.b1.a.T0(UiUtils.getPrivacyPolicyUrl());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super.updateDrawState is not called, so ClickableSpan's default link color and underline
        // are not applied. Only the main color is set and the shadow cleared.
        int color = context.getResources().getColor(R.color.main);

        ds.setColor(color);
        ds.clearShadowLayer();
    }
}
