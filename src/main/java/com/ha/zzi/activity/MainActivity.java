/*
 * Builds the app's main screen: a tab strip over a pager of six fragments, a left drawer with
 * account, push, auto-reserve, banner and version controls, and a cover layer in which one extra
 * fragment at a time is shown over the pager. Drawer data is loaded by background tasks that read
 * the shared ZziApplication.userData and versionData and write back into the drawer views. View
 * tags ("LOADED") mark loads that should run only once. Incoming intents, the top image and tab
 * taps are turned into commands that reach fragments as onActivityResult calls with request codes,
 * not as activity results. The cover fragment, when visible, takes precedence over the pager for
 * results and for the back key.
 */
package com.ha.zzi.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ha.HungryAppSdk;
import com.ha.activity.HaWebViewActivity;
import com.ha.dialog2.CloseDialog;
import com.ha.dialog2.IntroBannerDialog;
import com.ha.template.BaseOkDialog;
import com.ha.template.HaFragmentActivity;
import com.ha.util.BannerManager;
import com.ha.util.DebugLog;
import com.ha.util.GcmManager;
import com.ha.util.HaUtils;
import com.ha.util.PreferenceHelper;
import com.ha.util.ResultHandler;
import com.ha.util.StringUtil;
import com.ha.util.UrlParams;
import com.ha.util.ViewUtils;
import com.ha.view.HaViewPager;
import com.ha.view.PagerSlidingTabStrip;
import com.ha.view.ScalableLayout;
import com.ha.view.SwitchButton;
import com.ha.zzi.R;
import com.ha.zzi.ZziApplication;
import com.ha.zzi.ZziConstants;
import com.ha.zzi.adapter.LeftDrawerBannerAdapter;
import com.ha.zzi.adapter.TabFragmentAdapter;
import com.ha.app.data.AccountServer;
import com.ha.app.data.BaseServer;
import com.ha.zzi.dialog.AutoReserveDialog;
import com.ha.zzi.dialog.SignOutDialog;
import com.ha.coupon.fragment.CashbookFragment;
import com.ha.coupon.fragment.GameListFragment;
import com.ha.coupon.fragment.ReservationTabFragment;
import com.ha.coupon.fragment.WebViewFragment;
import com.ha.social.FacebookLikeLauncher;
import com.ha.social.SocialLoginManager;
import com.ha.zzi.model.VersionData;
import com.ha.app.util.ProgressTask;
import com.ha.app.util.WebUtils;
import com.igaworks.IgawCommon;

import java.util.ArrayList;

/**
 * The activity is its own drawer, click and checked-change listener, so onClick and
 * onCheckedChanged dispatch on the view id, and every view that uses them must have its id listed
 * in those switches.
 */
public class MainActivity extends HaFragmentActivity implements DrawerLayout.DrawerListener,View.OnClickListener,CompoundButton.OnCheckedChangeListener {

    public static final String TAG = "MainActivity";
    /**
     * Request code that is never used to start an activity: it is passed straight to a pager
     * fragment's onActivityResult when its tab is tapped while already selected, or when a deep
     * link selects that tab.
     */
    public static final int REQUEST_TAB_CLICK = 51241;

    private HaViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private TabFragmentAdapter pagerAdapter;
    private UpdateReceiver updateReceiver;
    /**
     * Holds the fragment last shown by showFragment; it is not cleared when hidden, so "showing"
     * must also check isHidden, as isCoverFragmentShowing does.
     */
    private Fragment coverFragment;

    private View menuButton;
    private View cashbookButton;
    private View myGameButton;
    private ScalableLayout agreeLayout;
    private ScalableLayout withdrawalLayout;
    /**
     * This group and the other drawer fields below are assigned only when user data exists in
     * onCreate; otherwise they stay null, which is why the async callbacks and onResume test them
     * before use.
     */
    ScalableLayout nicknameLayout;
    TextView nicknameText;
    View nicknameProgress;
    TextView pointText;
    View pointProgress;
    View pointContainer;
    private ImageView gradeIcon;
    private TextView versionText;
    private TextView phoneText;
    private TextView pushCommunityLabel;
    private TextView autoReserveLabel;
    private Button noticeButton;
    private Button qnaButton;
    private Button faqButton;
    private Button inquiryButton;
    private Button updateButton;
    private ImageView snsIcon;
    private ImageView pointIcon;
    private SwitchButton pushSwitch;
    private SwitchButton pushCommunitySwitch;
    private SwitchButton autoReserveSwitch;
    private LinearLayout bannerLayer;
    private View bannerView;

    /**
     * Public so other code can open or close the drawer; onBackPressed and onNewIntent also read
     * it to decide whether to close it first.
     */
    public DrawerLayout drawerLayer;

    /**
     * Default recipient for the inquiry mail; static, so a value replaced by loadPoint's
     * "manager_email" stays for later instances in the same process.
     */
    static String managerEmail = "contact@portal.example";



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The rest of onCreate assumes the layout's ids exist; most findViewById results are cast
        // without a null check.
        super.onCreate(savedInstanceState);


        WebUtils.initStrictMode();

        // Push registration is started before the content view is set, so it does not depend on
        // any view.
        GcmManager.with(this).register();

        setContentView(R.layout.activity_main);
        // The order of items fixes the tab indices used by "tab" deep links: 0 is the game list, 1
        // to 3 and 5 are web pages, 4 is the reservation list. A link with tab=4 therefore selects
        // the reservation fragment. Each title carries a line break so it renders on two lines in
        // the strip.
        ArrayList<TabFragmentAdapter.Tab> items = new ArrayList<>();

