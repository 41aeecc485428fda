/*
 * A title and pieceId pair that is a TreeNode built with argument 1.
 */
package org.ElvaNor.arch.api.model

import lib.tree.node.TreeNode

data class SecondItem(
        val title: String,
        val pieceId: String
) : TreeNode(1)
