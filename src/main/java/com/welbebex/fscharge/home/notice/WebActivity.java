/*
 * Shows a News item passed in the launching Intent under "news". It shortens the title for the
 * title bar, then fills the WebView with the item's website URL, or renders its HTML content when
 * that URL is null or empty.
 */
package com.welbebex.fscharge.home.notice;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.welbebex.fscharge.BaseActivity;
import com.welbebex.fscharge.R;
import com.welbebex.fscharge.entity.News;

public class WebActivity extends BaseActivity
{
    private WebView webView;
    private TextView titleTextView;
    private News news;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_layout);
        
        // If the extra is missing this is null, and the next line throws.
        news = (News) getIntent().getSerializableExtra("news");
        
        String title = news.getNewsTitle();
        // Titles over 10 characters become their first 8 plus an ellipsis, so a 12-character title
        // shows 8 characters, while a 10-character title stays whole.
        if (title != null && title.length() > 10)
        {
            title = title.substring(0, 8) + "……";
        }
        
        initTitleBar(true, true, title);
        
        webView = (WebView) findViewById(R.id.webView);
        // A plain WebViewClient keeps clicked links loading inside this WebView instead of an
        // outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setLoadWithOverviewMode(true);    // 加载数据缩小
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.getSettings().setBlockNetworkImage(false);
        webView.getSettings().setJavaScriptEnabled(true);
        
        if (news.getWebsite() != null && news.getWebsite().length() > 0)
        {
            webView.loadUrl(news.getWebsite());
        }
        else
        {
            // With no base URL, the stored content is rendered directly as UTF-8 HTML.
            webView.loadDataWithBaseURL(null, news.getContent(), "text/html", "utf-8", null);
        }
    }
}
