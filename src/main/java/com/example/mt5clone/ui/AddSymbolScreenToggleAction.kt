package com.example.mt5clone.ui

import androidx.compose.runtime.MutableState

import com.example.mt5clone.network.CategoryDto

/**
 * Click action of a category header: expands that category, or collapses it when it is the one
 * expanded. Only one category is expanded at a time.
 */
internal class AddSymbolScreenToggleAction(
    private val isExpanded: Boolean,
    private val categoryDto: CategoryDto,
    private val expandedCategory: MutableState<String?>
) : () -> Unit {
    override fun invoke() {
        expandedCategory.value = if (isExpanded) null else categoryDto.category
    }
}
