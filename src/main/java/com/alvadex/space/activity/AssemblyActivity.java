/*
 * Shows a pull-to-refresh, pageable list of records whose kind is picked by the "name" intent
 * extra. The 会籍记录 mode shows membership entries from dataBeansLv, and every other name shows
 * booking entries from bookBeansLv. onCreate reads the extras, initUI builds a one-page ViewPager
 * that holds a category GridView above the list, and initValue posts the current category
 * (packager), pageNum and is_check, then refills the shared lists and notifies recordAdapter. Pull
 * gestures reset or advance pageNum before calling initValue, and category taps reset pageNum and
 * change packager. In 预约记录 mode a row expands when tapped, and its cancel button opens a
 * confirmation popup whose confirm action posts a cancel request and reloads page one.
 */
package com.alvadex.space.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alvadex.space.R;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.bean.AssemblyBean;
import com.alvadex.space.bean.BookListBean;
import com.alvadex.space.dialog.StringDialogCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面: 集合页面
 */
public class AssemblyActivity extends RBBaseActivity {
    /**
     * Log tag used when the raw server responses are printed in the request callbacks.
     */
    private String TAG = AssemblyActivity.class.getSimpleName();

    /**
     * The refreshable list lives inside the inflated baseInfo page, not in the activity's own
     * layout, so it is looked up from baseInfo.
     */
    private PullToRefreshListView record_lv;
    /**
     * Rows for the 会籍记录 mode; every successful membership load replaces the whole list.
     */
    private ArrayList<AssemblyBean.DataBean> dataBeansLv;
    /**
     * Rows for the booking modes; a load of page 1 replaces them and a load of any later page
     * appends to them.
     */
    private ArrayList<BookListBean.DataBean.BooksBean> bookBeansLv;

    /**
     * May be null when the extra is absent; every comparison puts the literal first, so a null
     * name just matches no mode.
     */
    private String name;     //  获取标题

    private View baseInfo;
    ArrayList<View> viewListView = new ArrayList<>();     // viewPager
    ArrayList<String> titleListView = new ArrayList<>();     //  标题

    private GridViewAdapter adapter;
    private HashMap<Integer, Integer> map = new HashMap<>();

    /**
     * Reset to 1 by pull-down, category taps and a successful cancel, and raised by pull-up; only
     * the booking request sends it to the server.
     */
    int pageNum = 1;    // 分页获取列表数据
    /**
     * Passed unchanged as the is_check parameter of the booking request; defaults to 0 when the
     * extra is missing.
     */
    private int is_check;
    /**
     * Carries the id of the row whose cancel button was pressed until the popup's confirm click
     * reads it.
     */
    private int book_id;
    /**
     * Kept in a field so the confirm click handler can dismiss the popup it belongs to.
     */
    private PopupWindow popupWindow;
    /**
     * isUnfold flips on every row tap, and isUnfoldItem holds the data index of the last tapped
     * row. Tapping row 2 gives (true, 2) and expands it; tapping row 2 again gives (false, 2) and
     * collapses it; tapping row 3 next gives (true, 3).
     */
    boolean isUnfold;
    int isUnfoldItem;
    int gtype = 0;

    /**
     * Reassigned for every booking row that getView builds, so these fields point at the views of
     * the most recently bound row.
     */
    private ImageView selected_iv;
    private TextView venue_tv;        // 球馆
    private TextView text2;         // text2
    private TextView order_number_tv;     // 订单编号
    private TextView text3;         // text3
    private TextView date_tv;       //  有限期
    private TextView text4;          // text4
    private TextView buy_num_tv;     //  购买数
    private TextView text5;         // text5
    private TextView usable_num_tv;        //  可用数
    private TextView text6;         // text6
    private TextView cancel_order;       // 取消订单

