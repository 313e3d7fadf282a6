package com.cyvoza.ui

import com.cyvoza.strongstock.home.intelligency.cyvoza.adapter.ListAdapter

/**
 * Nothing is cached; each createViewHolder call runs function again.
 */
internal class ItemEntryViewHolderCreator(private val function: () -> ListAdapter.ViewHolderBase) : ListAdapter.ViewHolderCreator {
    override fun createViewHolder(): ListAdapter.ViewHolderBase {
        return function.invoke()
    }
}
