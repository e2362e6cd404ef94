/*
 * Browses four web pages in tabs that share a single WebView, with image buttons for back,
 * forward, home, refresh and quit. A single TabFactory creates the WebView with a fixed id, and
 * onCreate then looks it up by that id. Switching tabs loads that tab's page, selected by the p
 * parameter from 1 to 4, and clears the WebView history. The back key goes back in the page
 * history when possible and otherwise opens the quit confirmation, which ends the whole process.
 * onResume and onPause report to the Umeng analytics agent.
 */
package com.raldazo.atools.ui.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.raldazo.atools.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 分标签页浏览在线网页内容
 *
 */
public class WebActivity extends Activity {

    private TabHost tabHost;
    private WebView webView;
    private ImageView imageViewLeft, imageViewRight, imageViewHome, imageViewRefresh, imageViewQuit;

    static final String url = "http://www.web-tools.example:8000/atools.php";
    /**
     * Must equal TabFactory.webview, because onCreate finds the factory-built WebView with
     * findViewById using this id.
     */
    static final int webview = 0x0100;


    //友盟统计分析使用
    @Override
    public void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause so the analytics agent sees each visible period of
        // this activity.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        //标签按钮
        try {
            tabHost = (TabHost) this.findViewById(R.id.TabHost01);
            // setup() is required before addTab when the TabHost comes from a layout rather than a
            // TabActivity.
            tabHost.setup();
            // One factory, so the four tabs share its one WebView.
            TabFactory tabFactory = new TabFactory(this);
            tabHost.addTab(tabHost.newTabSpec("tab1").setContent(tabFactory).setIndicator("行业资讯"));
            tabHost.addTab(tabHost.newTabSpec("tab2").setContent(tabFactory).setIndicator("资料"));
            tabHost.addTab(tabHost.newTabSpec("tab3").setContent(tabFactory).setIndicator("在线工具"));
            tabHost.addTab(tabHost.newTabSpec("tab4").setContent(tabFactory).setIndicator("好东西"));
            // Runs before the tab-change listener is set, so it loads nothing; the first page is
            // loaded near the end of onCreate instead.
            tabHost.setCurrentTab(0);

            TabWidget tabWidget = tabHost.getTabWidget();
            for (int i = 0; i < tabWidget.getChildCount(); i++) {
                // Sets each tab indicator's height to 100 pixels.
                tabWidget.getChildAt(i).getLayoutParams().height = 100;

            }

        } catch (Exception ex) {
            // Any failure while building the tabs is only printed, and onCreate continues.
            ex.printStackTrace();
        }

        //标签按钮按下时执行操作
        TabHost.OnTabChangeListener changeList = new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // Each tab id maps to one p value: tab1 to p=1, tab2 to p=2, tab3 to p=3 and tab4
                // to p=4.
                if (tabId.equals("tab1")) {
                    webView.loadUrl("http://www.web-tools.example:8000/atools.php?p=1");
                } else if (tabId.equals("tab2")) {
                    webView.loadUrl("http://www.web-tools.example:8000/atools.php?p=2");
                } else if (tabId.equals("tab3")) {
                    webView.loadUrl("http://www.web-tools.example:8000/atools.php?p=3");
                } else if (tabId.equals("tab4")) {
                    webView.loadUrl("http://www.web-tools.example:8000/atools.php?p=4");
                }
                // Drops the back/forward list after the new tab's load starts, so that Back and
                // canGoBack are not meant to lead into the previous tab's pages.
                webView.clearHistory();
            }

        };
        // The listener reads the webView field, which is assigned later in onCreate; tab changes
        // only arrive after onCreate returns, so the field is set by then.
        tabHost.setOnTabChangedListener(changeList);

        //返回上一页按钮
        imageViewLeft = (ImageView) findViewById(R.id.btnleft);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Has no effect when the WebView has no earlier page.
                webView.goBack();
            }
        });

        //前进下一页按钮
        imageViewRight = (ImageView) findViewById(R.id.btnright);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.goForward();
            }
        });

        //返回首页按钮
        imageViewHome = (ImageView) findViewById(R.id.btnhome);
        imageViewHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tab index 0 to 3 follows the order in which the tabs were added, so index 0 maps
                // to p=1; unlike a tab change, Home keeps the history.
                int currId = tabHost.getCurrentTab();
                switch (currId) {
                    case 0:
                        webView.loadUrl("http://www.web-tools.example:8000/atools.php?p=1");
                        break;
                    case 1:
                        webView.loadUrl("http://www.web-tools.example:8000/atools.php?p=2");
                        break;
                    case 2:
                        webView.loadUrl("http://www.web-tools.example:8000/atools.php?p=3");
                        break;
                    case 3:
                        webView.loadUrl("http://www.web-tools.example:8000/atools.php?p=4");
                        break;
                }
            }
        });

        //刷新网页按钮
        imageViewRefresh = (ImageView) findViewById(R.id.btnrefresh);
        imageViewRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
            }
        });

        //退出按钮
        imageViewQuit = (ImageView) findViewById(R.id.btnquit);
        imageViewQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                quitConfirm();
            }
        });

        //网页
        webView = (WebView) findViewById(webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Loads tab1's page directly, because the initial setCurrentTab(0) fired before any
        // listener was attached.
        webView.loadUrl("http://www.web-tools.example:8000/atools.php?p=1");

    }


    /**
     * 退出确认方法
     */
    protected void quitConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要退出吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Ends the whole process instead of finishing only this activity.
                System.exit(0);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }


    // 返回键：网页可后退时后退，否则弹出退出确认；始终返回false
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Ignores auto-repeat events while the key is held, so one press goes back at most one
        // page or opens one dialog.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                quitConfirm();
            }
        }
        return false;
    }

    /**
     * 实现TabHost中嵌套WebView的关键
     *
     */
    public static class TabFactory implements TabHost.TabContentFactory {
        /**
         * Cached on the first call and returned for every later tag, which is how all four tabs
         * show the same view.
         */
        private WebView webView;
        private Context con;
        static final int webview = 0x0100;


        public TabFactory(Context context) {
            con = context;
        }

        @Override
        public View createTabContent(String tag) {


            // Built only once; the tag is ignored, so a second factory would create a second,
            // separate WebView.
            if (webView == null) {
                webView = new WebView(con);
                // Gives the WebView the id that WebActivity.onCreate looks up.
                webView.setId(webview);

                webView.getSettings().setJavaScriptEnabled(true);
                // 如果不设置WebViewClient，请求会跳转系统浏览器
                webView.setWebViewClient(new WebViewClient() {

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // 在当前WebView中加载跳转的url
                        view.loadUrl(url);
                        // Returning true after loadUrl keeps every followed link inside this
                        // WebView.
                        return true;
                    }
                });
            }
            return webView;
        }
    }

}
