package com.sollerex.animehd181220.widget.customview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The player's WebView; VideoChromeClient shows its videos full screen.
 */
class VideoEnabledWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs)
