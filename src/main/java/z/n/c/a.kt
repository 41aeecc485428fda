package z.n.c

/** The multi-level list row under its short generated name. */
typealias a = app.list.model.RecyclerViewItem
