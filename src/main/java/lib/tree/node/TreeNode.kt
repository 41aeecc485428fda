package lib.tree.node

/** The multi-level list row under the name the table-of-contents items use. */
typealias TreeNode = app.list.model.RecyclerViewItem
