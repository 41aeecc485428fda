/*
 * SecondaryLinkSpan is a clickable span that passes the terms-of-use URL from UiUtils to
 * d0.m.t.a.p.m.b1.a.T0 on tap. Its look depends on mainColored.
 */
package app.rating.dialog;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import app.common.UiUtils;

import org.ElvaNor.more.R;

public final class SecondaryLinkSpan extends ClickableSpan {
    /**
     * When true, the text takes the main color. When false, it keeps its color and is underlined.
     */
    public final boolean mainColored;
    public final Context context;

    public SecondaryLinkSpan(boolean mainColored, Context context) {
        this.mainColored = mainColored;
        this.context = context;
    }

    @Override
    public void onClick(View widget) {
        d0.m.t.a.p.m.b1.a.T0(UiUtils.getTermsOfUseUrl());
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super.updateDrawState is never called, so ClickableSpan's default link color and
        // underline do not apply. Each branch sets only its own style and clears any shadow.
        if (mainColored) {
            int color = context.getResources().getColor(R.color.main);
            ds.setColor(color);
            ds.clearShadowLayer();
        } else {
            ds.setUnderlineText(true);
            ds.clearShadowLayer();
        }
    }
}
