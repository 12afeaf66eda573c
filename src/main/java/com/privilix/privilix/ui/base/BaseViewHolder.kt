/*
 * Gives RecyclerView holders a data binding whose root view becomes the holder's item view.
 */
package com.privilix.privilix.ui.base

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/*
* Base View Holder Model
*/
abstract class BaseViewHolder<VDB : ViewDataBinding>(viewBinding: VDB) : RecyclerView.ViewHolder(viewBinding.root) {
    protected var viewBinding: VDB = viewBinding
}
