/*
 * Shows a web page inside a WebView and lets the back button step through that page's history.
 * onViewCreated builds the URL by appending the token from SharedPre to the address
 * UrlHelper.getMallUrl returns for T.http().secondHostStatus. It also turns on JavaScript, keeps
 * followed links in the same view, and moves a progress bar from the chrome client's progress
 * callbacks. The webView field links onViewCreated, which assigns it, to onBackPress, which reads
 * it.
 */
package com.fennovel.smarthome.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import com.fennovel.smarthome.R
import com.fennovel.smarthome.frame.common.SharedPre
import com.fennovel.smarthome.frame.common.UrlHelper
import com.lanreto.frame.T

class JMallFragment : BaseFragment() {
    var webView: WebView? = null
    /**
     * Returns true when there is an earlier page and it has gone back one step, and false
     * otherwise so the press is left unhandled here.
     */
    override fun onBackPress(): Boolean {
        return if (webView!!.canGoBack()) {
            webView?.goBack()
            true
        } else
            false
    }
    override fun onAttach(context: Context?) {
        super.onAttach(context)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mall, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val progressBar = view.findViewById<ProgressBar>(R.id.mall_fragment_progress)
        webView = view.findViewById(R.id.mall_fragment_webview)
        // A 0 to 100 range matches the percentage WebChromeClient passes to onProgressChanged, so
        // newProgress can be assigned without scaling.
        progressBar.max = 100
        progressBar.progress = 0
        webView?.let {
            it.settings?.let {
                it.javaScriptEnabled = true
            }
        }
        // The token is joined straight onto the returned address with no separator added here, so
        // that address must already end where the token belongs.
        webView?.loadUrl(UrlHelper.getMallUrl(T.http().secondHostStatus) + SharedPre.getInstance(activity).token)
        webView?.let {
            // Keep navigation inside this WebView
            it.webViewClient = object : WebViewClient() {
                // It loads the url into the same view itself and returns true, so the system does
                // not also handle the link.
                override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                    view?.loadUrl(url)
                    return true
                }
            }
        }
       webView?.webChromeClient=object :WebChromeClient(){
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                // At 100 the bar hides, and any lower value shows it again, so a later navigation
                // reporting 40 brings it back at 40.
                if (newProgress == 100)
                    progressBar.visibility = View.GONE
                else
                    progressBar.visibility = View.VISIBLE
                progressBar.progress = newProgress
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

}
