/*
 * Shows the detail page for one scheduled class and lets the user book it, join its waiting list,
 * cancel a booking, or go on to sign up for an event class. onCreate reads the intent extras and
 * sends the book-page request in initValue, then wires the views in initUI. When the response
 * arrives, it fills in the time, place, coach, icons and booking progress, and then chooses
 * between two layouts. One is a seat map drawn by a WebView page served from a bundled asset,
 * whose script reports the chosen seat back through the JS bridge. The other is a grid of the
 * avatars of people who have booked. onClick picks one of three request paths from isActivity,
 * classState and the chosen seat, and a successful call opens a full-screen popup whose button
 * closes the screen.
 */
package com.alvadex.space.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.alvadex.space.R;
import com.alvadex.space.activity.classes.ClassState;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.bean.CurriculumDetailBean;
import com.alvadex.space.bean.MessageListBean;
import com.alvadex.space.bean.RoundListInfoBean;
import com.alvadex.space.dialog.StringDialogCallback;
import com.alvadex.space.utils.Util;
import com.alvadex.space.utils.ZBFrescoUtils;
import com.alvadex.space.utlis.JPush;
import com.alvadex.space.view.BadgeView;
import com.alvadex.space.view.MyGridView;
import com.alvadex.space.view.ProgressWebView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;
import com.makeramen.roundedimageview.RoundedImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

// 课程详情页面

public class CurriculumDetailActivity extends RBBaseActivity implements DataChangeInterFace, View.OnClickListener {

    /**
     * Log tag used by the network callbacks in this class.
     */
    private static final String TAG = "CurriculumDetailActivity";
    RoundedImageView sdHead;
    Toolbar mToolbar;
    View statusBar;
    BadgeView mBadgeView;
    private MyGridView currculum_gv;
    private TextView tvTime1;
    private TextView tvTime2;
    private TextView tvType;
    private TextView tvName;
    private TextView tvAddress;
    private RoundedImageView sdwImage2;
    private ProgressBar reserveProgress;
    private TextView tvProgress;
    /**
     * Filled from each book-page response and sent as book_id by the cancel request; it stays null
     * until the first response has been handled.
     */
    private String reserved_book_id;
    /**
     * Written only by the JS bridge when the seat page reports a pick, so it stays null until the
     * user taps a seat; onClick tests it and sends it as the booking position.
     */
    private String positionChecked;
    private String class_schedule_id;
    /**
     * Passed unchanged to ProtocolActivity in the event-class branch of onClick.
     */
    private RoundListInfoBean.DataBean.PackageInfoBean package_info;
    private String date_time;
    private String cms_event_id;

    /**
     * Seat rows from the latest response; each row holds columns that carry a seat number and a
     * status string.
     */
    private List<CurriculumDetailBean.DataBean.MapBean> map;
    private String status;//在线：reserved，候补：waiting
    /**
     * Widest row's column count seen in seat-map mode; it is only ever raised, and getdata returns
     * it.
     */
    private int size;
    /**
     * Set each time hintPopupWindow runs; onActivityResult dismisses the current one.
     */
    private PopupWindow popupWindow;