        items.add(new TabFragmentAdapter.Tab(new GameListFragment(), "이게임\n어때?"));
        items.add(new TabFragmentAdapter.Tab(new WebViewFragment("http://m.portal.example/zzi/zzi_ranking.php"), "TOP\n랭킹"));
        items.add(new TabFragmentAdapter.Tab(new WebViewFragment("http://m.portal.example/zzi/zzi_news.php"), "게임\nNEWS"));
        items.add(new TabFragmentAdapter.Tab(new WebViewFragment("http://m.portal.example/zzi/zzi_talk.php"), "게임\n뒷이야기"));
        items.add(new TabFragmentAdapter.Tab(new ReservationTabFragment(), "출시예정\n게임"));
        items.add(new TabFragmentAdapter.Tab(new WebViewFragment("http://m.portal.example/zzi/cmty/"), "FUN\n커뮤니티"));
        pagerAdapter = new TabFragmentAdapter(getSupportFragmentManager(), items);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        tabStrip.setShouldExpand(true);
        tabStrip.setTextColor(Color.parseColor("#88FFFFFF"));
        tabStrip.setTextScaleX(0.95f);
        tabStrip.setSelectedTextColor(Color.parseColor("#FFFFFF"));
        // Sizes in this file are design units converted by ViewUtils.scaleToPx, so the same number
        // scales with the screen rather than being raw pixels.
        tabStrip.setTextSize(ViewUtils.scaleToPx(this, 26));
        tabStrip.setIndicatorColor(ContextCompat.getColor(this, R.color.navy_dark));
        tabStrip.setIndicatorHeight(ViewUtils.scaleToPx(this, 8));
        tabStrip.setUnderlineColor(0xFF3A4354);
        tabStrip.setUnderlineHeight(ViewUtils.scaleToPx(this, 1));
        // Divider colour is fully transparent and its width and padding are zero, so no divider
        // appears between tabs.
        tabStrip.setDividerColor(0x00FFFFFF);
        tabStrip.setDividerPadding(0);
        tabStrip.setDividerWidth(0);
        // Any tab tap first hides the cover fragment and restores the selection highlight, so the
        // pager is visible again. When the tapped tab is already current, the page would not
        // change, so its fragment is told directly through REQUEST_TAB_CLICK that it was tapped
        // again.
        tabStrip.setOnTabClickListener(new PagerSlidingTabStrip.OnTabClickListener() {
            @Override
            public void onTabClick(final int position) {
                hideFragment();
                tabStrip.setSelectionVisible(true);
                if (viewPager.getCurrentItem() == position) {
                    Fragment fragment = getCurrentPagerFragment();
                    if (fragment != null) {
                        fragment.onActivityResult(REQUEST_TAB_CLICK, Activity.RESULT_OK, null);
                    }
                }
            }
        });
        // Of the three callbacks only onPageSelected acts: each page change turns paging back on,
        // undoing any earlier setPagingEnabled(false) on the HaViewPager.
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                viewPager.setPagingEnabled(true);
            }

        });

        // The tab click listener above reads viewPager only when a tab is tapped, after this
        // assignment has run, so it is non-null by then.
        viewPager = (HaViewPager) findViewById(R.id.pager);
        // A limit of 6 on each side covers all six tabs, so once a page has been created it stays
        // attached and keeps its state while other tabs are shown.
        viewPager.setOffscreenPageLimit(6);
        viewPager.setAdapter(pagerAdapter);
        // The strip must be bound after the adapter is set, since it builds its tabs from the
        // pager's adapter.
        tabStrip.setViewPager(viewPager);


        // Local broadcasts for grade and nickname changes are routed to refreshGrade and
        // updateNickname; the receiver is unregistered in onDestroy.
        updateReceiver = new UpdateReceiver();
        IntentFilter intentFilter = new IntentFilter(UpdateReceiver.ACTION_UPDATE_GRADE);
        intentFilter.addAction(UpdateReceiver.ACTION_UPDATE_NICKNAME);
        HaUtils.registerLocalBroadcast(this, updateReceiver, intentFilter);

        // The top image hands the app's own link for tab 0 to HaUtils.open, which is the same link
        // form the deep-link handling in onNewIntent reads.
        findViewById(R.id.topimg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HaUtils.open(MainActivity.this, "zzi://?tab=0");
            }
        });

        // The banner layer's tag is later used by loadBanners as its "already loaded" flag.
        bannerLayer = (LinearLayout) findViewById(R.id.bannerLayer);
        menuButton = findViewById(R.id.menuButton);
        ViewUtils.setClickEffect(menuButton);
        menuButton.setOnClickListener(this);
        cashbookButton = findViewById(R.id.cashbook);
        ViewUtils.setClickEffect(cashbookButton);
        cashbookButton.setOnClickListener(this);
        gradeIcon = (ImageView) findViewById(R.id.grade);
        gradeIcon.setOnClickListener(this);
        myGameButton = findViewById(R.id.mygame);
        ViewUtils.setClickEffect(myGameButton);
        myGameButton.setOnClickListener(this);

        // requestDisallowInterceptTouchEvent(true) asks the drawer's parents not to take over
        // touch sequences that start inside it.
        drawerLayer = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawerLayer.requestDisallowInterceptTouchEvent(true);
        drawerLayer.addDrawerListener(this);

        // btn_01 to btn_04 are handled in onClick as notice, Q&A, FAQ and inquiry pages;
        // updateButton gets only the click effect here, because loadVersion sets or disables its
        // listener once version data is known.
        noticeButton = (Button) findViewById(R.id.btn_01);
        qnaButton = (Button) findViewById(R.id.btn_02);
        faqButton = (Button) findViewById(R.id.btn_03);
        inquiryButton = (Button) findViewById(R.id.btn_04);
        updateButton = (Button) findViewById(R.id.btn_05);
        noticeButton.setOnClickListener(this);
        qnaButton.setOnClickListener(this);
        faqButton.setOnClickListener(this);
        inquiryButton.setOnClickListener(this);
        ViewUtils.setClickEffect(updateButton);

        snsIcon = (ImageView) findViewById(R.id.snsIcon);
        // All user-dependent drawer wiring sits behind this check; without user data the views
        // stay unbound and onNewIntent at the end of onCreate finishes the activity and goes to
        // SplashActivity.
        if(ZziApplication.userData != null){
            nicknameLayout = (ScalableLayout) findViewById(R.id.sc_nick);
            nicknameText = (TextView) findViewById(R.id.nickname);
            // "-" is the placeholder that onResume and onDrawerStateChanged compare against to
            // decide whether the nickname still needs loading.
            nicknameText.setText("-");
            nicknameProgress = findViewById(R.id.nicknameProgress);

            // Picks the login icon by the account's sns type; any other type leaves the layout's
            // own image.
            switch(ZziApplication.userData.snsType){
                case google:
                    snsIcon.setImageResource(R.drawable.zzi_login_icon_01);
                    break;
                case facebook:
                    snsIcon.setImageResource(R.drawable.zzi_login_icon_02);
                    break;
                case naver:
                    snsIcon.setImageResource(R.drawable.zzi_login_icon_03);
                    break;
                case kakao:
                    snsIcon.setImageResource(R.drawable.zzi_login_icon_04);
                    break;
                default:
                    break;
            }

            pointIcon = (ImageView) findViewById(R.id.pointIcon);
            pointProgress = findViewById(R.id.pointProgress);
            pointContainer = findViewById(R.id.pointContainer);
            phoneText = (TextView) findViewById(R.id.phone);
            phoneText.setText(ZziApplication.userData.phone);

            pointText = (TextView) findViewById(R.id.point);
            // Shows a formatted zero until loadPoint replaces it with the server's text.
            pointText.setText(StringUtil.numberFormat(0.0));

            versionText = (TextView) findViewById(R.id.version);
            // Any tag other than "LOADED" lets loadVersion run; it sets "LOADED" itself once it
            // has applied version data.
            versionText.setTag("NOT_LOADED");

            agreeLayout = (ScalableLayout) findViewById(R.id.sc_agree);
            withdrawalLayout = (ScalableLayout) findViewById(R.id.sc_withdrawal);
            agreeLayout.setOnClickListener(this);
            ViewUtils.setClickEffect(agreeLayout);
            withdrawalLayout.setOnClickListener(this);
            ViewUtils.setClickEffect(withdrawalLayout);

            pushSwitch = (SwitchButton) findViewById(R.id.push);
            // The listener is attached before setChecked, so restoring the saved state calls
            // onCheckedChanged and writes the same value back to preferences; a key never saved
            // defaults to true (on).
            pushSwitch.setOnCheckedChangeListener(this);
            pushSwitch.setChecked(PreferenceHelper.with(this).get(ZziConstants.KEY_PUSH_ENABLE, true));

            pushCommunityLabel = (TextView) findViewById(R.id.push_community_label);
            pushCommunitySwitch = (SwitchButton) findViewById(R.id.push_community);
            pushCommunitySwitch.setOnCheckedChangeListener(this);
            pushCommunitySwitch.setChecked(PreferenceHelper.with(this).get(ZziConstants.KEY_PUSH_COMMUNITY_ENABLE, true));

            autoReserveLabel = (TextView) findViewById(R.id.auto_reserve_label);
            autoReserveSwitch = (SwitchButton) findViewById(R.id.auto_reserve);
            // Here the state is set before the listener is attached, so restoring it does not open
            // the auto-reserve dialog or send a server request.
            if(ZziApplication.userData != null){
                autoReserveSwitch.setChecked(ZziApplication.userData.autoReserve);
            }
            autoReserveSwitch.setOnCheckedChangeListener(this);

            // loadVersion returns at once if ZziApplication.versionData is still null; it is
            // retried whenever the drawer starts opening.
            loadVersion();
            loadPoint();
            updateNickname();

            // The sns and point icons get the same size, 40 by 40 units with a 10-unit right
            // margin, set in code after layout inflation.
            LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) snsIcon.getLayoutParams();
            iconParams.width = ViewUtils.scaleToPx(this, 40);
            iconParams.height = ViewUtils.scaleToPx(this, 40);
            iconParams.rightMargin = ViewUtils.scaleToPx(this, 10);
            snsIcon.setLayoutParams(iconParams);

            nicknameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.scaleToPx(this, 30));

            iconParams = (LinearLayout.LayoutParams) pointIcon.getLayoutParams();
            iconParams.width = ViewUtils.scaleToPx(this, 40);
            iconParams.height = ViewUtils.scaleToPx(this, 40);
            iconParams.rightMargin = ViewUtils.scaleToPx(this, 10);
            pointIcon.setLayoutParams(iconParams);

            pointText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.scaleToPx(this, 30));

            styleSwitch(pushSwitch);
            styleSwitch(pushCommunitySwitch);
            styleSwitch(autoReserveSwitch);
            // Banners load once here; onDrawerStateChanged calls this again, but the layer's tag
            // stops a second load after the first has finished.
            loadBanners();
        }
        // The intro banner is shown before the launch intent is handled; a "tab" deep link later
        // dismisses it through IntroBannerDialog.dismissAll.
        IntroBannerDialog.show(this);
        // The launch intent goes through the same path as later intents, so deep links work both
        // on first start and while running.
        onNewIntent(getIntent());
    }


    /**
     * Shows the server's grade icon from versionData.gradeIcon. Both listener callbacks return
     * true, so Glide does not draw into the 100 by 100 target itself; the listener sets either the
     * loaded drawable or the basic rating image on gradeIcon directly. When there is no icon URL,
     * only the click effect is added and the layout's image stays.
     */
    private void refreshGrade() {
        VersionData versionData = ZziApplication.versionData;
        if (versionData == null) {
            return;
        }
        if (gradeIcon == null) {
            return;
        }
        if (!TextUtils.isEmpty(versionData.gradeIcon)) {
            // When canPostExecute is false the load is skipped and the current icon is kept.
            if (!WebUtils.canPostExecute(this)) {
                return;
            }
            Glide.with(this).load(versionData.gradeIcon).error(Glide.with(this).load(R.drawable.zzi_tmenu_rating_basic)).apply(new RequestOptions().placeholder(R.drawable.zzi_tmenu_rating_basic)).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model,
                                            Target<Drawable> target,
                                            boolean isFirstResource) {
                    gradeIcon.setImageResource(R.drawable.zzi_tmenu_rating_basic);
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model,
                                               Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    gradeIcon.setImageDrawable(resource);
                    return true;
                }
            }).into(100, 100);
            return;
        }

        ViewUtils.setClickEffect(gradeIcon);
    }

    /**
     * Applies one switch style: a 2-unit margin on every side of the thumb, a 46 by 46 thumb and a
     * back radius of 28 units.
     */
    private void styleSwitch(SwitchButton switchButton){
        switchButton.setThumbMargin(
                ViewUtils.scaleToPx(this, 2),
                ViewUtils.scaleToPx(this, 2),
                ViewUtils.scaleToPx(this, 2),
                ViewUtils.scaleToPx(this, 2));
        switchButton.setThumbSize(
                ViewUtils.scaleToPx(this, 46),
                ViewUtils.scaleToPx(this, 46)
        );
        switchButton.setBackRadius(ViewUtils.scaleToPx(this, 28));
    }

    /**
     * Sends the auto-reserve setting and genres from a background task and handles the Bundle
     * result on the main thread through ResultHandler. When the result is not 1, the switch is
     * turned back to the opposite of enable; for example a confirmed "on" that the server answers
     * with 0 leaves the switch off again.
     */
    final void setAutoReserve(final SwitchButton switchButton, final boolean enable, final ArrayList<String> genres) {
        WebUtils.parallelExecuteAsyncTask(new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return new AccountServer(MainActivity.this).setAutoReserveEnable(enable,genres);
            }

            @Override
            protected void onPostExecute(Object o) {
                Bundle bundle = (Bundle) o;
                ResultHandler.with(MainActivity.this)
                        .failedAlertType(-1)
                        .completed(new ResultHandler.CompletedListener() {
                            @Override
                            public void onCompleted(Context context, int result, int alertType, Bundle bundle) {
                                // Revert the switch when the server did not accept the change
                                if (result != 1) {
                                    // The listener is detached around the revert so that
                                    // setChecked does not re-enter onCheckedChanged, which would
                                    // reopen the dialog or send another request.
                                    switchButton.setOnCheckedChangeListener(null);
                                    switchButton.setChecked(!enable);
                                    switchButton.setOnCheckedChangeListener(MainActivity.this);
                                }
                            }
                        }).execute(bundle);
            }
        });
    }

    /**
     * Fills the drawer's banner list from the "zzi_banner_setting" banner list. The layer's tag is
     * set at the start of the callback, before any check, so a load that returns no data, empty
     * JSON or no items still counts as loaded and the layer stays hidden.
     */
    private void loadBanners() {
        if (bannerLayer.getTag() != null) {
            // Already loaded
            return;
        }
        final View progress = findViewById(R.id.bannerProgress);
        progress.setVisibility(View.VISIBLE);
        BannerManager.loadBannerList(this, "zzi_banner_setting", new BannerManager.BannerLoadListener() {
            @Override
            public void onLoadBannerCompleted(BannerManager.BannerData bannerData, String msg) {
                bannerLayer.setTag("LOADED");
                progress.setVisibility(View.GONE);
                if (bannerData == null) {
                    return;
                }
                if (TextUtils.isEmpty(bannerData.bannerJson)) {
                    return;
                }
                ArrayList<BannerManager.BannerItem> items =  BannerManager.BannerItem.listOf(bannerData.bannerJson);
                if (items == null || items.size() == 0) {
                    return;
                }

                if (bannerLayer != null) {
                    bannerLayer.setVisibility(View.VISIBLE);
                }
                // The banner view is inflated once and reused; it is added to the layer only when
                // it has no parent, so repeated callbacks do not add it twice.
                if (bannerView == null) {
                    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    bannerView = inflater.inflate(R.layout.layer_left_drawer_banner, bannerLayer, false);
                }

                if (bannerView.getParent() == null) {
                    bannerLayer.addView(bannerView);
                }

                final ListView bannerListView = (ListView) bannerView.findViewById(R.id.listView);
                // Each load builds a new adapter, so items from an earlier load are not kept.
                final LeftDrawerBannerAdapter adapter = new LeftDrawerBannerAdapter(MainActivity.this);
                bannerListView.setAdapter(adapter);

                for (int i = 0; i < items.size(); i++) {
                    adapter.addWithUI(items.get(i));
                }
                // The margins are set in a posted runnable, after the list has been laid out,
                // giving it 11 units on each side.
                bannerListView.post(new Runnable() {
                    @Override
                    public void run() {
                        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bannerListView.getLayoutParams();
                        lp.leftMargin = ViewUtils.scaleToPx(getApplicationContext(), 11);
                        lp.rightMargin = ViewUtils.scaleToPx(getApplicationContext(), 11);
                        bannerListView.setLayoutParams(lp);
                    }
                });
                // Sets the list's height from its items, so the whole banner list shows at full
                // height.
                ViewUtils.adjustListViewHeight(bannerListView);
            }
        });
    }

    /**
     * True only while a cover fragment exists and is not hidden; a hidden cover leaves back
     * presses and results to the pager.
     */
    private boolean isCoverFragmentShowing() {
        return coverFragment != null && !coverFragment.isHidden();
    }

    public Fragment getCurrentPagerFragment() {
        if (viewPager == null) {
            return null;
        }
        return getFragment(viewPager.getCurrentItem());
    }

    /**
     * Returns null when the adapter is missing or index is past the last tab, so a deep link with
     * tab=9 finds no fragment.
     */
    public Fragment getFragment(int index) {
        if (pagerAdapter == null) {
            return  null;
        }
        if (pagerAdapter.getCount() <= index) {
            return  null;
        }
        return pagerAdapter.getItem(index);
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /**
     * Hides the current cover fragment with a slide-down animation, even if it is already hidden,
     * and always turns the tab selection highlight back on, so callers can use it to return to the
     * pager.
     */
    public void hideFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm == null) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        if (transaction == null) {
            return;
        }
        if (coverFragment != null) {
            transaction.setCustomAnimations(R.anim.do_nothing, R.anim.slide_out_down);
            transaction.hide(coverFragment);
            transaction.commit();
        }
        tabStrip.setSelectionVisible(true);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of a Facebook like asked by a page's bridge, or of a share
        if (FacebookLikeLauncher.onActivityResult(requestCode, resultCode, data)) return;
        // Results of a social login asked by a page's bridge
        SocialLoginManager.onActivityResult(requestCode, resultCode, data);
        // A visible cover fragment gets the result alone; otherwise it goes to the current pager
        // fragment, if any.
        if (isCoverFragmentShowing()) {
            DebugLog.d("cover fragment");
            coverFragment.onActivityResult(requestCode, resultCode, data);
            return;
        }
        DebugLog.d("pager fragment : " + viewPager.getCurrentItem() + " : " + getCurrentPagerFragment());
        if (getCurrentPagerFragment() != null) {
            getCurrentPagerFragment().onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Back handling in order: close an open drawer, else hide the cover fragment, else let a pager
     * fragment that implements BackPressListener handle it, else show the close dialog. Each step
     * returns, so only one of them happens per press.
     */
    @Override
    public void onBackPressed() {
        if(drawerLayer.isDrawerOpen(Gravity.LEFT)){
            drawerLayer.closeDrawer(Gravity.LEFT);
            return;
        }
        if (isCoverFragmentShowing()) {
            hideFragment();
            return;
        }
        if (viewPager != null && pagerAdapter != null
                && pagerAdapter.getItem(viewPager.getCurrentItem()) instanceof BackPressListener) {
            ((BackPressListener) pagerAdapter.getItem(viewPager.getCurrentItem())).onBackPressed();
            return;
        }

        CloseDialog.show(this);
    }

    /**
     * Push switches only store their state in preferences. Turning auto-reserve on first asks for
     * genres in AutoReserveDialog and sends them only on confirm; turning it off is sent at once
     * with no genres.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.push:
                PreferenceHelper.with(this).put(ZziConstants.KEY_PUSH_ENABLE, isChecked);
                break;
            case R.id.push_community:
                PreferenceHelper.with(this).put(ZziConstants.KEY_PUSH_COMMUNITY_ENABLE, isChecked);
                break;
            case R.id.auto_reserve:
                // Captures the switch in a final local so the dialog callback can revert or send
                // it after this method has returned.
                final SwitchButton autoReserve = autoReserveSwitch;
                if (isChecked) {
                    AutoReserveDialog.show(MainActivity.this, new AutoReserveDialog.OnAutoReserveDismissListener() {
                        @Override
                        public void onAutoReserveDismiss(Dialog dialog, boolean confirm, ArrayList<String> genres) {
                            // Cancelling the dialog puts the switch back to off, with the listener
                            // detached so this does not re-enter onCheckedChanged as an "off"
                            // request.
                            if (!confirm) {
                                autoReserve.setOnCheckedChangeListener(null);
                                autoReserve.setChecked(false);
                                autoReserve.setOnCheckedChangeListener(MainActivity.this);
                                return;
                            }
                            setAutoReserve(autoReserve, true, genres);
                        }
                    });
                } else {
                    setAutoReserve(autoReserve, false, null);
                }
                break;
        }
    }

    /**
     * Cashbook and grade open the same cashbook cover; the flag asks it to move to its second tab
     * only for the grade icon.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cashbook:
                showCashFragment(false);
                break;
            case R.id.grade:
                showCashFragment(true);
                break;
            case R.id.mygame:
                showMyGameFragment();
                break;
            case R.id.menuButton:
                drawerLayer.openDrawer(Gravity.LEFT);
                break;
            case R.id.sc_agree:
                HaWebViewActivity.start(this, "http://m.portal.example/zzi/zzi_policy1.php", "slide_in_right", "slide_out_left");
                break;
            case R.id.sc_withdrawal:
                // Fetches the sign-out dialog's texts in a progress task. A null bundle shows the
                // connection failure message; a bundle missing any of contents, confirm hint or
                // button text shows an error; only with all three is SignOutDialog shown.
                WebUtils.parallelExecuteAsyncTask(new ProgressTask(MainActivity.this, "데이터를 불러오는 중입니다...", true) {
                    @Override
                    protected Object doInBackground(Object[] params) {
                        return new BaseServer(MainActivity.this.getApplicationContext()).getBundle("signout_dialog");
                    }

                    @Override
                    public void onPostExecute(Object o) {
                        Bundle bundle = (Bundle) o;
                        super.onPostExecute(bundle);
                        if (bundle == null) {
                            HaUtils.showDialog(MainActivity.this, MainActivity.this.getString(R.string.connection_fail_msg));
                            return;
                        }
                        String contents = bundle.getString("contents");
                        String buttonText = bundle.getString("button_text");
                        String hint = bundle.getString("confirm_hint");
                        if (TextUtils.isEmpty(contents) || TextUtils.isEmpty(hint) || TextUtils.isEmpty(buttonText)) {
                            HaUtils.showDialog(MainActivity.this, "데이터를 불러오는 중 오류가 발생했습니다.\n잠시 후에 다시 시도해주세요.");
                            return;
                        }

                        SignOutDialog.show(MainActivity.this, contents, hint, buttonText);
                    }
                });
                break;

            case R.id.btn_01:
                HaWebViewActivity.start(this, "http://m.portal.example/zzi/zzi_notice.php", "slide_in_right", "slide_out_left");
                break;
            case R.id.btn_02:
                HaWebViewActivity.start(this, "http://m.portal.example/zzi/zzi_qna.php", "slide_in_right", "slide_out_left");
                break;
            case R.id.btn_03:
                HaWebViewActivity.start(this, "http://m.portal.example/zzi/zzi_faq.php", "slide_in_right", "slide_out_left");
                break;
            case R.id.btn_04:
                // The inquiry mail body is prefilled with the user id and phone number and sent to
                // managerEmail. When loadVersion finds a shop icon and URL, it replaces this
                // button's listener, so this case no longer runs.
                String message = "아이디 : " + ZziApplication.userData.userid + "\n핸드폰번호 : " + ZziApplication.userData.phone +
                        "\n문의내용 : \n";
                WebUtils.sendMail(this, managerEmail,"[게임을낚다 - ZZI] 이용/제휴 문의",message);
                break;
        }
    }


    /**
     * Loads the point total in the background; the text is hidden behind a progress view until the
     * result arrives. It runs on every onResume and whenever the drawer starts opening, so the
     * value is refreshed often.
     */
    public void loadPoint() {
        WebUtils.parallelExecuteAsyncTask(new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return new BaseServer(MainActivity.this).getPoint();
            }

            @Override
            protected void onPreExecute() {
                if (pointText != null) {
                    pointText.setVisibility(View.GONE);
                }
                if (pointProgress != null) {
                    pointProgress.setVisibility(View.VISIBLE);
                }
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Object o) {
                Bundle data = (Bundle) o;
                super.onPostExecute(data);

                if (pointProgress != null) {
                    pointProgress.setVisibility(View.GONE);
                }
                if (pointText != null) {
                    pointText.setVisibility(View.VISIBLE);
                }

                // ResultHandler shows the given message on connection failure; the completed
                // callback below reads the result bundle.
                ResultHandler.with(MainActivity.this)
                        .connectionFailedMessage("서버 접속이 원활하지 않습니다.\n" + "포인트를 불러올 수 없습니다.")
                        .completed(new ResultHandler.CompletedListener() {
                            @Override
                            public void onCompleted(Context context, int result, int alertType, Bundle bundle) {
                                // A non-empty manager email from the server replaces the static
                                // default used by the inquiry mail.
                                String managerEmailResult = bundle.getString("manager_email");
                                if(!TextUtils.isEmpty(managerEmailResult)){
                                    managerEmail = managerEmailResult;
                                }
                                if (pointText == null) {
                                    return;
                                }
                                final String point = bundle.getString("point");
                                // With no point text, the view keeps its previous value and the
                                // container is left as it was.
                                if (TextUtils.isEmpty(point)) {
                                    return;
                                }
                                final String pointLogUrl = bundle.getString("point_log_url");
                                ViewUtils.setClickEffect(pointContainer);
                                // The point container is clickable only when a log URL is
                                // returned; an old listener is not removed, but the container is
                                // disabled.
                                pointContainer.setEnabled(!TextUtils.isEmpty(pointLogUrl));
                                if (!TextUtils.isEmpty(pointLogUrl)) {
                                    pointContainer.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            HaWebViewActivity.start(
                                                    MainActivity.this, pointLogUrl, "slide_in_right", "slide_out_left");
                                        }
                                    });
                                }
                                // The point text is HTML from the server, rendered with fromHtml
                                // in the default typeface.
                                pointText.setTypeface(Typeface.DEFAULT);
                                pointText.setText(ViewUtils.fromHtml(point));
                                pointText.invalidate();
                                pointText.requestLayout();
                            }
                        })
                        .execute(data);
            }
        });
    }

    /**
     * Applies ZziApplication.versionData to the top bar and drawer: my-game visibility, event and
     * shop icons, grade icon, switch labels, version text and update button. It runs at most once
     * per activity, since it tags versionText "LOADED" once data is present; calls before
     * versionData exists return early.
     */
    public void loadVersion() {
        if (versionText == null) {
            return;
        }
        if (versionText.getTag() != null && versionText.getTag().toString().equals("LOADED")) {
            return;
        }
        final VersionData versionData = ZziApplication.versionData;
        if (versionData == null) {
            return;
        }

        // My-game is shown unless the server sends exactly "0"; an empty value or any other value
        // keeps it.
        boolean enableMyGame = TextUtils.isEmpty(versionData.mygameEnable) || !"0".equals(versionData.mygameEnable);

        if (!enableMyGame) {
            ScalableLayout layout = (ScalableLayout) myGameButton.getParent();
            myGameButton.setVisibility(View.GONE);
            // With my-game hidden, cashbook and grade move into its space: x 546 plus width 87
            // ends at 633, where grade starts, so the two sit side by side at 87 by 97 units.
            layout.moveChildView(cashbookButton, 546.0f, 0.0f, 87.0f, 97.0f);
            layout.moveChildView(gradeIcon, 633.0f, 0.0f, 87.0f, 97.0f);
        }

        if (!TextUtils.isEmpty(versionData.eventIcon)) {
            ViewUtils.loadDrawable(this, versionData.eventIcon, new ViewUtils.DrawableLoadedCallback() {
                @Override
                public void onLoadedDrawable(Drawable drawable) {
                    if (drawable == null) {
                        return;
                    }
                    ImageView eventIcon = (ImageView) findViewById(R.id.image_event_icon);
                    eventIcon.setVisibility(View.VISIBLE);
                    eventIcon.setImageDrawable(drawable);
                }
            });
        }

        // A shop icon and URL both present turn the inquiry button into a shop button: the loaded
        // image becomes its background and its click opens the shop URL instead of the inquiry
        // mail.
        if (!TextUtils.isEmpty(versionData.shopIcon) && !TextUtils.isEmpty(versionData.shopUrl)) {
            ViewUtils.loadDrawable(this, versionData.shopIcon, new ViewUtils.DrawableLoadedCallback() {
                @Override
                public void onLoadedDrawable(Drawable drawable) {
                    if (drawable == null) {
                        return;
                    }
                    ViewUtils.setBackgroundDrawable(inquiryButton, drawable);
                    inquiryButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            HaWebViewActivity.start(MainActivity.this, versionData.shopUrl, "slide_in_right", "slide_out_left");
                        }
                    });
                }
            });
        }

        // The grade icon is refreshed from the same version data; the receiver can refresh it
        // again later.
        refreshGrade();
        if (!TextUtils.isEmpty(versionData.pushCommunityText) && pushCommunityLabel != null) {
            pushCommunityLabel.setTypeface(Typeface.DEFAULT);
            pushCommunityLabel.setText(ViewUtils.fromHtml(versionData.pushCommunityText));
        }
        if (!TextUtils.isEmpty(versionData.autoReserveText) && autoReserveLabel != null) {
            autoReserveLabel.setTypeface(Typeface.DEFAULT);
            autoReserveLabel.setText(ViewUtils.fromHtml(versionData.autoReserveText));
        }
        // An empty result is stored back as "0" on the shared version data object.
        if (TextUtils.isEmpty(versionData.result)) {
            versionData.result = "0";
        }

        // A result that is not a number leaves updateVal at 0; any value above 0 means an update
        // is available, so "2" sets needUpdate and "0" or "-1" do not.
        int updateVal = 0;
        try {
            updateVal = Integer.parseInt(versionData.result);
        } catch (NumberFormatException e) {
        }
        boolean needUpdate = updateVal > 0;
        String version = versionData.versionText;
        String updateText = versionData.updateText;
        final String updateMsg = versionData.updateDialogMsg;
        final String updateTitle = versionData.updateDialogTitle;
        final String toastMsg = versionData.updateToastMsg;
        final String url = versionData.updateUrl;
        versionText.setTypeface(Typeface.DEFAULT);
        // Tagged before the updateButton check, so a missing update button does not cause version
        // data to be applied again.
        versionText.setTag("LOADED");

        if (!TextUtils.isEmpty(version)) {
            // The server's version text is a format string that receives the installed version
            // name.
            version = String.format(version, WebUtils.getAppVersionName(this));
            versionText.setText(ViewUtils.fromHtmlWithImage(this, version, versionText));
        }
        if (updateButton == null) {
            return;
        }
        if (!TextUtils.isEmpty(updateText)) {
            updateButton.setText(ViewUtils.fromHtml(updateText));
        }

        // With an update available, a click shows the optional toast, then either the update
        // dialog, whose OK opens the update URL, or opens the URL directly. An empty URL only
        // shows a toast in both cases.
        if (needUpdate) {
            updateButton.setEnabled(true);
            final Runnable command = !TextUtils.isEmpty(updateMsg)
                    ? new Runnable() {
                @Override
                public void run() {
                    HaUtils.showDialog(MainActivity.this, updateMsg, updateTitle, null, new BaseOkDialog.OkClickListener() {
                        @Override
                        public void onOkClick(DialogInterface dialog) {
                            if (TextUtils.isEmpty(url)) {
                                Toast.makeText(MainActivity.this, "바로가기 준비 중입니다.", Toast.LENGTH_SHORT).show();
                            } else {
                                WebUtils.open(MainActivity.this, url);
                            }
                        }
                    });
                }
            }
                    : new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(url)) {
                        Toast.makeText(MainActivity.this, "바로가기 준비 중입니다.", Toast.LENGTH_SHORT).show();
                    } else {
                        WebUtils.open(MainActivity.this, url);
                    }

                }
            };
            updateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(toastMsg)) {
                        Toast.makeText(MainActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
                    }
                    command.run();
                }
            });
        } else {
            // Without an update, the button is clickable only if there is a dialog message or
            // toast to show; with neither, it is disabled.
            if (!TextUtils.isEmpty(updateMsg) || !TextUtils.isEmpty(toastMsg)) {
                updateButton.setEnabled(true);
                updateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TextUtils.isEmpty(updateMsg)) {
                            HaUtils.showDialog(MainActivity.this, updateMsg, updateTitle);
                        }
                        if (!TextUtils.isEmpty(toastMsg)) {
                            Toast.makeText(MainActivity.this, toastMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                updateButton.setEnabled(false);
            }
        }
    }


    /**
     * Shows fragment in the R.id.contents cover layer under tag. If a fragment with that tag is
     * already visible, nothing changes. A fragment already added under the tag is shown again and
     * the passed instance is not used; for example, a second cashbook click shows the first
     * CashbookFragment. Any visible cover is hidden in the same transaction, and the shown
     * fragment becomes coverFragment.
     */
    public void showFragment(Fragment fragment, String tag) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm == null) {
            return;
        }

        Fragment cachedFragment = fm.findFragmentByTag(tag);
        if (cachedFragment != null && cachedFragment.isVisible()) {
            return;
        }
        FragmentTransaction transaction = fm.beginTransaction();
        if (transaction == null) {
            return;
        }

        transaction.setCustomAnimations(R.anim.slide_in_up, R.anim.do_nothing);

        if (coverFragment != null && coverFragment.isVisible()) {
            transaction.hide(coverFragment);
        }
        if (cachedFragment == null) {
            transaction.add(R.id.contents, fragment, tag);
            coverFragment = fragment;
        } else {
            transaction.show(cachedFragment);
            coverFragment = cachedFragment;
        }
        // Only a fragment added earlier has a view here; a new one gets its view after the
        // transaction runs.
        if (coverFragment.getView() != null) {
            coverFragment.getView().bringToFront();
        }
        transaction.commit();
        // The tab highlight is hidden while a cover is on screen; hideFragment and tab taps turn
        // it back on.
        tabStrip.setSelectionVisible(false);
    }


    /**
     * Shows the cashbook cover, then sends it CashbookFragment.REQUEST_MOVE with the "cashbook"
     * extra: true moves it to its second tab, false does not. This happens right after commit, so
     * the fragment receives the call whether it was just added or cached.
     */
    public void showCashFragment(boolean moveToTab2) {
        showFragment(new CashbookFragment(), "cashbook");
        if (coverFragment != null) {
            Intent data = new Intent();
            data.putExtra("cashbook", moveToTab2);
            coverFragment.onActivityResult(CashbookFragment.REQUEST_MOVE, 0, data);
        }
    }

    /**
     * The user id is appended as a query parameter. Since showFragment reuses a fragment cached
     * under "mygame", the URL is built fresh but used only on the first show.
     */
    public void showMyGameFragment() {
        WebViewFragment fragment = new WebViewFragment("http://m.portal.example/zzi/zzi_mygame.php"
                + "?userid=" + ZziApplication.userData.userid, true);
        showFragment(fragment, "mygame");
    }

    /**
     * Loads the nickname in the background, showing a progress view until the result arrives; the
     * completed callback writes HTML nickname text and enables the nickname row only when a
     * nickname URL is returned.
     */
    public void updateNickname() {

        WebUtils.parallelExecuteAsyncTask(new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return new BaseServer(MainActivity.this).getNickname();
            }

            @Override
            protected void onPreExecute() {
                if (nicknameProgress != null) {
                    nicknameProgress.setVisibility(View.VISIBLE);
                }
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Object o) {
                Bundle data = (Bundle) o;
                super.onPostExecute(data);

                if (nicknameProgress != null) {
                    nicknameProgress.setVisibility(View.GONE);
                }

                ResultHandler.with(MainActivity.this)
                        .connectionFailedMessage("서버 접속이 원활하지 않습니다.\n" + "닉네임을 불러올 수 없습니다.")
                        .completed(new ResultHandler.CompletedListener() {
                            @Override
                            public void onCompleted(Context context, int result, int alertType, Bundle bundle) {
                                // Both views exist only when user data was present in onCreate;
                                // without them the result is ignored.
                                if (nicknameText == null || nicknameLayout == null) {
                                    return;
                                }
                                final String nickname = bundle.getString("nickname");
                                if (TextUtils.isEmpty(nickname)) {
                                    return;
                                }
                                final String nicknameUrl = bundle.getString("nickname_url");
                                ViewUtils.setClickEffect(nicknameLayout);
                                nicknameLayout.setEnabled(!TextUtils.isEmpty(nicknameUrl));
                                if (!TextUtils.isEmpty(nicknameUrl)) {
                                    nicknameLayout.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            WebUtils.open(MainActivity.this, nicknameUrl);
                                        }
                                    });
                                }
                                nicknameText.setTypeface(Typeface.DEFAULT);
                                nicknameText.setText(ViewUtils.fromHtml(nickname));
                                nicknameText.invalidate();
                                nicknameText.requestLayout();
                            }
                        })
                        .execute(data);
            }
        });
    }

    /**
     * Runs when the drawer starts settling while not fully open, such as when the menu button
     * opens it. Banners and version load at most once because of their tags, points reload every
     * time, and the nickname reloads only while it still shows "-".
     */
    @Override
    public void onDrawerStateChanged(int newState) {
        if(newState == DrawerLayout.STATE_SETTLING){
            if(!drawerLayer.isDrawerOpen(Gravity.LEFT)){
                loadBanners();

                loadVersion();
                loadPoint();
                if(nicknameText != null && nicknameText.getText().equals("-")){
                    updateNickname();
                }
            }
        }
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {

    }

    @Override
    public void onDrawerOpened(View drawerView) {

    }

    @Override
    public void onDrawerClosed(View drawerView) {

    }

    /**
     * Without user data or a phone number the activity finishes and forwards the same intent,
     * retargeted to SplashActivity, so its data reaches the splash screen. Otherwise HungryAppSdk
     * parses the intent into UrlParams and the callback below maps one query key to one action,
     * checked in a fixed order.
     */
    @Override
    public void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        if(ZziApplication.userData == null || TextUtils.isEmpty(ZziApplication.userData.phone)){
            finish();
            if (intent != null) {
                intent.setClass(MainActivity.this, SplashActivity.class);
                WebUtils.startActivity(MainActivity.this, intent);
            } else {
                WebUtils.startActivity(MainActivity.this, new Intent(this, SplashActivity.class));
            }
            return;
        }
        HungryAppSdk.onNewIntent(this, intent, new HungryAppSdk.IntentCallback() {
            @Override
            public boolean onIntentExecute(final Activity activity, Intent intent, final UrlParams urlParams) {
                if (urlParams == null) {
                    return false;
                }
                boolean executed = true;
                // "tab" wins over all other keys. A bad number falls back to tab 0. For tab=2 with
                // url set, the drawer closes, the cover is hidden, page 2 is selected, and after
                // posts it receives REQUEST_TAB_CLICK and then REQUEST_LOAD_URL with the URL. An
                // index at or past the tab count only closes the drawer but still counts as
                // executed.
                if (!TextUtils.isEmpty(urlParams.getQuery("tab"))) {
                    int idx = 0;
                    try {
                        idx = Integer.parseInt(urlParams.getQuery("tab"));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    final String url = urlParams.getQuery("url");

                    drawerLayer.closeDrawer(Gravity.LEFT);
                    if (pagerAdapter.getCount() > idx) {
                        hideFragment();
                        viewPager.setCurrentItem(idx);

                        final Fragment fragment = getFragment(idx);
                        if (fragment != null) {
                            // The posts let the page change settle first; a fragment with no view
                            // yet gets neither call.
                            viewPager.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (fragment != null && fragment.getView() != null) {
                                        fragment.onActivityResult(REQUEST_TAB_CLICK, Activity.RESULT_OK, null);
                                        fragment.getView().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                IntroBannerDialog.dismissAll();
                                                if (!TextUtils.isEmpty(url)) {
                                                    Intent data = new Intent();
                                                    data.putExtra("url", url);
                                                    fragment.onActivityResult(WebViewFragment.REQUEST_LOAD_URL, 0, data);
                                                }
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }
                } else if (!TextUtils.isEmpty(urlParams.getQuery("game_more")) || !TextUtils.isEmpty(urlParams.getQuery("game"))) {
                    hideFragment();
                    if (viewPager != null) {
                        viewPager.setCurrentItem(0);
                    }
                    // The first tab's fragment gets the request after 300 ms. When both keys are
                    // present, "game" is used as both extra key and value source, so game=5 and
                    // game_more=7 send game=5.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Fragment fragment = getCurrentPagerFragment();
                            Intent data = new Intent();
                            data.putExtra(
                                    !TextUtils.isEmpty(urlParams.getQuery("game")) ? "game" : "game_more",
                                    urlParams.getQuery(!TextUtils.isEmpty(urlParams.getQuery("game")) ? "game" : "game_more"));
                            if (fragment != null) {
                                fragment.onActivityResult(GameListFragment.REQUEST_SHOW_FRAGMENT, Activity.RESULT_OK, data);
                            }
                        }
                    }, 300);
                } else if (!TextUtils.isEmpty(urlParams.getQuery("webview_fragment"))) {
                    String url = urlParams.getQuery("webview_fragment");
                    // Web pages from a link open as a cover fragment under the shared "webview"
                    // tag.
                    showFragment(new WebViewFragment(url, true), "webview");
                } else if (!TextUtils.isEmpty(urlParams.getQuery("cashbook"))) {
                    showCashFragment(false);
                } else if (!TextUtils.isEmpty(urlParams.getQuery("grade_coupon"))) {
                    showCashFragment(true);
                } else if (!TextUtils.isEmpty(urlParams.getQuery("mygame"))) {
                    showMyGameFragment();
                } else if (!TextUtils.isEmpty(urlParams.getQuery("setting")) || !TextUtils.isEmpty(urlParams.getQuery("menu"))) {
                    drawerLayer.openDrawer(Gravity.LEFT);
                } else if (!TextUtils.isEmpty(urlParams.getQuery("res"))) {
                    CouponDetailActivity.start(activity, urlParams.getQuery("res"));
                } else {
                    executed = false;
                }
                // Any handled link except setting or menu closes the drawer, so content opened by
                // the link is not covered by it.
                if (executed) {
                    if (TextUtils.isEmpty(urlParams.getQuery("setting")) && TextUtils.isEmpty(urlParams.getQuery("menu"))) {
                        drawerLayer.closeDrawer(Gravity.LEFT);
                    }
                }
                return executed;
            }

            @Override
            public void onCompleted(Activity activity, boolean hasException) {

            }
        });

    }


    /**
     * Ends the IgawCommon session that onResume starts.
     */
    @Override
    public void onPause() {
        super.onPause();
        IgawCommon.endSession();
        HungryAppSdk.onResume(this);
    }

    @Override
    public void onResume() {
        // When canPostExecute is false, onResume skips the point and nickname reloads and the
        // session calls.
        super.onResume();
        if (!WebUtils.canPostExecute(this)) {
            return;
        }
        loadPoint();
        if(nicknameText != null && nicknameText.getText().equals("-")){
            updateNickname();
        }
        HungryAppSdk.onResume(this);
        IgawCommon.startSession(this);
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before super.onDestroy, pairing with its registration in
        // onCreate.
        if (updateReceiver != null) {
            HaUtils.unregisterLocalBroadcast(this, updateReceiver);
        }
        super.onDestroy();
        HungryAppSdk.onDestroy();
    }

    /**
     * An inner, non-static receiver, so it calls this activity's updateNickname and refreshGrade
     * directly; broadcasts with no action or another action are ignored.
     */
    public class UpdateReceiver extends BroadcastReceiver {
        public static final String ACTION_UPDATE_GRADE = "com.ha.zzi.action.UPDATE_GRADE";
        public static final String ACTION_UPDATE_NICKNAME = "com.ha.zzi.action.UPDATE_NICKNAME";

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if (intent.getAction().equals(ACTION_UPDATE_NICKNAME)) {
                updateNickname();
            } else if (intent.getAction().equals(ACTION_UPDATE_GRADE)) {
                refreshGrade();
            }
        }
    }

    /**
     * A pager fragment implementing this takes over the back key when the drawer is closed and no
     * cover fragment is showing; the activity then neither closes nor shows the close dialog.
     */
    public interface BackPressListener {
        public void onBackPressed();
    }
}
