package com.melronia.carbot.login;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebViewClient;

import com.melronia.carbot.base.BaseActivity;
import com.melronia.carbot.databinding.ActivityLicenceBinding;
import com.melronia.carbot.util.statusbar.StatusBarUtil;

/**
 * Shows a web page (terms of service, privacy policy) under a title bar. Extras: "title", the
 * page title, and "url", the page.
 */
public class LicenceActivity extends BaseActivity {
    private ActivityLicenceBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLicenceBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this, true);

        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        binding.commTextTopCenter.setText(title);
        binding.commTextTopBack.setOnClickListener(v -> finish());

        // Links open inside this page.
        binding.webView.setWebViewClient(new WebViewClient());
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.getSettings().setDomStorageEnabled(true);
        if (!TextUtils.isEmpty(url)) {
            binding.webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (binding.webView.canGoBack()) {
            binding.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        binding.webView.destroy();
        super.onDestroy();
    }
}
