/*
 * Wraps a single-line EditText in a FrameLayout and turns its input into two signals: a tap on the
 * bar or field, or the field gaining focus, calls the click-to-open listener, and typed text
 * reaches the text listener through one Runnable posted on the main looper. Each edit cancels the
 * pending search and posts it again, so only the text left after 500 ms without edits is sent.
 * clear() empties the field, cancels the pending search and hides the keyboard.
 */
package com.sollerex.animehd181220.widget

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.widget.EditText
import android.widget.FrameLayout
import kotlin.KeyboardUtil

/**
 * A search field: a tap (or focus) asks the click-to-open listener to open the search screen, and
 * typed text is handed on once the typing has paused for a moment.
 */
class SearchBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    interface OnTextChangeWithDelayedListener {
        fun searchKeyword(text: String)
    }

    /**
     * Quiet period in milliseconds; for example, edits at 0 ms and 200 ms give one search at 700
     * ms, with the later text.
     */
    private val delayMillis = 500L
    private val handler = Handler(Looper.getMainLooper())
    private val editText = EditText(context).apply { hint = "Search"; isSingleLine = true }
    private var clickToOpenListener: (() -> Boolean)? = null
    private var textListener: OnTextChangeWithDelayedListener? = null
    /**
     * Reads the text when it runs, not when it was posted, and skips blank text, so an emptied
     * field never sends a keyword.
     */
    private val search = Runnable {
        val text = editText.text.toString()
        if (text.isNotBlank()) textListener?.searchKeyword(text)
    }

    init {
        addView(editText, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
        setOnClickListener { open() }
        editText.setOnClickListener { open() }
        editText.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) open() }
        editText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                handler.removeCallbacks(search)
                handler.postDelayed(search, delayMillis)
            }
        })
    }

    /**
     * The keyboard is shown only when the listener returns true; with no listener set the
     * comparison is false and nothing happens.
     */
    private fun open() {
        if (clickToOpenListener?.invoke() == true) KeyboardUtil.showSoftKeyboard(context)
    }

    fun clear() {
        editText.setText("")
        // setText("") fires afterTextChanged, which posts the search again; removing the callback
        // after it cancels that fresh post.
        handler.removeCallbacks(search)
        KeyboardUtil.hideSoftKeyboard(editText)
    }

    fun setClickToOpenListener(listener: () -> Boolean) {
        clickToOpenListener = listener
    }

    fun setOnTextChangeWithDelayedListener(listener: OnTextChangeWithDelayedListener) {
        textListener = listener
    }
}
