/*
 * Keeps the selected symbol and timeframe and loads the matching chart data from
 * ApiClient.apiService.getChartData, exposing each value and a loading flag as read-only
 * StateFlows. setSymbol and setTimeframe trigger a fetch only when the value actually changes;
 * fetchChartData can also be called directly. Overlapping requests share the one loading flag, so
 * whichever finishes first clears it.
 */
package com.example.mt5clone.viewmodel

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.mt5clone.network.ApiClient
import com.example.mt5clone.network.ChartDto
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class ChartsViewModel : ViewModel() {

    private val _currentSymbol = MutableStateFlow("EURUSD")
    val currentSymbol: StateFlow<String> = _currentSymbol

    private val _currentTimeframe = MutableStateFlow("M1")
    val currentTimeframe: StateFlow<String> = _currentTimeframe

    private val _chartData = MutableStateFlow<List<ChartDto>>(emptyList())
    val chartData: StateFlow<List<ChartDto>> = _chartData

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading

    fun setSymbol(symbol: String) {
        // Reselecting the current symbol sends no request.
        if (_currentSymbol.value != symbol) {
            _currentSymbol.value = symbol
            fetchChartData()
        }
    }

    fun setTimeframe(timeframe: String) {
        if (_currentTimeframe.value != timeframe) {
            _currentTimeframe.value = timeframe
            fetchChartData()
        }
    }

    fun fetchChartData() {
        // Each call starts a separate request without cancelling earlier ones; a response for a
        // symbol or timeframe that is no longer selected is dropped.
        viewModelScope.launch {
            _isLoading.value = true
            try {
                // Captured before the suspending call so the check after it can tell whether the
                // selection changed meanwhile.
                val symbol = _currentSymbol.value
                val timeframe = _currentTimeframe.value
                val res = ApiClient.apiService.getChartData(symbol, timeframe)
                if (res.success && symbol == _currentSymbol.value && timeframe == _currentTimeframe.value) {
                    _chartData.value = res.data
                }
            } catch (e: Exception) {
                // Failures are only logged; chartData keeps its previous list, as it also does
                // when success is false.
                Log.e("ChartsViewModel", "Error fetching chart data", e)
            } finally {
                _isLoading.value = false
            }
        }
    }
}
