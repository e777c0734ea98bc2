/*
 * Shows a web page inside a WebView, loading the address stored in shared preferences under
 * "KEY_FAQ_URL". The flipper stays on its first child until WebClient's onPageFinished switches to
 * child 1. The Unbinder returned by binding is kept and released in onDestroy.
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

public class FAQFragment extends Fragment {

    @BindView(R.id.webView)
    public WebView wb;
    @BindView(R.id.vfLoader)
    public ViewFlipper vfLoader;
    /**
     * Held so onDestroy can release the bindings.
     */
    public Unbinder unbinder;

    public View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
// Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_faq, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        AppUtils.setFont(rootView);

        // JavaScript is enabled, the page is fitted to the screen width with overview mode and a
        // wide viewport, and built-in zoom is turned on.
        wb.getSettings().setJavaScriptEnabled(true);
        wb.getSettings().setLoadWithOverviewMode(true);
        wb.getSettings().setUseWideViewPort(true);
        wb.getSettings().setBuiltInZoomControls(true);
        wb.getSettings().setPluginState(WebSettings.PluginState.ON);
        wb.setWebViewClient(new WebClient());
        String link = MyApplication.preferences.sharedPreferences.getString("KEY_FAQ_URL", null);
        wb.loadUrl(link);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The null check covers a fragment destroyed before onCreateView ran.
        if (unbinder != null) unbinder.unbind();
        super.onDestroy();
    }


    public class WebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView load each link itself.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // The page can finish after onDestroy has unbound and nulled vfLoader, so the
            // exception is swallowed.
            try {

                vfLoader.setDisplayedChild(1);
            } catch (Exception e) {
            }

        }

    }
}
