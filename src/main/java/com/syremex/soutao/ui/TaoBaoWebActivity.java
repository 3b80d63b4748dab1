/*
 * Shows a web page in a WebView. onCreate reads the URL and an optional title from the launching
 * Intent, then findViewById sets the action bar title, enables JavaScript and loads that URL. A
 * WebViewClient shows a loading toast on the first page start only, and a WebChromeClient passes
 * load progress to the activity's window progress bar. getIntentData must run before findViewById,
 * because findViewById loads tbUrl and uses title.
 */
package com.syremex.soutao.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.syremex.soutao.R;
import com.syremex.soutao.util.Log;
import com.syremex.soutao.widget.ToastView;
import com.syremex.soutao.widget.TopActionBar;

public class TaoBaoWebActivity extends BaseActivity {

	private static final String WEBURL = "http://s.click.taobao.com/t?e=zGU34CA7K%2BPkqB07S4%2FK0CFcRfH0GoT805sipKacVejE9exIPOR0LMirINXhGSn2c%2F5AtL51%2BkpVybZCrmAl5HX601sKZqJeQCijsGOtUc0xGA%3D%3D";
	private WebView webTB;
	private boolean isFirstWebStart;
	private String tbUrl;
	private String title;
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taobao_web);

		mContext = this;

		getIntentData();

		featchData();
		findViewById();
		setListener();
	}

	@Override
	protected void getIntentData() {
		tbUrl = getIntent().getStringExtra("tbUrl");
		title = getIntent().getStringExtra("title");
		Log.d("BaseActivity", tbUrl);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void findViewById() {

		// If the Intent gave no title, or an empty one, a fixed default title is used instead.
		if (TextUtils.isEmpty(title)) {
			title = "淘宝网";			
		}
		
		TopActionBar.getIntance().noRightBtn(this, title);

		// Set before loadUrl so that the first onPageStarted callback for this load shows the
		// toast.
		isFirstWebStart = true;

		webTB = (WebView) findViewById(R.id.web_taobao);
		webTB.getSettings().setJavaScriptEnabled(true);
		webTB.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

		webTB.loadUrl(tbUrl);
		webTB.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				System.out.println("override: " + url);
				// The URL is only logged; returning the default result leaves navigation to the
				// WebView itself.
				return super.shouldOverrideUrlLoading(view, url);

			}

			@Override
			public void onLoadResource(WebView view, String url) {

				super.onLoadResource(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				// Only the first page start of this activity shows the loading toast; redirects
				// and later navigations find the flag already cleared.
				if (isFirstWebStart) {
					ToastView.show(mContext, R.string.loading_toast,
							R.drawable.ic_toast_notice);
					isFirstWebStart = false;
				}
				super.onPageStarted(view, url, favicon);
			}
		});

		webTB.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				// WebView reports progress from 0 to 100, but the window progress bar runs from 0
				// to 10000, so a value of 45 becomes 4500.
				TaoBaoWebActivity.this.setProgress(progress * 100);
			}
		});

	}

	@Override
	protected void setListener() {

	}

	@Override
	protected void featchData() {

	}
}