    /**
     * Both pull directions stamp the last-updated label first; pull-down reloads from page one
     * through refreshItems, and pull-up asks for the next page through geneItems.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> seekRefreshlistener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            setUpdateTime(refreshView);
            refreshItems();
        }

        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            setUpdateTime(refreshView);
            geneItems();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lists are created before initUI so the adapter's getCount finds them non-null, and
        // initValue runs last because its callbacks use record_lv and recordAdapter, which initUI
        // sets up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buycourserecord);
        Intent intent = getIntent();
        name = intent.getStringExtra("name");
        is_check = intent.getIntExtra("is_check", 0);
        dataBeansLv = new ArrayList<>();
        bookBeansLv = new ArrayList<>();
        initUI();
        initValue();
    }

    @Override
    public void initUI() {

        LinearLayout rooking_record_ll = (LinearLayout) findViewById(R.id.rooking_record_ll);
        // The shortcut to RookingRecordActivity is shown only in the 预约记录 mode.
        if ("预约记录".equals(name)) {
            rooking_record_ll.setVisibility(View.VISIBLE);
        } else {
            rooking_record_ll.setVisibility(View.GONE);
        }
        rooking_record_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, RookingRecordActivity.class));
            }
        });

        //  标题
        TextView text1 = (TextView) findViewById(R.id.text1);
        // Picks the title string by mode; any other name leaves the layout's default title.
        if ("会籍记录".equals(name)) {
            text1.setText(getResources().getString(R.string.dataArray6));
        } else if ("预约记录".equals(name)) {
            text1.setText(getResources().getString(R.string.dataArray2));
        } else if ("签到记录".equals(name)) {
            text1.setText(getResources().getString(R.string.dataArray8));
        }
        ImageView quit_iv = (ImageView) findViewById(R.id.quit_iv);   //  退出
        quit_iv.setOnClickListener(quitListener);
        //  集合页面
        baseInfo = LayoutInflater.from(this).inflate(R.layout.item_assembly, null);
        GridView item_gv = (GridView) baseInfo.findViewById(R.id.item_gv);
        record_lv = (PullToRefreshListView) baseInfo.findViewById(R.id.record_lv);
        // Set a listener to be invoked when the list should be refreshed.
        record_lv.setMode(PullToRefreshBase.Mode.BOTH);
        record_lv.setOnRefreshListener(seekRefreshlistener);
        record_lv.setAdapter(recordAdapter);
        record_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps in the 会籍记录 mode do nothing; the two booking modes toggle expansion of the
                // tapped row.
                if ("会籍记录".equals(name)) {

                } else if ("预约记录".equals(name)) {
                    isUnfold = !isUnfold;
                    // Subtracts one so the value matches the adapter's own row index, which
                    // getView compares with isUnfoldItem.
                    isUnfoldItem = position - 1;
                    recordAdapter.notifyDataSetChanged();
                } else if ("签到记录".equals(name)) {
                    isUnfold = !isUnfold;
                    isUnfoldItem = position - 1;
                    recordAdapter.notifyDataSetChanged();
                }
            }
        });

        item_gv.setOnItemClickListener(listener);
        adapter = new GridViewAdapter();
        item_gv.setAdapter(adapter);
        // The pager holds this single page, titled with the Allrecords string.
        viewListView.add(baseInfo);    // 第0个
        titleListView.add(getResources().getString(R.string.Allrecords));

        TabLayout tabLayout = (TabLayout) findViewById(R.id.data_tpi);
        // The tab strip is hidden, yet it is still linked to the pager and resized by reflex.
        tabLayout.setVisibility(View.GONE);
        ViewPager viewPager = (ViewPager) findViewById(R.id.data_vp);
        // A local adapter that shadows the field of the same name; the field still refers to the
        // GridViewAdapter. instantiateItem attaches the prebuilt view and returns it as the page
        // key, isViewFromObject checks identity against that key, and destroyItem detaches it.
        PagerAdapter adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return viewListView == null ? 0 : viewListView.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                container.addView(viewListView.get(position));
                return viewListView.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titleListView.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        viewPager.setAdapter(adapter);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        // reflex posts its work, so the tab sizing runs after the TabLayout has been laid out.
        reflex(tabLayout);
    }

    /**
     * 刷新获取最新数据
     */
    private void refreshItems() {
        // Reloads page one only when the current mode's list already has rows. Otherwise no
        // request is made, so the toast shows and onRefreshComplete stops the pull animation right
        // away.
        if ("会籍记录".equals(name)) {
            if (dataBeansLv != null && dataBeansLv.size() != 0) {
                pageNum = 1;
                initValue();
            } else {
                Toast.makeText(this, "没有更新的数据了", Toast.LENGTH_SHORT).show();
                record_lv.onRefreshComplete();
            }
        } else if ("预约记录".equals(name)) {
            if (bookBeansLv != null && bookBeansLv.size() != 0) {
                pageNum = 1;
                initValue();
            } else {
                Toast.makeText(this, "没有更新的数据了", Toast.LENGTH_SHORT).show();
                record_lv.onRefreshComplete();
            }
        } else if ("签到记录".equals(name)) {
            if (bookBeansLv != null && bookBeansLv.size() != 0) {
                pageNum = 1;
                initValue();
            } else {
                Toast.makeText(this, "没有更新的数据了", Toast.LENGTH_SHORT).show();
                record_lv.onRefreshComplete();
            }
        }
    }

