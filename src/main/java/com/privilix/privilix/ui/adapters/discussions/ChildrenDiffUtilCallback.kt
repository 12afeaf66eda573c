/*
 * Tells DiffUtil how an old and a new list of Kid records relate. Rows are the same item when
 * their ids match, and a row needs rebinding when any shown field or the selected flag differs.
 */
package com.privilix.privilix.ui.adapters.discussions

import androidx.recyclerview.widget.DiffUtil
import com.privilix.privilix.entities.discussions.Kid

class ChildrenDiffUtilCallback(private val childrenOldList: List<Kid>,
                               private val childrenNewList: List<Kid>)
    : DiffUtil.Callback(){
    override fun getOldListSize(): Int {
        return childrenOldList.size
    }

    override fun getNewListSize(): Int {
        return childrenNewList.size
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        return childrenOldList[oldItemPosition].id == childrenNewList[newItemPosition].id
    }

    /**
     * Id is left out because areItemsTheSame already matched it. For example, the same id with a
     * new name gives false here, so that row is rebound.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldChild = childrenOldList[oldItemPosition]
        val newChild = childrenNewList[newItemPosition]
        return oldChild.gender == newChild.gender
                && oldChild.name == newChild.name
                && oldChild.birthday == newChild.birthday
                && oldChild.diseases == newChild.diseases
                && oldChild.selected == newChild.selected
    }
}
