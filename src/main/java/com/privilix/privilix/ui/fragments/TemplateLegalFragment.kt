/*
 * Lists the legal templates of one rubric, loaded from the database, in a vertical RecyclerView.
 * setupViews rebuilds the list, its adapter and its layout manager on every onResume and every
 * data-manager callback. A template click from the adapter scrolls to its position using the
 * current layout manager.
 */
package com.privilix.privilix.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.privilix.privilix.R
import com.privilix.privilix.customView.UpdatedRecyclerView
import com.privilix.privilix.helpers.ConverterHelper
import com.privilix.privilix.interfaces.OnDataManagerListener
import com.privilix.privilix.ui.adapters.legal.TemplateListAdapter
import com.privilix.privilix.utils.DatabaseUtils

class TemplateLegalFragment : Fragment(), TemplateListAdapter.OnDetectClickItemTemplate, OnDataManagerListener {
    /**
     * Also stored in arguments, so a fragment the system recreates keeps its rubric.
     */
    private var rubricId: Int = 1
    /**
     * Replaced on every setupViews call; onClickTemplate skips scrolling while it is null.
     */
    private var linearLayoutManager: LinearLayoutManager? = null

    companion object {
        fun newInstance(rubricId: Int): TemplateLegalFragment {
            val fragment = TemplateLegalFragment()
            // The field is set directly as well as stored in arguments.
            fragment.rubricId = rubricId
            val args = Bundle()
            args.putInt("rubricId", rubricId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_legal_template, container, false)
    }

    override fun onResume() {
        super.onResume()
        // Each resume queries the database again and builds a new adapter.
        setupViews()
    }

    private fun setupViews() {
        // The argument wins; if there are no arguments or no key, the current field value is kept.
        rubricId = arguments?.getInt("rubricId", rubricId) ?: rubricId
        val templateLegalTexts = DatabaseUtils.getLegalTemplateFromDB(rubricId)
        val templateListAdapter = TemplateListAdapter(this, templateLegalTexts, requireContext())
        linearLayoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        linearLayoutManager!!.isSmoothScrollbarEnabled = true
        val recyclerView = requireView().findViewById<UpdatedRecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = linearLayoutManager
        val defaultItemAnimator = DefaultItemAnimator()
        recyclerView.itemAnimator = defaultItemAnimator
        recyclerView.adapter = templateListAdapter
        recyclerView.isVerticalScrollBarEnabled = true
    }


    fun notifyVisibleRange() {
        // requireView throws when there is no view, so this check only covers a missing
        // recyclerView.
        if (requireView().findViewById<UpdatedRecyclerView>(R.id.recyclerView) != null) {
            val recyclerView = requireView().findViewById<UpdatedRecyclerView>(R.id.recyclerView)
            recyclerView.notifyVisibleRange()
        }
    }

    override fun onClickTemplate(template: String, indexEntity: Int) {
        if (linearLayoutManager != null && context != null) {
            // Puts the clicked entry at the top, offset by the value returned from
            // ConverterHelper.getDpFromPx.
            linearLayoutManager!!.scrollToPositionWithOffset(indexEntity, ConverterHelper.getDpFromPx(context, 2))
        }
    }

    /**
     * Success and error both reload the list from the database.
     */
    override fun onDataManagerSuccess(reqCode: Int, data: Bundle?) {
        setupViews()
    }

    override fun onDataManagerError(reqCode: Int, data: Bundle?) {
        setupViews()
    }
}
