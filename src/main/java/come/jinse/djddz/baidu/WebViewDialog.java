package come.jinse.djddz.baidu;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Full-screen dialog that shows a web page inside the game. Links open in the same view.
 */
public class WebViewDialog extends Dialog {
	public WebViewDialog(Activity activity, String url) {
		super(activity, android.R.style.Theme_NoTitleBar_Fullscreen);
		WebView webView = new WebView(activity);
		// Without a WebViewClient, a tapped link would leave the dialog for an external app
		// instead of loading here.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);
		setContentView(webView);
	}
}