    /**
     * 加载数据
     */
    private void geneItems() {
        // Moves to the next page only when rows already exist; for example pageNum 1 becomes 2,
        // and the booking callback then appends page 2 because pageNum is above 1. The 会籍记录
        // request sends no page, so there the increment does not change what is fetched.
        if ("会籍记录".equals(name)) {
            if (dataBeansLv != null && dataBeansLv.size() != 0) {
                pageNum++;
                initValue();
            } else {
                Toast.makeText(this, "没有更新的数据了", Toast.LENGTH_SHORT).show();
                record_lv.onRefreshComplete();
            }
        } else if ("预约记录".equals(name)) {
            if (bookBeansLv != null && bookBeansLv.size() != 0) {
                pageNum++;
                initValue();
            } else {
                Toast.makeText(this, "没有更新的数据了", Toast.LENGTH_SHORT).show();
                record_lv.onRefreshComplete();
            }
        } else if ("签到记录".equals(name)) {
            if (bookBeansLv != null && bookBeansLv.size() != 0) {
                pageNum++;
                initValue();
            } else {
                Toast.makeText(this, "没有更新的数据了", Toast.LENGTH_SHORT).show();
                record_lv.onRefreshComplete();
            }
        }
    }

    /**
     * 设置当前时间
     *
     * @param refreshView
     */
    private void setUpdateTime(PullToRefreshBase<ListView> refreshView) {
        // update label date
        String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // Sets the last-updated label that the library shows in its loading header and footer.
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

    /**
     * 签到记录
     * 预约记录
     */
    BaseAdapter recordAdapter = new BaseAdapter() {
        private TextView bike_num;        //  车号
        // Holds the row being bound in 预约记录 mode so the expand and collapse code below can read
        // its position and status.
        private BookListBean.DataBean.BooksBean booksBean;

        @Override
        public int getCount() {
            if ("会籍记录".equals(name)) {
                // The 会籍记录 mode counts dataBeansLv and every other name counts bookBeansLv,
                // matching getItem and initValue.
                return dataBeansLv != null ? dataBeansLv.size() : 0;
            } else {
                return bookBeansLv != null ? bookBeansLv.size() : 0;

            }
        }

        @Override
        public Object getItem(int position) {
            if ("会籍记录".equals(name)) {
                return dataBeansLv.get(position);
            } else {
                return bookBeansLv.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = null;
            if ("会籍记录".equals(name)) {
                view = LayoutInflater.from(AssemblyActivity.this).inflate(R.layout.item_record, null);
                TextView order_number_tv = (TextView) view.findViewById(R.id.order_number_tv);      // 生效时间
                TextView date_tv = (TextView) view.findViewById(R.id.date_tv);            // /失效时间
                TextView text1 = (TextView) view.findViewById(R.id.text1);      // 会籍类型
                TextView buy_num_tv = (TextView) view.findViewById(R.id.buy_num_tv);      //   购买次数
                TextView usable_num_tv = (TextView) view.findViewById(R.id.usable_num_tv);    //   已用次数
                TextView residue_num_tv = (TextView) view.findViewById(R.id.residue_num_tv);    //   剩余次数
                if (dataBeansLv != null) {
                    // Appending "" turns the getter's value into text; for an int this also keeps
                    // setText from reading the number as a resource id.
                    order_number_tv.setText(dataBeansLv.get(position).getEffective_ts() + "");     // 生效时间
                    date_tv.setText(dataBeansLv.get(position).getExpire_ts() + "");     // 失效时间

                    int user_buytotal = dataBeansLv.get(position).getUser_buytotal();    //  购买次数
                    int user_remainder = dataBeansLv.get(position).getUser_remainder();     //  剩余数量

                    // A count of -1 is shown as the unlimited string; for example -1 displays that
                    // string and 10 displays "10". The remaining count follows the same rule.
                    buy_num_tv.setText(user_buytotal == -1 ? getString(R.string.unlimited) : user_buytotal + "");    //  购买次数
                    usable_num_tv.setText(dataBeansLv.get(position).getIn_used_quantity() + "");    //   已用次数
                    residue_num_tv.setText(user_remainder == -1 ? getString(R.string.unlimited) : user_remainder + "");     //  剩余数量

                    text1.setText(dataBeansLv.get(position).getPackage_name() + "");
                }
            } else if ("预约记录".equals(name)) {
                view = LayoutInflater.from(AssemblyActivity.this).inflate(R.layout.item_appointment, null);
                // These lookups assign the activity fields, not locals, so the fields end up
                // referring to this row.
                selected_iv = (ImageView) view.findViewById(R.id.selected_iv);
                venue_tv = (TextView) view.findViewById(R.id.venue_tv);        // 球馆
                text2 = (TextView) view.findViewById(R.id.text2);         // text2
                TextView text1 = (TextView) view.findViewById(R.id.text1);         // 时间
                order_number_tv = (TextView) view.findViewById(R.id.order_number_tv);
                text3 = (TextView) view.findViewById(R.id.text3);         // text3
                date_tv = (TextView) view.findViewById(R.id.date_tv);
                text4 = (TextView) view.findViewById(R.id.text4);          // 课类型
                buy_num_tv = (TextView) view.findViewById(R.id.buy_num_tv);
                text5 = (TextView) view.findViewById(R.id.text5);         // 课状态
                usable_num_tv = (TextView) view.findViewById(R.id.usable_num_tv);
                text6 = (TextView) view.findViewById(R.id.text6);         // 单车号标签
                bike_num = (TextView) view.findViewById(R.id.bike_num);        //  单车号
                cancel_order = (TextView) view.findViewById(R.id.cancel_order);   // 取消预约


                // The handler captures this row's final position, saves its book id in book_id and
                // opens the confirmation popup; the request itself is sent only after
                // confirmation.
                cancel_order.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (bookBeansLv != null) {
                            book_id = bookBeansLv.get(position).getBook_id();
                            hintPopupWindow(getResources().getString(R.string.bookShowContentTitle), AssemblyActivity.class);
                        }
                    }
                });
                if (bookBeansLv != null) {
                    booksBean = bookBeansLv.get(position);
                    venue_tv.setText(booksBean.getLocation_name());    //  球馆
                    text1.setText(booksBean.getStart_time());    //   时间
                    order_number_tv.setText(booksBean.getLocation_name());
                    date_tv.setText(booksBean.getCoach_name());
                    buy_num_tv.setText(booksBean.getCategory_name());   //  课类型
                    usable_num_tv.setText(booksBean.getStatus_name());  //  课状态
                    // The position is compared as text, so a value of 0 leaves the bike number
                    // blank and, for example, 12 shows "12".
                    if (!"0".equals(booksBean.getPosition() + "")) {
                        bike_num.setText(booksBean.getPosition() + "");   //  单车号
                    }
                    // Hides the cancel button for rows whose status is already 已取消.
                    if (booksBean.getStatus_name().equals("已取消")) {
                        cancel_order.setVisibility(View.GONE);
                    }
                }
                // Only the row whose index equals isUnfoldItem is changed; other rows keep the
                // inflated layout's default visibility. When expanded, the arrow flips, the venue
                // line hides, the detail lines show, and cancel shows unless the row is already
                // 已取消.
                if (isUnfold) {
                    if (isUnfoldItem == position) {
                        selected_iv.setImageResource(R.drawable.shanglaxuanxiang);      //  箭头朝上
                        venue_tv.setVisibility(View.GONE);
                        text2.setVisibility(View.VISIBLE);
                        order_number_tv.setVisibility(View.VISIBLE);
                        text3.setVisibility(View.VISIBLE);
                        date_tv.setVisibility(View.VISIBLE);
                        text4.setVisibility(View.VISIBLE);
                        buy_num_tv.setVisibility(View.VISIBLE);
                        text5.setVisibility(View.VISIBLE);
                        usable_num_tv.setVisibility(View.VISIBLE);
                        // The bike label and number appear only when the row has a non-zero
                        // position.
                        if (!"0".equals(booksBean.getPosition() + "")) {
                            text6.setVisibility(View.VISIBLE);
                            bike_num.setVisibility(View.VISIBLE);
                        }
                        if (booksBean.getStatus_name().equals("已取消")) {
                            cancel_order.setVisibility(View.GONE);
                        } else {
                            cancel_order.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (isUnfoldItem == position) {
                        selected_iv.setImageResource(R.drawable.shouqi);       //  箭头向下
                        venue_tv.setVisibility(View.VISIBLE);
                        text2.setVisibility(View.GONE);
                        order_number_tv.setVisibility(View.GONE);
                        text3.setVisibility(View.GONE);
                        date_tv.setVisibility(View.GONE);
                        text4.setVisibility(View.GONE);
                        buy_num_tv.setVisibility(View.GONE);
                        text5.setVisibility(View.GONE);
                        usable_num_tv.setVisibility(View.GONE);
                        cancel_order.setVisibility(View.GONE);
                        if (!"0".equals(booksBean.getPosition() + "")) {
                            text6.setVisibility(View.GONE);
                            bike_num.setVisibility(View.GONE);
                        }
                    }
                }
            } else if ("签到记录".equals(name)) {
                // The 签到记录 mode reuses the appointment layout but never sets a bike number or
                // cancel handler, and even when expanded it keeps status and cancel hidden.
                view = LayoutInflater.from(AssemblyActivity.this).inflate(R.layout.item_appointment, null);
                selected_iv = (ImageView) view.findViewById(R.id.selected_iv);
                venue_tv = (TextView) view.findViewById(R.id.venue_tv);        // 球馆
                text2 = (TextView) view.findViewById(R.id.text2);         // text2
                TextView text1 = (TextView) view.findViewById(R.id.text1);         // 时间
                order_number_tv = (TextView) view.findViewById(R.id.order_number_tv);
                text3 = (TextView) view.findViewById(R.id.text3);         // text3
                date_tv = (TextView) view.findViewById(R.id.date_tv);
                text4 = (TextView) view.findViewById(R.id.text4);          // 课类型
                buy_num_tv = (TextView) view.findViewById(R.id.buy_num_tv);
                text5 = (TextView) view.findViewById(R.id.text5);         // 课状态
                usable_num_tv = (TextView) view.findViewById(R.id.usable_num_tv);
                cancel_order = (TextView) view.findViewById(R.id.cancel_order);   // 取消预约

                if (bookBeansLv != null) {
                    // A local that shadows the adapter's booksBean field, so this mode leaves that
                    // field untouched.
                    BookListBean.DataBean.BooksBean booksBean = bookBeansLv.get(position);
                    venue_tv.setText(booksBean.getLocation_name());    //  球馆
                    text1.setText(booksBean.getStart_time());    //   时间
                    order_number_tv.setText(booksBean.getLocation_name());
                    date_tv.setText(booksBean.getCoach_name());
                    buy_num_tv.setText(booksBean.getCategory_name());   //  课类型
                    usable_num_tv.setText(booksBean.getStatus_name());  //  课状态
                }

                if (isUnfold) {
                    if (isUnfoldItem == position) {
                        selected_iv.setImageResource(R.drawable.shanglaxuanxiang);      //  箭头朝上
                        venue_tv.setVisibility(View.GONE);
                        text2.setVisibility(View.VISIBLE);
                        order_number_tv.setVisibility(View.VISIBLE);
                        text3.setVisibility(View.VISIBLE);
                        date_tv.setVisibility(View.VISIBLE);
                        text4.setVisibility(View.VISIBLE);
                        buy_num_tv.setVisibility(View.VISIBLE);
                        text5.setVisibility(View.GONE);
                        usable_num_tv.setVisibility(View.GONE);
                        cancel_order.setVisibility(View.GONE);
                    }
                } else {
                    if (isUnfoldItem == position) {
                        selected_iv.setImageResource(R.drawable.shouqi);       //  箭头向下
                        venue_tv.setVisibility(View.VISIBLE);
                        text2.setVisibility(View.GONE);
                        order_number_tv.setVisibility(View.GONE);
                        text3.setVisibility(View.GONE);
                        date_tv.setVisibility(View.GONE);
                        text4.setVisibility(View.GONE);
                        buy_num_tv.setVisibility(View.GONE);
                        text5.setVisibility(View.GONE);
                        usable_num_tv.setVisibility(View.GONE);
                        cancel_order.setVisibility(View.GONE);
                    }
                }
            } else {
                // Any name outside the three modes gets convertView back as is.
                view = convertView;
            }

            return view;
        }
    };

    /**
     * selectorPosition is shared by the grid highlight and the category choice; packager is sent
     * as membership_type in the membership request and as type in the booking request.
     */
    int selectorPosition = 0;
    String packager = "classes";
    /**
     * A grid tap highlights the cell, restarts at page one, maps the index to a category and
     * reloads; for example index 1 sets "event". The grid has three labels, so indexes 0 to 2 are
     * the only ones that occur.
     */
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            adapter.changeState(position);
            selectorPosition = position;
            pageNum = 1;
            if (selectorPosition == 0) {
                packager = "classes";
                initValue();
            } else if (selectorPosition == 1) {
                packager = "event";
                initValue();
            } else if (selectorPosition == 2) {
                packager = "topic";
                initValue();
            }
        }
    };

    /**
     * PopupWindow
     *
     * @param text
     * @param classStr
     */
    private void hintPopupWindow(String text, Class classStr) {
        // Builds a full-screen popup from hint_window: text2 shows the message and text3 confirms
        // the cancellation.
        View viewContent = getLayoutInflater().inflate(R.layout.hint_window, null, false);
        TextView text2 = (TextView) viewContent.findViewById(R.id.text2);

        TextView text3 = (TextView) viewContent.findViewById(R.id.text3);

        text3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then cancels the booking whose id the cancel button stored in
                // book_id.
                popupWindow.dismiss();
                cancelOrder(book_id + "");
            }
        });

        text2.setText(text);
        RelativeLayout rl = (RelativeLayout) viewContent.findViewById(R.id.rl);
        // An empty listener makes rl clickable, so taps on it are consumed and do nothing.
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        // Fills the screen and is focusable, so it takes input while shown; outside touches may
        // dismiss it.
        popupWindow = new PopupWindow(viewContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        // Anchored to the window's decor view so it can be shown from any row's click.
        popupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.CENTER, 0, 0);     //  屏幕居中显示
    }

    /**
     * 退出Activity
     */
    View.OnClickListener quitListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    /**
     * 分类选项
     */
    public class GridViewAdapter extends BaseAdapter {
        /**
         * Stores the tapped index and redraws the grid so only that cell is highlighted.
         */
        public void changeState(int pos) {
            selectorPosition = pos;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // One cell per entry in categoryLabels, which is three.
            return categoryLabels.length;
        }

        @Override
        public Object getItem(int position) {
            return categoryLabels[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new cell on every call; the selected cell gets the orange background with
            // white text and the others get gray with black text.
            View view = LayoutInflater.from(AssemblyActivity.this).inflate(R.layout.item_assembly_gv, null);
            TextView text_rb = (TextView) view.findViewById(R.id.text_rb);
            text_rb.setText(categoryLabels[position]);
            if (selectorPosition == position) {
                text_rb.setBackgroundResource(R.drawable.background_orange);
                text_rb.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                text_rb.setBackgroundResource(R.drawable.background_gray);
                text_rb.setTextColor(Color.parseColor("#000000"));
            }

            return view;
        }
    }

    /**
     * String resource ids for the grid cells; their order matches the listener's mapping of index
     * 0, 1 and 2 to classes, event and topic.
     */
    int[] categoryLabels = {R.string.sportCategoryLabel3,
            R.string.Thematicactivities,
            R.string.sportCategoryLabel1,
    };

    /**
     * dp转px
     *
     * @param context
     * @param dpValue
     * @return
     */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive results to the nearest pixel; for example
        // 30dp at density 2.75 gives 82.5 + 0.5 = 83.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px转dp
     *
     * @param context
     * @param pxValue
     * @return
     */
    public static int px2dip(Context context, float pxValue) {
        // The same rounding in the other direction; for example 90px at density 3.0 gives 30 +
        // 0.5, which truncates to 30.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 通过反射调整TabLayout中各tab的宽度与左右间距
     *
     * @param tabLayout
     */
    public void reflex(final TabLayout tabLayout) {

        //了解源码得知 线的宽度是根据 tabView的宽度来设置的
        tabLayout.post(new Runnable() {
            // Runs after layout so the tab text views already have real widths.
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                    int dp30 = dip2px(tabLayout.getContext(), 30);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性  tab的字数不固定一定用反射取mTextView
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);

                        //因为我想要的效果是   字多宽线就多宽，所以测量mTextView的宽度
                        int width = 0;
                        // The width is 0 while the text has not been laid out; measure(0, 0) uses
                        // unspecified specs, so the measured width is the text's natural width.
                        width = mTextView.getWidth();
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距 注意这里不能使用Padding 因为源码中线的宽度是根据 tabView的宽度来设置的
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // The tab is made exactly as wide as its text so the indicator, which
                        // follows the tab's width, matches the text; the 30dp margins give the
                        // spacing that padding would have added to the width.
                        params.width = width;
                        params.leftMargin = dp30;
                        params.rightMargin = dp30;
                        tabView.setLayoutParams(params);

                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });

    }


    /**
     * 取消预约订单
     *
     * @param book_id
     */
    private void cancelOrder(String book_id) {
        // Posts the token and book id. An error of 0 reloads page one so the row's new status
        // appears, any other value shows the server's message, and a reply without those JSON keys
        // is printed and ignored.
        OkGo.post("https://www.studio-app.example/admin/?c=apiBook&m=doCancelBook")
                .tag(this)
                .params("token", RBBaseApplication.token)
                .params("book_id", book_id)
                .cacheKey("cachekey").cacheMode(CacheMode.DEFAULT)
                .execute(new StringDialogCallback(AssemblyActivity.this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.d(TAG, "onSuccess: " + s + ";");
                        try {
                            JSONObject object = new JSONObject(s);
                            int error = object.getInt("error");
                            String message = object.getString("message");
                            if (error == 0) {
                                pageNum = 1;
                                initValue();
                            } else {
                                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }


    /**
     * Connection request interface
     */
    @Override
    public void initValue() {
        // Both branches send the stored token and the current packager. The membership branch
        // replaces its list on every success, and the booking branch also sends pageNum and
        // is_check and either replaces or appends.
        if ("会籍记录".equals(name)) {
            OkGo.post("https://www.studio-app.example/admin/?c=user&m=doGetMembershipList")
                    .tag(this)
                    .params("token", RBBaseApplication.token)
                    .params("membership_type", packager)
                    .cacheKey("cachekey").cacheMode(CacheMode.DEFAULT)
                    .execute(new StringDialogCallback(AssemblyActivity.this) {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Log.d(TAG, "onSuccess: " + s);
                            // Success is judged by the message text, in either capitalisation, not
                            // by an error code.
                            AssemblyBean assemblyBean = new Gson().fromJson(s, AssemblyBean.class);
                            List<AssemblyBean.DataBean> data = assemblyBean.getData();
                            String message = assemblyBean.getMessage();
                            if ("Success".equals(message) || "success".equals(message)) {
                                // A new list is assigned to the field, so the adapter's next
                                // getCount reads the fresh rows.
                                dataBeansLv.clear();
                                dataBeansLv = new ArrayList<>();
                                for (AssemblyBean.DataBean dataB : data) {
                                    dataBeansLv.add(dataB);
                                }
                                record_lv.onRefreshComplete();
                                recordAdapter.notifyDataSetChanged();
                            } else {
                                record_lv.onRefreshComplete();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // A failure ends the pull animation and redraws the rows already held.
                            record_lv.onRefreshComplete();
                            recordAdapter.notifyDataSetChanged();
                        }
                    });

        } else {
            OkGo.post("https://www.studio-app.example/admin/?c=apiBook&m=getBookList")
                    .tag(this)
                    .params("token", RBBaseApplication.token)
                    .params("type", packager)
                    .params("page", pageNum)
                    .params("is_check", is_check)
                    .cacheKey("cachekey").cacheMode(CacheMode.DEFAULT)
                    .execute(new StringDialogCallback(AssemblyActivity.this) {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Log.d(TAG, "onSuccess: " + response.body().toString());
                            BookListBean bookListBean = new Gson().fromJson(s, BookListBean.class);
                            BookListBean.DataBean data = bookListBean.getData();
                            String message = bookListBean.getMessage();
                            int error = bookListBean.getError();
                            // An error of 0 marks success; any other value ends the pull animation
                            // and leaves the list as it was.
                            if (error == 0) {
                                List<BookListBean.DataBean.BooksBean> books = data.getBooks();
                                // Page 1 replaces the rows and later pages append; for example,
                                // with pageNum 3 the third page's bookings go after the ones
                                // already shown.
                                if (pageNum <= 1) {
                                    bookBeansLv.clear();
                                    bookBeansLv = new ArrayList<>();
                                }
                                for (BookListBean.DataBean.BooksBean bookList : books) {
                                    bookBeansLv.add(bookList);
                                }
                                record_lv.onRefreshComplete();
                                recordAdapter.notifyDataSetChanged();
                            } else {
                                record_lv.onRefreshComplete();
                            }
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            // A failure only ends the pull animation; pageNum keeps the value it
                            // was raised to.
                            record_lv.onRefreshComplete();
                        }
                    });
        }
    }
}
