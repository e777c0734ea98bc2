/*
 * Displays the rules page in a WebView. onCreateView enables JavaScript, wide viewport, overview
 * mode and zoom controls, and installs PageClient. It then loads the URL stored under
 * KEY_RULES_URL in shared preferences. PageClient switches vfLoader to child 1 when a page
 * finishes, so child 0 covers the loading time, and onDestroy unbinds the views.
 */
package ir.welvotia.delivery.views.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ViewFlipper;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import app.helper.AppUtils;

import ir.welvotia.delivery.app.MyApplication;
import ir.welvotia.delivery.iranpeyk.R;

public class RulesFragment extends Fragment{
    public Unbinder unbinder;
    public View rootView;

    @BindView(R.id.webView) public WebView wb;

    @BindView(R.id.vfLoader) public ViewFlipper vfLoader;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_rules, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        AppUtils.setFont(rootView);
        wb.getSettings().setJavaScriptEnabled(true);
        wb.getSettings().setLoadWithOverviewMode(true);
        wb.getSettings().setUseWideViewPort(true);
        wb.getSettings().setBuiltInZoomControls(true);
        wb.getSettings().setPluginState(WebSettings.PluginState.ON);
        wb.setWebViewClient(new PageClient());

        // If the key has never been saved, the default null is what gets passed to loadUrl.
        String url=MyApplication.preferences.sharedPreferences.getString("KEY_RULES_URL",null);

        wb.loadUrl(url);
        return rootView;
    }

    @Override
    public void onDestroy() {
        if (unbinder != null) unbinder.unbind();
        super.onDestroy();
    }

    public class PageClient extends WebViewClient {

        public PageClient() {

            super();

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Returning false keeps every navigation inside this WebView instead of handing the
            // URL to another app.
            return false;

        }

        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);

            // Runs for each page that finishes, including followed links, so child 1 stays shown.
            // The null check covers a callback that arrives after unbind.
            if (vfLoader != null) vfLoader.setDisplayedChild(1);


        }

    }

}
