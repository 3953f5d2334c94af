/*
 * Sets up the policy screen: the web view loads the address held in a string resource, and the
 * back button closes the screen.
 */
package com.brararel.autophotocutpaste;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * Shows the privacy policy page named by privacy_link.
 */
public class Pf_Privacy_policy extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pf_privacy_policy);
        WebView webView = (WebView) findViewById(R.id.webview);
        // The web view keeps the settings it has in the layout; none are changed here.
        webView.loadUrl(getString(R.string.privacy_link));
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes this screen and returns to the one below it.
                finish();
            }
        });
    }
}
