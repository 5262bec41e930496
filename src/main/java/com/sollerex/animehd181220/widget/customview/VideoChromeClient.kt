/*
 * Subclasses WebChromeClient to swap between the page's layout and a full-screen container.
 * onShowCustomView keeps the video view and its callback, hides nonVideoLayout and adds the view
 * to videoLayout; onHideCustomView reverses this, tells the WebView through the callback and
 * clears both fields. The listener hears true or false after each swap, and loadingView is what
 * the WebView gets while a video loads.
 */
package com.sollerex.animehd181220.widget.customview

import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Moves a video that the page shows full screen from the page's layout into videoLayout and back,
 * and tells the listener each time.
 */
open class VideoChromeClient(
    private val nonVideoLayout: View,
    private val videoLayout: ViewGroup,
    private val loadingView: View?,
    webView: WebView
) : WebChromeClient() {

    interface ToggledFullscreenListener {
        fun onToggledFullscreen(fullscreen: Boolean)
    }

    private var listener: ToggledFullscreenListener? = null
    private var videoView: View? = null
    private var callback: CustomViewCallback? = null

    fun setOnToggledFullscreenListener(listener: ToggledFullscreenListener) {
        this.listener = listener
    }

    override fun onShowCustomView(view: View, callback: CustomViewCallback) {
        videoView = view
        this.callback = callback
        nonVideoLayout.visibility = View.INVISIBLE
        videoLayout.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        videoLayout.visibility = View.VISIBLE
        listener?.onToggledFullscreen(true)
    }

    override fun onHideCustomView() {
        // A hide with no earlier show returns here, so the callback and the listener are not
        // called without a matching show.
        if (videoView == null) return
        videoLayout.visibility = View.INVISIBLE
        videoLayout.removeView(videoView)
        nonVideoLayout.visibility = View.VISIBLE
        // Runs before the fields are cleared, because the callback is read from the field that the
        // next lines reset.
        callback?.onCustomViewHidden()
        videoView = null
        callback = null
        listener?.onToggledFullscreen(false)
    }

    override fun getVideoLoadingProgressView(): View? = loadingView
}
