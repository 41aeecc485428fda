package app.util

import android.widget.ImageView

/** Loads the image at [url] into this view (see d0.m.t.a.p.m.b1.a.O0). */
fun ImageView.bind(url: String?) = d0.m.t.a.p.m.b1.a.O0(this, url)
