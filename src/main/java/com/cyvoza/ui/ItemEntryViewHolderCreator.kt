/*
 * Adapts a lambda to ListAdapter.ViewHolderCreator, so that each createViewHolder call runs the
 * lambda.
 */
package com.cyvoza.ui

import com.cyvoza.strongstock.home.intelligency.cyvoza.adapter.ListAdapter

internal class ItemEntryViewHolderCreator<T>(private val function: () -> ListAdapter.ViewHolderBase<T>) : ListAdapter.ViewHolderCreator<T> {
    override fun createViewHolder(): ListAdapter.ViewHolderBase<T> {
        return function.invoke()
    }
}
