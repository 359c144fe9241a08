/*
 * A WebView subclass that reports page lifecycle events to one listener and stops login, logout
 * and register pages so the host can handle them. It also replaces a page with a local error page
 * when the network is down or a load fails. init sets up a custom client, a chrome client, two
 * script bridges on API 17 and later, JavaScript and DOM storage. URLs passed to loadUrl(url,
 * true) go into a shared list, and when one of them finishes loading the history is cleared. The
 * client keeps the last failed URL so retry() or refresh() can load it again. The loading flag,
 * set between page start and finish, makes goBack do nothing while a page loads.
 */
package com.meltavex.mobile.tinyclient.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.JavascriptInterface;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.meltavex.mobile.rmsdk.core.utils.LocalizationUtil;
import com.meltavex.mobile.rmsdk.core.utils.ViewUtils;
import com.meltavex.mobile.tinyclient.utils.TinyClientUtil;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * 把webView内的通讯结果回调给监听者处理
 */
public class RenRenWebView extends WebView{
    private static final String TAG = "RenRenWebView";
    private static final boolean DEBUG = false;
    private static final String ERROR_FILE_NAME = "error.html";
    /**
     * Kept for the network check and the proxy calls, both of which happen again on every load.
     */
    private Context mContext;
    private RenRenWebViewActionListener mActionListener;  //回调接口
    private RenRenWebViewClient mWebViewClient;
    private String mCurrentUrl;  //当前加载的url
    /**
     * True from the online path of onPageStarted until onPageFinished. The offline path returns
     * before setting it.
     */
    private boolean loading;
    // 加入该列表的页面加载完成后，清空历史记录
    private ArrayList<String> clearAfterList;
    /**
     * Compared by exact string with the current URL in checkIfHomePageUrl to fire
     * onBackToHomePage.
     */
    private String mHomePage; //主页面url
    private LocalizationUtil localizationUtil;

    public RenRenWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public RenRenWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RenRenWebView(Context context) {
        super(context);
        init(context);
    }

    public String getCurrentUrl() {
        return mCurrentUrl;
    }

