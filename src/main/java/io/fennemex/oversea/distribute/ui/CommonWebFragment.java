/*
 * Hosts a web page in a dialog-style fragment. It runs either as a plain browser with back,
 * forward and refresh buttons and a bottom toolbar that slides away on scroll, or as a payment
 * page that reports at most one outcome to PayPluginManager. onViewCreated binds the views and
 * configures the WebView through initWeb, and onActivityCreated then reads the arguments and loads
 * the URL. In payment mode, pages whose URL contains "/tdp/result" are asked for a page-defined
 * getResult() value, and callbackPayment, guarded by alreadyCallback, turns the answer into a
 * success or failure report. Exits go through a confirm dialog or a delayed fallback that reports
 * a status before dismissal.
 */
package io.fennemex.oversea.distribute.ui;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import io.fennemex.oversea.distribute.plugin.PayPluginManager;
import io.fennemex.oversea.distribute.util.LogUtil;
import io.fennemex.oversea.distribute.util.PhotoUriHelper;
import io.fennemex.oversea.distribute.util.Resource;
import io.fennemex.oversea.distribute.util.StringResUtil;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommonWebFragment extends BaseFragment {
    private static final String TAG = "CommonWebFragment";

    private ImageView closeView;
    private TextView titleView;
    private View bottomView;
    private ImageView backView;
    private ImageView forwardView;
    private ImageView refreshView;
    private WebView webView;
    private ProgressBar progressBar;

    // record scrolled distance
    private int scrolledDistance = 0;
    // if distance over threshold, hide/show the toolbar
    private int HIDE_THRESHOLD;
    // whether the toolbar visible
    private boolean toolbarVisible = true;

    // ssl证书是否继续信任
    private boolean ignoreSslError = false;
    // SSL错误的提醒对话框
    private volatile AlertDialog sslErrorDialog = null;
    // 需要处理的ssl错误
    private List<SslErrorHandler> pendingSslErrorHandlers = new CopyOnWriteArrayList<>();
    // 支付结果是否已回调
    private volatile boolean alreadyCallback = false;
    // 是否是支付
    private boolean isPay;

    /**
     * Argument keys shared by the show factories and onActivityCreated; both sides must use the
     * same strings, or the values read back as their defaults.
     */
    private static final String KEY_IS_PAY = "KEY_SANWO";
    private static final String KEY_ORDER_ID = "KEY_SANWO_ID";
    private static final String KEY_PRODUCT_ID = "KEY_PRODUCT_ID";
    private static final String KEY_URL = "KEY_URL";

    /**
     * Ties the chooser started by showFileChooser to its result in onActivityResult.
     */
    private static final int FILECHOOSER_REQUESTCODE = 13520;

    /**
     * Outcome codes passed to callbackPayment; each one selects a single PayPluginManager call.
     */
    private static final int STATUS_PAY_FAIL = 0;
    private static final int STATUS_PAY_SUCCESS = 1;
    private static final int STATUS_PAY_CANCEL = 2;
    /**
     * Marks that no orientation has been recorded yet: onResume replaces it with the manifest
     * value, and onPause restores only after that has happened.
     */
    private int origOrientation = 0xFFFFFC00;
    private String orderId;
    private String productId;

    /**
     * Appended to the WebView's default user agent, with %s filled in by initWeb; the leading
     * space separates it from the default string.
     */
    private static final String SDK_UA = " fennemex_sdk(%s)";

    /**
     * Opens the fragment in browsing mode: isPay stays false, so the bottom toolbar is shown and
     * callbackPayment never reports anything.
     */
    public static BaseFragment show(Activity activity, String url) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putInt("KEY_CONTENT_LAYOUT_ID", Resource.layout.dg_web_layout);
        return show(activity, CommonWebFragment.class, args);
    }

    /**
     * Opens the fragment in payment mode. The ids are only passed on to onPaySuccess; failure and
     * cancel reports do not use them. The toolbar is hidden and the screen is held in portrait
     * while the fragment is resumed.
     */
    public static BaseFragment show(Activity activity, String url, String orderId, String productId) {
        Bundle args = new Bundle();
        args.putString(KEY_URL, url);
        args.putInt("KEY_CONTENT_LAYOUT_ID", Resource.layout.dg_web_layout);
        args.putBoolean(KEY_IS_PAY, true);
        args.putString(KEY_ORDER_ID, orderId);
        args.putString(KEY_PRODUCT_ID, productId);
        return show(activity, CommonWebFragment.class, args);
    }

    /**
     * Applies settings, user agent, JS bridge, download handling and both clients. It must run
     * before loadUrl so the first page already sees them; it is called from onViewCreated, which
     * the fragment lifecycle runs before onActivityCreated.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWeb() {
        final WebSettings webSettings = this.webView.getSettings();

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);

        // enable javascript
        webSettings.setJavaScriptEnabled(true);

        // support meta tag viewport
        webSettings.setUseWideViewPort(true);
        // fit content
        webSettings.setLoadWithOverviewMode(true);

        // enable dom storage
        webSettings.setDomStorageEnabled(true);

        // enable database
        webSettings.setDatabaseEnabled(true);
        // enable html 5 geolocation
        webSettings.setGeolocationEnabled(true);

        // One private app directory holds both the web database and the geolocation permission
        // database.
        String databasePath = this.context.getDir("database",
                Context.MODE_PRIVATE).getPath();
        // set database path
        webSettings.setDatabasePath(databasePath);
        // set geolocation database path
        webSettings.setGeolocationDatabasePath(databasePath);

        // The app cache setters are called only below API 33, where WebSettings still offers them;
        // the cache mode is set only inside this branch as well.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
            // enable app cache
            webSettings.setAppCacheEnabled(true);
            webSettings.setAppCachePath(this.getActivity()
                    .getDir("cache", Context.MODE_PRIVATE).getPath());
            webSettings.setAppCacheMaxSize(16777216);//16M
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
            }
        }

        // set file access
        webSettings.setAllowFileAccess(true);

        // set render priority
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        // On Lollipop and later WebView blocks mixed content by default; compatibility mode lets
        // HTTPS pages load some HTTP subresources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        //设置UA
        String ua = webSettings.getUserAgentString();
        // The formatted suffix, with 1630 put in place of %s, goes after the default string, so
        // everything the default agent reports is kept.
        ua = ua.concat(String.format(SDK_UA, 1630));
        webSettings.setUserAgentString(ua);

        // add javascript interface
        webView.addJavascriptInterface(new SanwoJsBridge(this), "android");

        // process download
        webView.setDownloadListener(new DownloadListener() {

            // Downloads are not handled inside the WebView: the URL is handed to whichever
            // activity views it. The early return covers a detached fragment, since startActivity
            // needs a host activity.
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype, long contentLength) {
                if (CommonWebFragment.this.getActivity() == null) {
                    return;
                }
                Uri uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            }
        });

        // add web view client
        this.webView.setWebViewClient(new WebViewClient() {
            // Web and file URLs load in this same WebView. Any other scheme becomes an ACTION_VIEW
            // intent that starts only if some activity resolves it; otherwise the link is dropped.
            // Returning true in every case means navigation through this path is always done here,
            // not by the WebView.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http:") || url.startsWith("https:") || url.startsWith("file:")) {
                    view.loadUrl(url);
                } else {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
                return true;
            }

            // Redirects return false so the WebView follows them itself. Other requests go to the
            // superclass, which forwards to the String overload above, so the scheme rules there
            // still apply.
            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (request.isRedirect()) {
                    return false;
                } else {
                    return super.shouldOverrideUrlLoading(view, request);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                LogUtil.d(TAG, "onReceivedError " + errorCode + " " + description);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Each SSL error goes to handleSslError, which queues the handler and resolves it
            // through the dialog or the ignore flag.
            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                LogUtil.d(TAG, "onReceivedSslError");
                handleSslError(view, handler, error);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                LogUtil.i(TAG, "onPageStarted: " + url);
            }

            // After each page the progress bar is hidden, the back and forward buttons follow the
            // history, and a result page starts the script query. The query also runs in browsing
            // mode, but callbackPayment ignores it there.
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
                LogUtil.i(TAG, "onPageFinished: " + url);
                updateBackAndForwardButton();
                tryParsePayResult(url);
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                LogUtil.i(TAG, "onLoadResource: " + url);
            }
        });

        // add web chrome client
        this.webView.setWebChromeClient(new WebChromeClient() {

            // Catches alerts starting with "--result--", the channel parsePayResultByWebPage uses
            // below KitKat. After the prefix is stripped, "1" reports success, "0" failure and
            // anything else nothing. In each of these cases the alert is cancelled instead of
            // shown; other alerts get default handling.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (!TextUtils.isEmpty(message) && message.startsWith("--result--")) {
                    String status = message.replace("--result--", "");
                    if("1".equals(status)){
                        callbackPayment(STATUS_PAY_SUCCESS);
                    }else if("0".equals(status)){
                        callbackPayment(STATUS_PAY_FAIL);
                    }
                    result.cancel();
                    return true;
                }

                return super.onJsAlert(view, url, message, result);
            }

            // The bar stays visible below 100 and is hidden at 100 or more.
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            // Empty titles leave the previous title in place.
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
            }

            // File chooser path for Lollipop and later. A callback still pending from an earlier
            // request is answered with null before being replaced, so that request is closed out
            // rather than left unanswered. Returning true tells the WebView the answer will come
            // later, from onActivityResult.
            public boolean onShowFileChooser(WebView webView,
                                             ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileParams) {
                if (mUploadFileLOLLIPOP != null) {
                    mUploadFileLOLLIPOP.onReceiveValue(null);
                }
                mUploadFileLOLLIPOP = filePathCallback;
                showFileChooser();
                return true;
            }

            // These overloads carry no @Override; they match the methods older WebView versions
            // call for file inputs. The shorter ones fill in defaults, but acceptType and capture
            // are not used, since showFileChooser always asks for any type.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                openFileChooser(valueCallback, "*/*", "Filedata");
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                openFileChooser(valueCallback, acceptType, "Filedata");
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                if (mUploadFile != null) {
                    mUploadFile.onReceiveValue(null);
                }
                mUploadFile = valueCallback;
                showFileChooser();
            }


        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle data = getArguments();
        String url = data.getString(KEY_URL);
        // Without a URL there is nothing to show, so the fragment closes before any loading or
        // mode setup.
        if (TextUtils.isEmpty(url)) {
            dismiss();
            return;
        }

        // Missing payment arguments mean browsing mode with empty ids.
        isPay = data.getBoolean(KEY_IS_PAY, false);
        orderId = data.getString(KEY_ORDER_ID, "");
        productId = data.getString(KEY_PRODUCT_ID, "");

        // In payment mode the toolbar is hidden and the scroll and fling handlers below are never
        // installed, so it stays hidden.
        bottomView.setVisibility(isPay ? View.GONE : View.VISIBLE);
        if (!isPay) {
            // add web view scroll changed callback
            if (this.webView instanceof ObservableWebView) {
                ((ObservableWebView) this.webView).setOnScrollChangedCallback(new ObservableWebView.OnScrollChangedCallback() {

                    @Override
                    public void onScroll(int dx, int dy, int oldx, int oldy) {
                        // diff is the vertical change since the last callback, positive when
                        // moving toward the bottom of the page. Distance builds up only in the
                        // direction that would flip the toolbar, and the threshold check runs
                        // before the addition. If HIDE_THRESHOLD were 100, three +40 scrolls with
                        // the toolbar visible would bring the total to 40, 80 and 120; the fourth
                        // callback sees 120 > 100, hides the toolbar and resets the total to 0.
                        int diff = dy - oldy;
                        // once the scrolled distance passes the threshold, hide or show the toolbar
                        if (scrolledDistance > HIDE_THRESHOLD && toolbarVisible) {
                            hideToolbar();
                            toolbarVisible = false;
                            scrolledDistance = 0;
                        } else if (scrolledDistance < -HIDE_THRESHOLD && !toolbarVisible) {
                            showToolbar();
                            toolbarVisible = true;
                            scrolledDistance = 0;
                        }
                        if ((toolbarVisible && diff > 0) || (!toolbarVisible && diff < 0)) {
                            scrolledDistance += diff;
                        }

                        // A page that cannot scroll either way always shows the toolbar, since no
                        // scroll could bring it back.
                        if (!webviewCanScrollVertically()) {
                            showToolbar();
                            toolbarVisible = true;
                            scrolledDistance = 0;
                        }
                    }
                });

                // Flings move the toolbar on pages too short to scroll. A negative velocityY is an
                // upward fling and hides the toolbar; a downward fling shows it, and each flip
                // resets the scroll total.
                final GestureDetector gestureDetector = new GestureDetector(getActivity(), new GestureDetector.SimpleOnGestureListener() {

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                        boolean isUp = velocityY < 0;
                        if (isUp && toolbarVisible) {
                            hideToolbar();
                            toolbarVisible = false;
                            scrolledDistance = 0;
                        } else if (!isUp && !toolbarVisible) {
                            showToolbar();
                            toolbarVisible = true;
                            scrolledDistance = 0;
                        }
                        return super.onFling(e1, e2, velocityX, velocityY);
                    }
                });

                // Touches reach the detector only while the page cannot scroll. Returning false
                // leaves every event to the WebView's own handling.
                this.webView.setOnTouchListener(new View.OnTouchListener() {

                    @SuppressLint("ClickableViewAccessibility")
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (!webviewCanScrollVertically()) {
                            gestureDetector.onTouchEvent(event);
                        }
                        return false;
                    }
                });
            }
        }

        this.webView.loadUrl(url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style is set before super.onCreate so the dialog created afterwards uses it.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Dialog);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Child views are removed before destroy; the WebView must not be used after this.
        if (this.webView != null) {
            this.webView.removeAllViews();
            this.webView.destroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Restores orientation only if onResume recorded one in this payment session.
        if (isPay && origOrientation != 0xFFFFFC00) {
            try {
                getActivity().setRequestedOrientation(origOrientation);
                LogUtil.e(TAG, "onPause, restore orientation=" + origOrientation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isPay) {
            try {
                // Reads the orientation declared for the host activity in its manifest entry,
                // keeps it for onPause, then forces portrait while the payment page is in front.
                // On any failure the exception is printed and the orientation is left as it is.
                ActivityInfo ai = getActivity().getPackageManager().getActivityInfo(getActivity().getComponentName(), PackageManager.GET_META_DATA);
                origOrientation = ai.screenOrientation;
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                LogUtil.e(TAG, "onResume, origOrientation=" + origOrientation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true when the back press is handled here. In payment mode with no history, or on a
     * result page, an unreported payment opens the exit confirmation; once a result has been
     * reported, false leaves the press to the caller. Otherwise back moves through web history.
     * Example: a payment starts on page A and moves to B; back returns to A, and back on A opens
     * the confirmation.
     */
    @Override
    protected boolean onBackPressed() {
        if (this.webView != null) {
            if (isPay) {
                boolean canGoBack = this.webView.canGoBack();
                if (!canGoBack) {
                    if (!alreadyCallback) {
                        showConfirmExitDialog();
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    String url = this.webView.getUrl();
                    if (isPayResultPage(url)) {
                        if (!alreadyCallback) {
                            showConfirmExitDialog();
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
            }

            if (this.webView.canGoBack()) {
                this.webView.goBack();
                return true;
            }
        }

        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Binds every view first, because initWeb and updateBackAndForwardButton use them right
        // away.
        this.closeView = view.findViewById(Resource.id.dg_web_close);
        this.titleView = view.findViewById(Resource.id.dg_web_title);
        this.bottomView = view.findViewById(Resource.id.dg_web_bottom);
        this.backView = view.findViewById(Resource.id.dg_web_back);
        this.forwardView = view.findViewById(Resource.id.dg_web_forward);
        this.refreshView = view.findViewById(Resource.id.dg_web_refresh);
        this.webView = view.findViewById(Resource.id.dg_webview);
        this.progressBar = view.findViewById(Resource.id.dg_web_progressbar);

        this.closeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Before any report in payment mode, closing needs confirmation; otherwise it
                // dismisses at once.
                if (isPay && !alreadyCallback) {
                    showConfirmExitDialog();
                } else {
                    dismiss();
                }
            }
        });

        backView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });

        forwardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (webView.canGoForward()) {
                    webView.goForward();
                }
            }
        });

        refreshView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });

        initWeb();
        // Sets the buttons from the history before the first page loads; onPageFinished keeps them
        // current afterwards.
        updateBackAndForwardButton();
    }

    /**
     * True if the page can scroll up or down by any amount.
     */
    private boolean webviewCanScrollVertically() {
        return this.webView.canScrollVertically(-1) || this.webView.canScrollVertically(1);
    }

    private void hideToolbar() {
        // Slides the toolbar down by its own height, speeding up as it goes; showToolbar slides it
        // back to zero, slowing down. Only translationY is animated, so the layout stays the same.
        Interpolator interpolator = new AccelerateInterpolator(2);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(bottomView, "translationY", bottomView.getHeight());
        alpha.setInterpolator(interpolator);
        alpha.start();
    }

    private void showToolbar() {
        Interpolator interpolator = new DecelerateInterpolator(2);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(bottomView, "translationY", 0);
        alpha.setInterpolator(interpolator);
        alpha.start();
    }

    private void addPendingSslErrorHandler(SslErrorHandler handler) {
        pendingSslErrorHandlers.add(handler);
    }

    /**
     * Drains the queue from the head, cancelling each handler when result is 0 and proceeding for
     * any other value; a null entry stops the drain. Each handler is removed before it is
     * answered, so it is answered once, even if handleSslError queues more during the drain.
     */
    private void handlePendingSslErrors(int result) {
        while (pendingSslErrorHandlers.size() > 0) {
            SslErrorHandler handler = pendingSslErrorHandlers.remove(0);
            if (handler != null) {
                if (result == 0) {
                    handler.cancel();
                } else {
                    handler.proceed();
                }
            } else {
                break;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void handleSslError(WebView view, SslErrorHandler handler, SslError error) {
        // With no live host activity there is nobody to ask, so the request is cancelled.
        if (getActivity() == null || getActivity().isFinishing()) {
            handler.cancel();
            return;
        }

        // After the user chose to ignore, every later error proceeds at once without a dialog, for
        // the rest of this fragment's life.
        if (ignoreSslError) {
            addPendingSslErrorHandler(handler);
            handlePendingSslErrors(1);
            return;
        }

        // While the dialog is showing, new errors only join the queue, and one button press
        // answers all of them. Example: three resources fail while it is open; a single "continue"
        // press proceeds all three.
        addPendingSslErrorHandler(handler);
        if (sslErrorDialog != null && sslErrorDialog.isShowing()) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(StringResUtil.get("ssl_cert_error_tips"));
        // Continue proceeds the queued errors only; the next error shows the dialog again.
        builder.setPositiveButton(StringResUtil.get("ssl_cert_error_continue"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handlePendingSslErrors(1);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(StringResUtil.get("tips_cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handlePendingSslErrors(0);
                dialog.dismiss();
            }
        });
        // Ignore proceeds the queue and also sets ignoreSslError, so later errors skip the dialog.
        builder.setNeutralButton(StringResUtil.get("ssl_cert_error_ignore"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ignoreSslError = true;
                handlePendingSslErrors(1);
                dialog.dismiss();
            }
        });
        // Back on the dialog counts as cancel; acting only on ACTION_UP handles each press once.
        builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        handlePendingSslErrors(0);
                        dialog.dismiss();
                        return true;
                    }
                }
                return false;
            }
        });
        sslErrorDialog = builder.create();
        // The window is made unfocusable before show, given the activity's system UI visibility
        // flags, and then made focusable again, so showing the dialog keeps the activity's system
        // bar state.
        sslErrorDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        sslErrorDialog.show();
        sslErrorDialog.getWindow().getDecorView().setSystemUiVisibility(getActivity().getWindow().getDecorView().getSystemUiVisibility());
        sslErrorDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
    }

    private void updateBackAndForwardButton() {
        this.backView.setEnabled(this.webView.canGoBack());
        this.forwardView.setEnabled(this.webView.canGoForward());
    }

    /**
     * Uses the WebView's current URL; it returns false when there is no WebView or no URL.
     */
    private boolean tryParsePayResult() {
        if (webView != null) {
            String url = webView.getUrl();
            if (!TextUtils.isEmpty(url)) {
                return tryParsePayResult(url);
            }
        }
        return false;
    }

    /**
     * Starts the query only on result pages and returns whether it did.
     */
    private boolean tryParsePayResult(String url) {
        boolean pr = isPayResultPage(url);
        if (pr) {
            parsePayResultByWebPage(url);
            return true;
        }
        return false;
    }

    /**
     * A result page is recognised only by this substring anywhere in the URL, including its query
     * string; null or empty gives false.
     */
    private boolean isPayResultPage(String url) {
        boolean result = false;
        if (!TextUtils.isEmpty(url)) {
            result = url.contains("/tdp/result");
        }
        return result;
    }

    /**
     * Logs the first stack frame above this method whose name does not begin with "access$", and
     * prints the full trace. It returns true if a result was already reported or a query started,
     * and false for other pages.
     */
    private boolean parsePayResultByWebPage(String url) {
        String caller = "";
        try {
            Throwable ex = new Throwable();
            StackTraceElement[] stackElements = ex.getStackTrace();
            for (int i = 1; i < stackElements.length; i++) {
                String methodName = stackElements[i].getMethodName();
                if (!TextUtils.isEmpty(methodName) && !methodName.startsWith("access$")) {
                    caller = stackElements[i].getClassName() + "." + methodName + ":" + stackElements[i].getLineNumber();
                    break;
                }
            }
            ex.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.i(TAG, "parseResultByWebPage, caller=" + caller + ", " + url);

        if (alreadyCallback) {
            return true;
        }

        boolean isPR = isPayResultPage(url);
        if (!isPR) {
            return false;
        }

        // On KitKat and later the page's value comes back through evaluateJavascript's callback;
        // only "1" and "0" lead to a report. Older versions run an alert that onJsAlert
        // intercepts. Either way the answer arrives later, which is why
        // dismissWithPayResultEnsured waits before its fallback.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            LogUtil.i(TAG, "evaluateJs start=" + System.currentTimeMillis());
            webView.evaluateJavascript("javascript:getResult();" ,new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String value) {
                    Log.i(TAG, "getResultByJs:" + value);
                    if("1".equals(value)){
                        callbackPayment(STATUS_PAY_SUCCESS);
                    }else if("0".equals(value)){
                        callbackPayment(STATUS_PAY_FAIL);
                    }
                }
            });
        }else{
            webView.loadUrl("javascript:alert('--result--' + getResult());");
        }
        return true;
    }

    /**
     * Closes the fragment once a payment result is sure to be reported. Browsing mode, or a result
     * already reported, dismisses at once. Otherwise the current page is queried again, and after
     * 300 ms on the main looper the given status is reported unless the page answered first.
     * Example: cancelling on a result page whose script returns "1" in time reports success; on
     * any other page, cancel is reported after 300 ms.
     */
    private void dismissWithPayResultEnsured(int status) {
        if (!isPay) {
            dismiss();
        } else {
            if (alreadyCallback) {
                dismiss();
            } else {
                tryParsePayResult();
                final int finalStatus = status;
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(!alreadyCallback){
                            callbackPayment(finalStatus);
                        }
                        dismiss();
                    }
                }, 300);
            }
        }
    }

    /**
     * alreadyCallback is set before PayPluginManager is called, so a repeat call, even one made
     * during that call, finds it set and reports nothing. Failure is always sent as code 0 with
     * "failed".
     */
    private void callbackPayment(int status) {
        if (isPay && !alreadyCallback) {
            alreadyCallback = true;
            switch (status) {
                case STATUS_PAY_CANCEL:
                    PayPluginManager.getInstance().onPayCancel();
                    break;
                case STATUS_PAY_FAIL:
                    PayPluginManager.getInstance().onPayFailure(0, "failed");
                    break;
                case STATUS_PAY_SUCCESS:
                    PayPluginManager.getInstance().onPaySuccess(orderId, productId);
                    break;
            }
        }
    }

    private void showConfirmExitDialog() {
        // Only a result of 1 closes the page; any other result keeps it open. If a result is
        // already reported, it dismisses directly; otherwise cancel is the fallback status.
        CommonTipsFragment.show(getActivity(), StringResUtil.get("pay_exit_tips"), true, new AbstractTipsFragment.OnCompleteListener() {
            @Override
            public void onComplete(int result) {
                if (result == 1) {
                    if (alreadyCallback) {
                        dismiss();
                    } else {
                        dismissWithPayResultEnsured(STATUS_PAY_CANCEL);
                    }
                }
            }
        });
    }

    /**
     * Pending chooser callbacks, one per WebView API style; null means no request is waiting.
     */
    private ValueCallback<Uri> mUploadFile;
    private ValueCallback<Uri[]> mUploadFileLOLLIPOP;

    private void showFileChooser() {
        // Asks for any openable content; the chooser title is fixed.
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_REQUESTCODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the low 16 bits are compared, so the code still matches if extra routing bits are
        // set above them.
        if ((requestCode & 0xFFFF) == FILECHOOSER_REQUESTCODE) {
            Uri o = null;
            // A cancelled pick or missing data gives null, which is passed on and ends the request
            // with no file.
            Uri originOut = data == null || resultCode != Activity.RESULT_OK ? null : data.getData();

            String path = null;
            if (originOut != null) {
                // The picked content Uri is resolved to a file path and handed to the page as a
                // file Uri.
                path = PhotoUriHelper.getRealPathFromUri(context, originOut);
                o = Uri.fromFile(new File(path));
            }

            // The older single-Uri callback is answered first; each is cleared after use so the
            // next chooser starts clean.
            if (mUploadFile != null) {
                mUploadFile.onReceiveValue(o);
                mUploadFile = null;
            } else if (mUploadFileLOLLIPOP != null) {
                if (o != null) {
                    mUploadFileLOLLIPOP.onReceiveValue(new Uri[]{o});
                } else {
                    mUploadFileLOLLIPOP.onReceiveValue(null);
                }
                mUploadFileLOLLIPOP = null;
            }
        }
    }

    /**
     * Exposed to page script under the name "android" by initWeb. It keeps a reference to its
     * fragment and calls its private methods.
     */
    private static class SanwoJsBridge {
        private CommonWebFragment fragment;

        public SanwoJsBridge(CommonWebFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Bridge calls arrive off the main thread, so the close is posted to the main looper. A
         * page closing itself counts as failure unless a result was already reported or the result
         * page answers within the delay.
         */
        @JavascriptInterface
        public void closeDialog() {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    fragment.dismissWithPayResultEnsured(STATUS_PAY_FAIL);
                }
            });
        }
    }
}