    private TextView tvMore;
    /**
     * Starts as the intent extra and is overwritten by each response; it selects the onClick
     * branch and the button text.
     */
    private String classState;
    SimpleDraweeView sdwImage1;
    /**
     * When true, onClick always takes the event-class path, and initUI hides three labels.
     */
    private boolean isActivity;
    /**
     * Rebuilt on every response from the seats whose status string is "1".
     */
    private ArrayList<Integer> orderList;
    private HashMap<Integer, Integer> hideMap;
    /**
     * Stays -1 unless a column has status "-1"; when several do, the last one scanned wins.
     */
    private int mSelected = -1;
    public ProgressWebView seatTableView;
    /**
     * The raw response JSON, kept so that onPageFinished can pass it to the page if the page
     * finishes loading after the data arrives.
     */
    private String mSeatData;
    /**
     * Boxed flag set once the seat page has finished loading; it starts as false so that unboxing
     * in the response callback can't hit null.
     */
    private Boolean mSeatReady = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras must be read before initValue because the request sends class_schedule_id.
        // The response callback touches views that initUI assigns, so it relies on being delivered
        // after onCreate returns.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_currculum_detail);
        Intent intent = getIntent();
        class_schedule_id = intent.getStringExtra("class_schedule_id");
        date_time = intent.getStringExtra("date_time");
        package_info = (RoundListInfoBean.DataBean.PackageInfoBean) intent.getSerializableExtra("package_info");
        cms_event_id = intent.getStringExtra("cms_event_id");
        classState = intent.getStringExtra("classState");
        isActivity = intent.getBooleanExtra("isActivity", false);
        initValue();
        initUI();
    }

    @Override
    protected void onResume() {
        // Runs on every return to the foreground, so the badge count and the avatar pick up
        // changes made in other screens.
        super.onResume();
        // 获取消息数量
        getMessageNum();
        // 获取头像
        Glide.with(mContext).load(RBBaseApplication.avatar_url)
                .error(R.drawable.touxiang)
                .into(sdHead);

    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void initUI() {
        // Event-class mode hides three labels of the standard layout.
        if (isActivity) {
            TextView text1 = (TextView) findViewById(R.id.text1);
            TextView text2 = (TextView) findViewById(R.id.text2);
            TextView text0 = (TextView) findViewById(R.id.text0);
            text1.setVisibility(View.GONE);
            text2.setVisibility(View.GONE);
            text0.setVisibility(View.GONE);
        }
        // 定位 已报名
        RelativeLayout yetApply = (RelativeLayout) findViewById(R.id.yet_apply);
        // 定位 课程详情
        currculum_gv = (MyGridView) findViewById(R.id.currculum_gv);

        // 定位 课程状态
        tvMore = (TextView) findViewById(R.id.tvMore);
        // 设置点击事件
        tvMore.setOnClickListener(this);

        // 设置课程状态
        if (classState != null) {
            // Sets the booked-area visibility and the button text from the ClassState built out of
            // the extra; nothing is changed when no state was passed.
            ClassState cs = new ClassState(classState);
            yetApply.setVisibility(cs.yetVisible);
            tvMore.setText(cs.text);
        }
        // 设置用户头像点击事件
        sdHead = (RoundedImageView) findViewById(R.id.sdHead);
        // Tapping the avatar opens the personal center.
        sdHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, PersonalCenterActivity.class));
            }
        });
        // 定位 图片展示
        sdwImage1 = (SimpleDraweeView) findViewById(R.id.sdwImage1);
        // 创建信息数量view对象
        mBadgeView = new BadgeView(this);
        // toolbar
        statusBar = findViewById(R.id.statusBarView);
        // Sizes the spacer view to the real status bar height so the toolbar sits just below it.
        statusBar.getLayoutParams().height = getStatusBarHeight();
        Util.StatusBarLightMode(this);
        //找控件
        mToolbar = (Toolbar) findViewById(R.id.id_toolbar);
        mToolbar.setTitle(getResources().getString(R.string.classDetailTitle));
        //使用toolbar当做actionbar来使用
        setSupportActionBar(mToolbar);
        //给左上角图标的左边加上一个返回的图标
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Drawable up = getResources().getDrawable(R.drawable.back);
        int color = getResources().getColor(R.color.colorGray5);
        // SRC_ATOP tints only the opaque pixels of the back arrow, so its shape stays the same in
        // colorGray5.
        up.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(up);
        //toolbar返回键结束当前页面
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tvTime1 = (TextView) findViewById(R.id.tvTime1);
        tvTime2 = (TextView) findViewById(R.id.tvTime2);
        tvType = (TextView) findViewById(R.id.tvType);
        tvName = (TextView) findViewById(R.id.tvName);
        tvAddress = (TextView) findViewById(R.id.tvAddress);
        sdwImage2 = (RoundedImageView) findViewById(R.id.sdwImage2);

        reserveProgress = (ProgressBar) findViewById(R.id.reserveProgress);
        tvProgress = (TextView) findViewById(R.id.tvProgress);
        // This WebView hosts the seat map; JavaScript, DOM storage and the zoom settings below are
        // what the local seat page runs with.
        seatTableView = (ProgressWebView) findViewById(R.id.seatView);
        WebSettings webSettings = seatTableView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true); //支持缩放，默认为true。是下面那个的前提。
        webSettings.setBuiltInZoomControls(true); //设置内置的缩放控件。若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false); //隐藏原生的缩放控件
        webSettings.setAllowFileAccess(true); //设置可以访问文件
        webSettings.setBlockNetworkImage(false); //允许加载网络图片
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8"); //设置编码格式
        // Cached copies are used whenever they exist, even if stale, and the network is used only
        // on a miss.
        seatTableView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//设置加载用缓存，否则网络加载
        seatTableView.getSettings().setSupportMultipleWindows(true);
        //为了Android版本上兼容加载混合内容的html ,5.0以上默认的webview不支持加载混合网络协议内容
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets an https page load http sub-resources on Lollipop and later, where mixed
            // content is blocked by default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //采用自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        seatTableView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        seatTableView.setHorizontalScrollBarEnabled(false);//滚动条水平是否显示
        seatTableView.setVerticalScrollBarEnabled(false); //滚动条竖直是否显示


        seatTableView.setWebViewClient(new WebViewClient() {

            // 根路径返回本地的座位页面
            @Nullable
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // Any request whose path is exactly "/" is answered with the bundled seat page
                // instead of going to the network; every other request takes the default path.
                Uri uri = request.getUrl();
                if ("/".equals(uri.getPath())) {
                    try {
                        AssetManager manager = getResources().getAssets();
                        InputStream inputStream = manager.open("html/android_class_cycle.html");
                        return new WebResourceResponse("text/html", "UTF-8", inputStream);
                    } catch (IOException e) {
                        // If the asset can't be opened, the stack trace is printed and the request
                        // falls through to the default network load.
                        e.printStackTrace();
                    }
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load rather than proceeding with it.
                handler.cancel();
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Page-side half of the handshake: it marks the page ready and, if the response
                // came first, calls showSeat with the raw JSON spliced in as a script literal, so
                // the page receives the object itself.
                mSeatReady = true;
                if (mSeatData != null) {
                    String s = "showSeat(" + mSeatData + ")";
                    view.evaluateJavascript(s, null);
                }
                super.onPageFinished(view, url);
            }

            @SuppressLint("LongLogTag")
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView follow every navigation itself, with nothing
                // handed to another app.
                return false;
            }
        });
        //设置编码格式
        webSettings.setDefaultTextEncodingName("utf-8");
        // Exposes a JS instance to page scripts as the global object android, so the page can call
        // android.getCycleId(id).
        seatTableView.addJavascriptInterface(new JS(), "android");
        // The root-path request of this load is served from the bundled html by the client above;
        // the page's scripts only start after this call.
        seatTableView.loadUrl("http://test.host.example");
    }

    private void getMessageNum() {
        // The three unread counters are summed for the avatar badge; for example, 2 system, 0 ad
        // and 3 customer messages show 5. A nonzero error leaves the badge as it was.
        JPush.getTheJpushList(this, new JPush.JPushMessageCallback() {
            @Override
            public void onMessage(MessageListBean bean) {
                if (bean.getError() == 0) {
                    MessageListBean.DataBean data = bean.getData();
                    MessageListBean.DataBean.NumBean numBean = data.getNum();
                    int sys_msg_num = numBean.getSys_msg_num();
                    int adv_msg_num = numBean.getAdv_msg_num();
                    int cus_msg_num = numBean.getCus_msg_num();
                    // The badge is hidden only when all three counters are zero.
                    if (sys_msg_num == 0 && adv_msg_num == 0 && cus_msg_num == 0) {
                        mBadgeView.setVisibility(View.GONE);
                    } else {
                        int num = sys_msg_num + adv_msg_num + cus_msg_num;
                        mBadgeView.setBadgeCount(num);
                        mBadgeView.setTargetView(sdHead);
                    }
                }
            }
        });
    }

    @Override
    public void initValue() {

        // Posts the token and schedule id; tag(this) lets the requests of this screen be cancelled
        // as a group. All three requests in this class share the cache key string "cachekey".
        PostRequest postRequest = OkGo.post("https://www.host.example/admin/?c=apiClass&m=book_page")
                .tag(this)
                .params("token", RBBaseApplication.token)
                .params("id", class_schedule_id)
                .cacheKey("cachekey")
                .cacheMode(CacheMode.DEFAULT);

        postRequest.execute(new StringDialogCallback(this) {
            // These fields belong to the callback object, so they are fresh for each initValue
            // call. This size shadows the activity's field, and the seat loop updates the outer
            // one through the qualified this.
            private ArrayList<Integer> columnsLV;
            private List<CurriculumDetailBean.DataBean.BooksBean> books;
            private int size;

            @SuppressLint("LongLogTag")
            @Override
            public void onSuccess(String s, Call call, Response response) {

                Log.d(TAG, "onSuccess: " + s);
                Gson gson = new Gson();
                CurriculumDetailBean curriculumDetailBean = gson.fromJson(s, CurriculumDetailBean.class);
                CurriculumDetailBean.DataBean data = curriculumDetailBean.getData();
                curriculumDetailBean.getMessage();// 返回message

                // Appending an empty string makes the check work whether getError returns a number
                // or a string; any other value leaves the screen unchanged.
                if ("0".equals(curriculumDetailBean.getError() + "")) {
                    String start_time = data.getStart_time(); // 开课时间
                    String minute = data.getMinute();// m分钟
                    // Expects start_time laid out as "yyyy-MM-dd HH:mm...". The first 11
                    // characters give the date plus a trailing space, and characters 11 to 15 give
                    // HH:mm. A string shorter than 16 characters throws
                    // StringIndexOutOfBoundsException.
                    String dateTime = start_time.substring(0, 11);// 年月日
                    String time = start_time.substring(11, 16);// 时间
                    String location_name = data.getLocation_name();// 地点
                    final String is_cycle = data.getIs_cycle();// 是否显示座位图
                    String thumb_url = data.getThumb_url();  // 缩略
                    String large_url = data.getLarge_url();  //大图
                    String level_name = data.getLevel_name();// 等级类型
                    String coach_name = data.getCoach_name();// 教练
                    data.getLimit_num();// 课程名额
                    String reserve_limit = data.getReserve_limit();// 预约限制
                    classState = data.getClassState();

                    reserved_book_id = data.getReserved_book_id();
                    if (classState != null) {
                        // The server's state replaces the intent's, so the button text follows the
                        // latest data.
                        ClassState cs = new ClassState(classState);
                        tvMore.setText(getResources().getString(cs.text));

                    }
                    int book_num = data.getBook_num();
                    // gv的数据
                    books = data.getBooks();
                    // 座位的数据
                    map = data.getMap();

                    // 设置上课日期
                    tvTime1.setText(dateTime);
                    // 设置时间
                    tvTime2.setText(time + " | " + minute + "min");
                    // 设置上课地点
                    tvAddress.setText(location_name);
                    // 设置图片
                    Glide.with(CurriculumDetailActivity.this)
                            .load(thumb_url)
                            .error(R.drawable.kcxqbanner)
                            .into(sdwImage2);
                    // 设置 background 模糊
                    ZBFrescoUtils.showUrlBlur(sdwImage1, large_url, 6, 4);

                    // 设置课程等级
                    tvType.setText(level_name);
                    // 设置教练Name
                    tvName.setText(coach_name);
                    // 设置语言 中 英 和 手机视频
                    int[] imgResArr = new int[]{R.drawable.ic_lang_cn, R.drawable.ic_lang_en,
                            R.drawable.ic_phone, R.drawable.ic_vedio};
                    int[] viewIds = new int[]{R.id.ivlang, R.id.ivlang2, R.id.ivmobile, R.id.ivphoto};
                    String[] isShows = new String[]{data.getIsShowChs(), data.getIsShowEng(),
                            data.getIs_phone(), data.getIs_photograph()};
                    // When eng_chs is "1", the first two slots swap their image resources, while
                    // each slot keeps its own visibility flag from getIsShowChs and getIsShowEng.
                    if ("1".equals(data.getEng_chs())) {
                        int tmp = imgResArr[0];
                        imgResArr[0] = imgResArr[1];
                        imgResArr[1] = tmp;
                    }
                    // 设置图标显示
                    for (int i = 0; i < 4; i++) {
                        ImageView view = (ImageView) findViewById(viewIds[i]);
                        if ("1".equals(isShows[i])) {
                            view.setImageResource(imgResArr[i]);
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.GONE);
                        }
                    }
                    // 设置进度
                    reserveProgress.setMax(Integer.parseInt(reserve_limit));
                    reserveProgress.setProgress(book_num);
                    String progressText = book_num + "/" + reserve_limit;
                    tvProgress.setText(progressText);


                    orderList = new ArrayList<>();
                    // Walks every column of every row; each column needs a non-null status string.
                    // Seat numbers with status "1" are collected, and a "-1" seat becomes
                    // mSelected.
                    for (int i = 0; i < map.size(); i++) {
                        List<CurriculumDetailBean.DataBean.MapBean.ColumnsBean> columns = map.get(i).getColumns();
                        for (int j = 0; j < columns.size(); j++) {
                            String st = columns.get(j).getSt();
                            int seatNo = columns.get(j).getSeatNo();
                            if (st.equals("1")) {
                                orderList.add(seatNo);
                            } else if (st.equals("-1")) {
                                mSelected = seatNo;
                            }
                        }
                    }

                    Log.d(TAG, "isSold: orderList" + orderList.size());
                    hideMap = new HashMap<>();
                    // is_cycle "1" selects seat-map mode; any other value shows the avatar grid.
                    if ("1".equals(is_cycle)) {
                        // Response-side half of the handshake: the JSON is stored for
                        // onPageFinished, and it is pushed right away only if the page has already
                        // finished.
                        mSeatData = s;
                        if (mSeatReady) {
                            String evaScript = "showSeat(" + s + ")";
                            seatTableView.evaluateJavascript(evaScript, null);
                        }

                        currculum_gv.setVisibility(View.GONE);
                        // 座位

                        columnsLV = new ArrayList<>();
                        // Records each row's column count and raises the activity's size to the
                        // widest row; for example, rows of 5, 7 and 6 leave size at 7 unless an
                        // earlier response made it larger.
                        for (int i = 0; i < map.size(); i++) {
                            List<CurriculumDetailBean.DataBean.MapBean.ColumnsBean> columns = map.get(i).getColumns();
                            int size = columns.size();

                            columnsLV.add(size);
                            if (columns.size() > CurriculumDetailActivity.this.size) {
                                CurriculumDetailActivity.this.size = columns.size();
                            }
                        }


                    } else {
                        // Grid mode removes the seat map and its container and shows the avatar
                        // grid instead.
                        RelativeLayout rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
                        // 隐藏座位
                        seatTableView.setVisibility(View.GONE);
                        rl_1.setVisibility(View.GONE);
                        //显示
                        currculum_gv.setVisibility(View.VISIBLE);
                        // 设置gv的数据
                        currculum_gv.setAdapter(new BaseAdapter() {
                            @Override
                            public int getCount() {
                                // A null booking list gives an empty grid rather than an
                                // exception.
                                return books == null ? 0 : books.size();
                            }

                            @Override
                            public Object getItem(int position) {
                                return books == null ? position : books.get(position);
                            }

                            @Override
                            public long getItemId(int position) {
                                return position;
                            }

                            @Override
                            public View getView(int position, View convertView, ViewGroup parent) {
                                ViewHolder holder = null;
                                // New cells are inflated and get a holder as their tag; recycled
                                // cells reuse the holder found in their tag, so findViewById runs
                                // once per cell.
                                if (convertView == null) {
                                    convertView = LayoutInflater.from(CurriculumDetailActivity.this).inflate(R.layout.item_curriculum_gv_1, null, false);
                                    holder = new ViewHolder();
                                    holder.user_iv = (RoundedImageView) convertView.findViewById(R.id.user_iv);
                                    convertView.setTag(holder);
                                }
                                holder = (ViewHolder) convertView.getTag();
                                if (books != null) {
                                    // Each cell loads one booker's avatar, falling back to the
                                    // default head image on error.
                                    String imgUrl = books.get(position).getSelf_avatarsrc();
                                    Glide.with(CurriculumDetailActivity.this)
                                            .load(imgUrl)
                                            .error(R.drawable.touxiang)
                                            .into(holder.user_iv);
                                }

                                return convertView;
                            }
                        });
                    }
                }


            }
        });
    }


    @Override
    public void onClick(View v) {
        // Branch order matters: the event-class check comes first, so a booked or waiting state
        // never leads to a cancel while isActivity is true.
        if (isActivity) {
            // 功能课
            // 获取当前的位置
            if (positionChecked == null || positionChecked.length() <= 0) {
                Toast.makeText(mContext, getResources().getString(R.string.classDetailShowText), Toast.LENGTH_SHORT).show();
            } else {
                // 不为空
                // 跳转到报名须知的页面 传递position
                Intent intent = new Intent(mContext, ProtocolActivity.class);
                intent.putExtra("date_time", date_time);
                intent.putExtra("package_info", package_info);
                intent.putExtra("cms_event_id", cms_event_id);
                intent.putExtra("position", positionChecked);
                startActivity(intent);
            }
        } else if ("classBooked".equals(classState) || "classWaited".equals(classState)) {// 传入是已预约或者是已候补
            // 取消预约
            PostRequest cancelBooked = OkGo.post("https://www.host.example/admin/?c=apiBook&m=doCancelBook")
                    .tag(this)
                    .params("token", RBBaseApplication.token)
                    .params("book_id", reserved_book_id)
                    .cacheKey("cachekey")
                    .cacheMode(CacheMode.NO_CACHE);

            // A zero error opens the cancel-confirmation popup, and any other value toasts the
            // server message. A body that fails to parse is only printed.
            cancelBooked.execute(new StringDialogCallback(this) {

                @Override
                public void onSuccess(String s, Call call, Response response) {

                    try {
                        JSONObject jsonObject = new JSONObject(s);
                        int error = jsonObject.getInt("error");
                        String message = jsonObject.getString("message");

                        if (error == 0) {
                            // 显示 取消预约OK
                            hintPopupWindow(getResources().getString(R.string.cancelTipBook), CurriculumActivity.class);

                        } else {
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });


        } else if (!TextUtils.isEmpty(positionChecked) || currculum_gv.getVisibility() == View.VISIBLE || "classWait".equals(classState)) {

            // The classWait state requests a waiting-list spot; every other case requests a
            // reservation.
            if ("classWait".equals(classState)) {
                status = "waiting";
            } else {
                status = "reserved";
            }
            PostRequest bookRequest = OkGo.post("https://www.host.example/admin/?c=apiBook&m=doBook")
                    .tag(this)
                    .params("token", RBBaseApplication.token)
                    .params("id", class_schedule_id)
                    .params("status", status)
                    .params("position", positionChecked)
                    .params("is_freetrial", "1")
                    .cacheKey("cachekey");
            // The booking request uses CacheMode.DEFAULT, while the cancel request uses NO_CACHE.
            bookRequest.cacheMode(CacheMode.DEFAULT)
                    .execute(new StringDialogCallback(this) {
                        @SuppressLint("LongLogTag")
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Log.d(TAG, "onSuccess: " + response.body().toString());
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                int error = jsonObject.getInt("error");
                                String message = jsonObject.getString("message");
                                if (error == 0) {
                                    // On success the button switches to the waited or booked label
                                    // before the popup appears, so the new state shows even behind
                                    // the overlay.
                                    if (classState != null && classState.equals("classWait")) {
                                        // 显示候补OK
                                        tvMore.setText(R.string.classWaited);
                                        hintPopupWindow(getResources().getString(R.string.input1), CurriculumActivity.class);
                                    } else {
                                        // 显示 预约OK
                                        tvMore.setText(R.string.classBooked);
                                        hintPopupWindow(getResources().getString(R.string.input2), CurriculumActivity.class);

                                    }
                                } else {
                                    Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    });
        } else {
            // 选择座位
            Toast.makeText(mContext, getResources().getString(R.string.classDetailShowText), Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 dismisses the current popup and reloads the page data; this relies on
        // hintPopupWindow having already set popupWindow.
        if (requestCode == 1) {
            popupWindow.dismiss();
            initValue();

        }
    }

    // 显示popupwindow的提示语
    private void hintPopupWindow(String text, Class t) {
        // Builds a full-screen overlay holding the message; its confirm button closes this
        // activity.
        View inflate = getLayoutInflater().inflate(R.layout.hint_window, null, false);
        TextView text2 = (TextView) inflate.findViewById(R.id.text2);
        TextView text3 = (TextView) inflate.findViewById(R.id.text3);

        // 我知道了
        text3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 关闭当前页面
                finish();
            }
        });

        text2.setText(text);
        RelativeLayout rl = (RelativeLayout) inflate.findViewById(R.id.rl);

        // 拦截点击，不做处理
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Passing focusable true lets the back key dismiss the popup; being full-screen, it covers
        // the page until then.
        popupWindow = new PopupWindow(inflate,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(this.getWindow().getDecorView(),
                Gravity.CENTER, 0, 0);
    }

    /**
     * Bridge object registered as android. Page scripts call its annotated methods, which run on
     * the WebView's bridge thread rather than the UI thread.
     */
    class JS {
        @JavascriptInterface
        @SuppressLint("LongLogTag")
        public void getCycleId(String id) {
            Log.d("Js", "get: " + id);
            // Stores the seat id reported by the page; onClick reads it later on the UI thread.
            positionChecked = id;
        }
    }

    @Override
    public int getdata() {
        return size;
    }


    /**
     * Holds the avatar view of a grid cell so that recycled cells skip the lookup.
     */
    private class ViewHolder {
        RoundedImageView user_iv;
    }

}