    /**
     * The client is created before the bridges are added, because the retry bridge calls into
     * mWebViewClient. The error template is read here so the first error page does not have to
     * read the asset.
     */
    private void init(final Context context) {
        ViewUtils.enableWebViewProxy(context);
        mContext = context;
        localizationUtil = LocalizationUtil.getInstance(context);
        mWebViewClient = new RenRenWebViewClient();
        mWebViewClient.loadErrorContent();
        setScrollContainer(true);
        this.setWebViewClient(mWebViewClient);
        this.setWebChromeClient(new RenRenWebChromeClient());
        this.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // Before API 17 a page's script reaches every public method of these objects, and through
        // them the whole app, so they are only added where just @JavascriptInterface methods show.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            this.addJavascriptInterface(new Object() {
                // the error page calls it from the web view's script thread
                @JavascriptInterface
                public void retry() {
                    // Bridge calls arrive off the UI thread, so retry is posted back to the view's
                    // thread, where loadUrl has to run.
                    post(new Runnable() {
                        public void run() {
                            mWebViewClient.retry();
                        }
                    });
                }
            }, "androidutil");
            this.addJavascriptInterface(new Object() {
                @JavascriptInterface
                public void textareaFocus() {
                    if (mActionListener != null) {
                        mActionListener.textareaFocus();
                    }
                }
                @JavascriptInterface
                public void textareaBlur() {
                    if (mActionListener != null) {
                        mActionListener.textareaBlur();
                    }
                }
            }, "clientUtil");
        }
        // JavaScript must be on for the bridges and for the error page's retry action to work.
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        setDomStorageEnabled(webSettings, true);
    }

    /**
     * 与外部交互的回调接口
     *
     */
    public static interface RenRenWebViewActionListener {
        public void textareaFocus();
        public void textareaBlur();
        public void onLoadPageStart();
        public void onLoadPageInProgress(int progress);
        public void onLoadPageStop();
        public void onLoadPageError(String errorMessage);
        public void onLogin(String currentUrl);
        public void onLogout(String currentUrl);
        public void onRegister(String currentUrl);
        public void onBackToHomePage();
    }

    /**
     * 注册回调接口
     *
     */
    public void setRenRenWebViewActionListener(RenRenWebViewActionListener l) {
        this.mActionListener = l;
    }

    /**
     * 设置主页面URL
     */
    public void setHomePage(String homePage) throws Exception {
        // An empty or null URL throws RuntimeException even though the method declares Exception.
        if (TextUtils.isEmpty(homePage)) {
            throw new RuntimeException("主页面URL不能为空");
        }
        mHomePage = homePage;
    }

    /**
     * 获取主页面URL
     */
    public String getHomePage() {
        return mHomePage;
    }

    /**
     * 显示主页，并且清空历史记录
     */
    public void startHomePage() throws Exception {
        if (TextUtils.isEmpty(mHomePage)) {
            throw new RuntimeException("主页面URL不能为空");
        }
        LOGD("[[startHomePage]] load home page = " + mHomePage);
        // Passing true records the home page in clearAfterList, so history is wiped when it
        // finishes and it becomes the oldest entry.
        loadUrl(mHomePage, true);
    }

    /**
     * 显示主页，并且清空历史记录
     * @param homePage
     */
    public void startHomePage(String homePage) throws Exception {
        setHomePage(homePage);
        startHomePage();
    }

    @Override
    public void goBack() {
        // The request is ignored when there is no history or a page is still loading. After moving
        // back, the view checks whether it reached the home page.
        if (canGoBack()) {
            if (!loading) {
                super.goBack();
                checkIfHomePageUrl();
            }
        }
    }

    public void checkURL() {
        checkLogin();
    }

    /**
     * Looks at the entry just before the current one (index size-2). If it is a login or register
     * page, the view jumps back two steps. Example: history [home, login, data:] has size 3, so
     * index 1 is login, and goBackOrForward(-2) lands on home.
     */
    public void checkLogin() {
        String url = null;
        final WebBackForwardList list = this.copyBackForwardList();
        if (list != null) {
            final int size = list.getSize();
            if (size > 1) {
                final WebHistoryItem item = list.getItemAtIndex(size - 2);
                url = item.getUrl();
            }
        }
        if (url != null && (mWebViewClient.isLoginUrl(url) || mWebViewClient.isRegisterUrl(url))) {
            this.goBackOrForward(-2);
        }
    }

    public void refresh() {
        LOGD("[[RenRenWebView]] refresh");
        // retry returns false when no failed URL is stored, and only then is the current page
        // reloaded.
        if (!mWebViewClient.retry()) {
            reload();
        }
    }

    @Override
    public void goBackOrForward(int steps) {
        // Runs the home-page check here too, so checkLogin's two-step jump also notifies the
        // listener.
        super.goBackOrForward(steps);
        checkIfHomePageUrl();
    }

    @Override
    public void goForward() {
        super.goForward();
    }

    /**
     * The proxy is enabled again before every load, not only once in init.
     */
    public void loadUrl(String url, boolean clearHistoryAfter) {
        if (clearHistoryAfter) {
            addToClearAfterList(url);
        }
        ViewUtils.enableWebViewProxy(mContext);
        this.loadUrl(url);
    }

    /**
     * 加入队列后即不再是后果历史页面
     */
    private void addToClearAfterList(String url) {
        if (clearAfterList == null) {
            clearAfterList = new ArrayList<String>();
        }
        // Stored decoded, as onPageFinished also decodes before comparing, so "a%20b" and "a b"
        // both match as "a b". Duplicates are kept, and any match clears the whole list.
        clearAfterList.add(URLDecoder.decode(url));
    }

    /**
     * WebView内容显示的生命周期监听
     *
     */
    private class RenRenWebViewClient extends WebViewClient {
        //WebView重新尝试加载的url
        private String mRetryUrl;
        // 登录、登出、注册页面URL
        private static final String LOGIN_URL_KEY = "http://m.portal.example/login";
        private static final String LOGOUT_URL_KEY = "http://m.portal.example/logout";
        private static final String REGISTER_URL = "http://m.portal.example/register";
        //调测登录页
        private static final String LOGIN_URL_KEY_DEBUG = "http://test1.portal.example/login";

        /**
         * The error asset split on the separator. loadErrorPage places three messages between
         * pieces 0 to 3, so it expects four pieces.
         */
        private String[] mErrorContent;

        /**
         * Prefix match. The debug login prefix counts only when DEBUG is true.
         */
        boolean isLoginUrl(String url) {
            return (url.startsWith(LOGIN_URL_KEY) || isDebugLogin(url));
        }

        boolean isRegisterUrl(String url){
            return url.startsWith(REGISTER_URL);
        }
        
        private boolean isDebugLogin(String url) {

            return DEBUG && url.startsWith(LOGIN_URL_KEY_DEBUG);

        }

        /**
         * Loads the stored URL with history clearing and then forgets it, so a second call returns
         * false unless another failure is stored in between.
         */
        boolean retry() {
            boolean result = true;
            LOGD("[[Retry]] url = " + mRetryUrl);
            if (mRetryUrl != null) {
                loadUrl(mRetryUrl, true);
                mRetryUrl = null;
            } else {
                result = false;
            }
            return result;
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url,
                boolean isReload) {
            // A login or register page in history is blanked with empty data, which adds a data:
            // entry. The check below sees that entry and runs checkURL to step back past the login
            // page.
            if(isLoginUrl(url) || isRegisterUrl(url)) {
                view.clearView();
                view.loadData("","text/html","UTF-8");
            }
            if (url.startsWith("data:text/html;UTF-8")) {
                checkURL();
            }
            super.doUpdateVisitedHistory(view, url, isReload);

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            LOGD("[[onPageStarted]] url = " + url);
            // Offline path. The URL is queued for history clearing, and unless it is a data: page
            // such as the error page itself, it is saved for retry and replaced by the error page.
            // The data: check keeps the error page from triggering another error page. The early
            // return skips the loading flag and all listener callbacks.
            if (!TinyClientUtil.checkNetworkAvailable(mContext)) {
                LOGD("[[onPageStarted]] >>>>> show offline page >>>>");
                super.onPageStarted(view, url, favicon);
                addToClearAfterList(url);

                if (url == null || !url.startsWith("data:text/html;UTF-8")) {
                    mRetryUrl = url;
                    LOGD("[[onPageStarted]] mRetryUrl :" + mRetryUrl);
                    loadErrorPage(view,
                            localizationUtil.getString("cant_detect_network_error"),
                            localizationUtil.getString("network_error_check"),
                            localizationUtil.getString("network_checked_retry"));
                }
                return;
            }
            ViewUtils.enableWebViewProxy(mContext);
            loading = true;
            mCurrentUrl = url;
            LOGD("[[onPageStarted]] mCurrent Url = " + mCurrentUrl);
            if (!TextUtils.isEmpty(url)) {
                if (mActionListener != null) {
                    // Login, logout and register loads are stopped and passed to the host. They
                    // never produce onLoadPageStart.
                    if (isLoginUrl(url)) {
                        //middle layer should handle login
                        view.stopLoading();
                        mActionListener.onLogin(mCurrentUrl);
                    } else if (url.startsWith(LOGOUT_URL_KEY)) {
                        view.stopLoading();
                        mActionListener.onLogout(mCurrentUrl);
                    } else if (isRegisterUrl(url)) {
	                                                  // middle layer should handle register
                        view.stopLoading();
                        mActionListener.onRegister(mCurrentUrl);
                    } else {
                        mActionListener.onLoadPageStart();
                        super.onPageStarted(view, mCurrentUrl, favicon);
                    }
                } else {
                    LOGD("[[onPageStarted]] loading url by system >>>>");
                    super.onPageStarted(view, mCurrentUrl, favicon);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LOGD("[[onPageFinished]] " + url);
            // Reset even when the URL is empty, so goBack is not left blocked.
            loading = false;
            if (!TextUtils.isEmpty(url)) {
                mCurrentUrl = url;
                // A match empties the list and clears history, which leaves the finished page as
                // the oldest entry.
                if (clearAfterList != null  && clearAfterList.contains(URLDecoder.decode(url))) {
                    clearAfterList.clear();
                    // this will clear history and stop return way
                    clearHistory();
                }
                if (mActionListener != null) {

                    mActionListener.onLoadPageStop();
                }
            }
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                String description, String failingUrl) {
            // The failing URL is saved for retry. Only the description is shown, and the other two
            // message slots stay empty.
            mRetryUrl = failingUrl;
            loadErrorPage(view, description, null, null);
            LOGD("[[onReceiveError]] errorCode: " + errorCode);
            LOGD("[[onReceiveError]] description: " + description);
            LOGD("[[onReceiveError]] failingUrl: " + failingUrl);
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        /**
         * Reads the asset only while the content is still null, and percent-encodes it with
         * Uri.encode before splitting. If reading fails, the content stays null and the stack
         * trace is printed.
         */
        public void loadErrorContent() {
            if (mErrorContent == null) {
                try {
                    InputStream is = RenRenWebView.this.getContext()
                            .getAssets().open(ERROR_FILE_NAME);
                    try {
                        mErrorContent = Uri.encode(
                                new String(TinyClientUtil.toByteArray(is), "UTF-8"))
                                .split("error_message_separator");
                    } finally {
                        is.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void loadErrorPage(WebView view, String errorMessage1,
                String errorMessage2, String errorMessage3) {
            // The current load is stopped and the view blanked before the error page loads. Null
            // messages become empty strings so the text "null" never appears in the page.
            view.stopLoading();
            view.clearView();
            view.loadData("","text/html","UTF-8");
            if (mErrorContent == null) {
                loadErrorContent();
            }
            errorMessage1 = errorMessage1 == null ? "" : errorMessage1;
            errorMessage2 = errorMessage2 == null ? "" : errorMessage2;
            errorMessage3 = errorMessage3 == null ? "" : errorMessage3;
            String content = mErrorContent[0] + errorMessage1
                    + mErrorContent[1] + errorMessage2 + mErrorContent[2]
                    + errorMessage3 + mErrorContent[3];
            view.loadData(content, "text/html", "UTF-8");
        }

    }

    /**
     * Calls setDomStorageEnabled through reflection and catches every listed failure, so it never
     * throws. A missing method is only logged when DEBUG is on.
     */
    private void setDomStorageEnabled(WebSettings webSettings, boolean status) {
        try {
            Method method = webSettings.getClass().getDeclaredMethod("setDomStorageEnabled", new Class[] {boolean.class});
            method.setAccessible(true);
            method.invoke(webSettings, status);
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            LOGD("No dom storage enable method, may be SDK Version < 7");
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    private class RenRenWebChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Passes the progress value (0 to 100) straight to the listener.
            super.onProgressChanged(view, newProgress);
            if (mActionListener != null) {
                mActionListener.onLoadPageInProgress(newProgress);
            }
        }
    }

    /**
     * Uses exact equality with mHomePage, without the decoding applied to clearAfterList, so a
     * differently encoded form of the same URL does not match.
     */
    private void checkIfHomePageUrl() {
        final String url = getUrl();
        if (!TextUtils.isEmpty(url) && url.equals(mHomePage) && mActionListener != null) {
            mActionListener.onBackToHomePage();
        }
    }
    /**
     * Writes to the log only when the constant DEBUG is true.
     */
    private final static void LOGD(String msg) {
        if (DEBUG) {
            Log.d(TAG, msg);
        }
    }

}
