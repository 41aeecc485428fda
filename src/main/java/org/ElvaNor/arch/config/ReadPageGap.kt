package org.ElvaNor.arch.config

/** Space between the two columns of a double page, as wide as the page margin. */
val ReadSettings.pageGap: Int
    get() = defaultMargin()
