/*
 * Shows the user's bookings that are in waiting status in a pull-to-refresh list, filtered by a
 * two-entry category grid. Every load goes through initValue, which posts the category held in
 * packager and the page held in pageNum, then either replaces or extends dataBeansLv. Pull-down,
 * resume, a category tap and a successful cancel each reset pageNum to 1 first, while pull-up
 * increments it. recordAdapter draws dataBeansLv and expands or collapses a row from the shared
 * isUnfold and isUnfoldItem flags, which row taps set. Each row's cancel button posts a
 * cancellation and reloads page one when it succeeds.
 */
package com.alvadex.space.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvadex.space.R;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.bean.BookListBean;
import com.alvadex.space.dialog.StringDialogCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class StandbyActivity extends RBBaseActivity {
    private PullToRefreshListView record_lv;
    private String TAG = "StandbyActivity";
    private HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
    /**
     * Rows drawn by recordAdapter; a page 1 reply replaces the list, later pages append to it, and
     * geneItems reads its emptiness to refuse paging.
     */
    private ArrayList<BookListBean.DataBean.BooksBean> dataBeansLv;
    /**
     * Both pull directions stamp the last-updated label first; pull-down then reloads from page 1,
     * and pull-up asks for the next page.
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
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_standby);
        dataBeansLv = new ArrayList<>();
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading page 1 on each resume also performs the first load, because onCreate only
        // builds the UI and never calls initValue.
        pageNum = 1;
        initValue();
    }

    @Override
    public void initUI() {
        findViewById(R.id.quit_iv).setOnClickListener(quitListener);
        GridView item_gv = (GridView) findViewById(R.id.item_gv);
        record_lv = (PullToRefreshListView) findViewById(R.id.record_lv);
        // BOTH enables pull-down and pull-up, so seekRefreshlistener receives both callbacks.
        record_lv.setMode(PullToRefreshBase.Mode.BOTH);
        record_lv.setOnRefreshListener(seekRefreshlistener);
        record_lv.setAdapter(recordAdapter);
        record_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // One shared flag drives expansion: tapping row 2 while collapsed sets isUnfold
                // true and isUnfoldItem 2; tapping row 4 next flips isUnfold back to false, so row
                // 4 is drawn with the collapsed styling, not expanded.
                isUnfold = !isUnfold;
                // Subtracting one maps the list's click position onto the adapter index that
                // getView compares against, since the pull-to-refresh list places a header row
                // ahead of the data.
                isUnfoldItem = position - 1;
                recordAdapter.notifyDataSetChanged();
            }
        });
        item_gv.setOnItemClickListener(listener);
        adapter = new GridViewAdapter();
        item_gv.setAdapter(adapter);
    }

    /**
     * Pull-down path: restarting at page 1 makes the reply replace the list.
     */
    private void refreshItems() {
        pageNum = 1;
        initValue();
    }

    private void geneItems() {
        // With nothing loaded there is no page to continue from, so the spinner is stopped here;
        // no request is sent, so nothing else would call onRefreshComplete.
        if (dataBeansLv == null || dataBeansLv.size() == 0) {
            Toast.makeText(this, "没有更新的数据了", Toast.LENGTH_SHORT).show();
            record_lv.onRefreshComplete();
            return;
        }
        // The page advances before the request: after pages 1 and 2 have loaded, pull-up asks for
        // page 3 and its rows are appended.
        pageNum++;
        initValue();
    }

    /**
     * Writes the current date and time, abbreviated, as the refresh header's last-updated label.
     */
    private void setUpdateTime(PullToRefreshBase<ListView> refreshView) {
        String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

    /**
     * The view fields are reassigned on every getView call, so they refer only to the row being
     * built; booksBean likewise holds the item bound most recently.
     */
    BaseAdapter recordAdapter = new BaseAdapter() {

        private TextView venue_tv;
        private TextView text2;
        private TextView order_number_tv;
        private TextView text3;
        private TextView date_tv;
        private TextView text4;
        private TextView text1;
        private TextView buy_num_tv;
        private TextView text5;
        private TextView usable_num_tv;
        private TextView text6;
        private TextView bike_num;
        private ImageView selected_iv;
        private String waiting_status;
        private TextView cancel_order;
        private BookListBean.DataBean.BooksBean booksBean;
        private TextView text7;
        private TextView waitlist_num;

        @Override
        public int getCount() {
            // A null list counts as empty, giving zero rows.
            return dataBeansLv == null ? 0 : dataBeansLv.size();
        }

        @Override
        public Object getItem(int position) {
            return dataBeansLv.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call and convertView is ignored, so each row starts
            // from the layout's default visibilities before the expand and collapse rules below
            // apply.
            View view = LayoutInflater.from(StandbyActivity.this).inflate(R.layout.item_standby, null);
            selected_iv = (ImageView) view.findViewById(R.id.selected_iv);
            venue_tv = (TextView) view.findViewById(R.id.venue_tv);
            text2 = (TextView) view.findViewById(R.id.text2);
            text1 = (TextView) view.findViewById(R.id.text1);
            order_number_tv = (TextView) view.findViewById(R.id.order_number_tv);
            text3 = (TextView) view.findViewById(R.id.text3);
            date_tv = (TextView) view.findViewById(R.id.date_tv);
            text4 = (TextView) view.findViewById(R.id.text4);
            buy_num_tv = (TextView) view.findViewById(R.id.buy_num_tv);
            text5 = (TextView) view.findViewById(R.id.text5);
            usable_num_tv = (TextView) view.findViewById(R.id.usable_num_tv);
            text6 = (TextView) view.findViewById(R.id.text6);
            bike_num = (TextView) view.findViewById(R.id.bike_num);
            text7 = (TextView) view.findViewById(R.id.text7);
            waitlist_num = (TextView) view.findViewById(R.id.waitlist_num_tv);
            cancel_order = (TextView) view.findViewById(R.id.cancel_order);
            waiting_status = dataBeansLv.get(position).getWaiting_status();
            // The click reads the book id at this row's position at tap time, from dataBeansLv as
            // it is then, and sends it as a string.
            cancel_order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(dataBeansLv != null){
                        int book_id = dataBeansLv.get(position).getBook_id();
                        cancelOrder(book_id + "");
                    }
                }
            });
            // Binds the item's fields; the cancel button is hidden when the status name equals the
            // cancelled label.
            if (dataBeansLv != null) {
                booksBean = dataBeansLv.get(position);
                venue_tv.setText(booksBean.getLocation_name());
                text1.setText(booksBean.getStart_time());
                order_number_tv.setText(booksBean.getLocation_name());
                date_tv.setText(booksBean.getCoach_name());
                buy_num_tv.setText(booksBean.getCategory_name());
                usable_num_tv.setText(booksBean.getStatus_name() + "");
                bike_num.setText(booksBean.getPosition() + "");
                // The queue position is inserted into the waitOrderNum format string.
                waitlist_num.setText(String.format(getString(R.string.waitOrderNum),booksBean.getWaiting_order()+""));
                if(booksBean.getStatus_name().equals("已取消")){
                    cancel_order.setVisibility(View.GONE);
                }
            }

            // Only the row at isUnfoldItem has its visibility changed; every other row keeps the
            // layout defaults.
            if (isUnfold) {
                if (isUnfoldItem == position) {
                    // Expanded row: swaps the arrow icon, hides the short venue line and shows the
                    // detail fields; the queue fields appear only when the status is waiting.
                    selected_iv.setImageResource(R.drawable.shanglaxuanxiang);
                    venue_tv.setVisibility(View.GONE);
                    text2.setVisibility(View.VISIBLE);
                    order_number_tv.setVisibility(View.VISIBLE);
                    text3.setVisibility(View.VISIBLE);
                    date_tv.setVisibility(View.VISIBLE);
                    text4.setVisibility(View.VISIBLE);
                    buy_num_tv.setVisibility(View.VISIBLE);
                    text5.setVisibility(View.VISIBLE);
                    usable_num_tv.setVisibility(View.VISIBLE);
                    if(booksBean.getStatus_name().equals("已取消")){
                        cancel_order.setVisibility(View.GONE);
                    }else{
                        cancel_order.setVisibility(View.VISIBLE);
                    }
                    if("waiting".equals(booksBean.getStatus())){
                        text7.setVisibility(View.VISIBLE);
                        waitlist_num.setVisibility(View.VISIBLE);
                    } else {
                        "cycle".equals(booksBean.getCategory_name().toLowerCase());
                    }
                }
            } else {
                if (isUnfoldItem == position) {
                    // Collapsed row: restores the other icon and the venue line and hides every
                    // detail field, including the cancel button and the queue fields.
                    selected_iv.setImageResource(R.drawable.shouqi);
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
                    text6.setVisibility(View.GONE);
                    bike_num.setVisibility(View.GONE);
                    text7.setVisibility(View.GONE);
                    waitlist_num.setVisibility(View.GONE);
                }
            }
            return view;
        }
    };

    /**
     * Adapter index of the row tapped last; it starts at 0, so before any tap row 0 takes the
     * collapsed branch.
     */
    int isUnfoldItem;
    /**
     * True when the last tap expanded isUnfoldItem; every row tap toggles it.
     */
    boolean isUnfold;

    /**
     * Category selector with one cell per entry in categoryLabels: the cell at selectorPosition
     * gets an orange background and white text, the others gray and black.
     */
    public class GridViewAdapter extends BaseAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View itemView = LayoutInflater.from(StandbyActivity.this).inflate(R.layout.item_assembly_gv, null);
            TextView textRb = (TextView) itemView.findViewById(R.id.text_rb);
            textRb.setText(categoryLabels[position]);
            if (selectorPosition == position) {
                textRb.setBackgroundResource(R.drawable.background_orange);
                textRb.setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                textRb.setBackgroundResource(R.drawable.background_gray);
                textRb.setTextColor(Color.parseColor("#000000"));
            }
            return itemView;
        }

        /**
         * Moves the highlight and redraws every cell; the grid's click listener calls it before
         * reloading.
         */
        public void changeState(int position) {
            selectorPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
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
    }

    int selectorPosition = 0;
    /**
     * Page requested by initValue; a value of 1 or lower makes the reply replace the list.
     */
    int pageNum;
    /**
     * Category sent as the request type; kept in step with selectorPosition, classes for 0 and
     * event for 1.
     */
    String packager = "classes";
    /**
     * Two string resources, so the grid has two cells and selectorPosition is 0 or 1.
     */
    int[] categoryLabels = {R.string.sportCategoryLabel3,R.string.Thematicactivities};
    private GridViewAdapter adapter;
    /**
     * A category tap highlights the cell, records the choice and reloads page 1 of that category,
     * so the reply replaces the other category's rows.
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
            }
        }

    };

    /**
     * The single loader for every path: it posts the token, category, page and the fixed waiting
     * book status, then parses the reply as a BookListBean.
     */
    @Override
    public void initValue() {
        PostRequest request = OkGo.post("https://www.booking-host.example/admin/?c=apiBook&m=getBookList")//
                .tag(this)//
                .params("token", RBBaseApplication.token)
                .params("type", packager)
                .params("page", pageNum)
                .params("book_status", "waiting");
        request.cacheKey("cachekey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringDialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.d(TAG, "onSuccess: " + s);
                        Gson gson = new Gson();
                        BookListBean bookListBean = gson.fromJson(s, BookListBean.class);
                        BookListBean.DataBean data = bookListBean.getData();
                        String message = bookListBean.getMessage();
                        int error = bookListBean.getError();
                        // Error 0 means success; any other value only stops the spinner and leaves
                        // the list as it was.
                        if (error == 0) {
                            List<BookListBean.DataBean.BooksBean> books = data.getBooks();
                            // Page 1 starts from a new empty list; later pages fall through and
                            // append, so 10 rows and then 10 more give 20.
                            if (pageNum <= 1) {
                                dataBeansLv.clear();
                                dataBeansLv = new ArrayList<>();
                            }
                            for (BookListBean.DataBean.BooksBean result : books) {
                                dataBeansLv.add(result);
                            }
                            // The spinner is stopped on both branches, so a pull never stays open
                            // once a reply arrives.
                            record_lv.onRefreshComplete();
                            recordAdapter.notifyDataSetChanged();
                        } else {
                            record_lv.onRefreshComplete();
                        }

                    }
                });
    }

    /**
     * Posts a cancellation for one book id; error -999 shows the server's message in a toast,
     * error 0 reloads page 1 so the list shows the new status, and any other code or unparsable
     * reply leaves the screen unchanged.
     */
    private void cancelOrder(String book_id){
        PostRequest request = OkGo.post("https://www.booking-host.example/admin/?c=apiBook&m=doCancelBook")//
                .tag(this)//
                .params("token", RBBaseApplication.token)
                .params("book_id", book_id);
        request.cacheKey("cachekey").cacheMode(CacheMode.DEFAULT)
                .execute(new StringDialogCallback(this) {

                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.d(TAG, "onSuccess: "+s+";");
                        JSONObject jsonObject;
                        try {
                            jsonObject =new JSONObject(s);
                            int error = jsonObject.getInt("error");
                            String message = jsonObject.getString("message");
                            if(error == -999){
                                Toast.makeText(mContext,message,Toast.LENGTH_SHORT).show();
                            }else if(error == 0){
                                pageNum = 1;
                                initValue();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                });

    }

    View.OnClickListener quitListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    /**
     * Converts dp to pixels with the screen density, adding 0.5 before truncating to round to
     * nearest: 7 dp at density 1.5 gives 10.5 + 0.5 = 11.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The inverse of dip2px with the same rounding: 45 px at density 1.5 gives 30 + 0.5, truncated
     * to 30.
     */
    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Sets each tab's width to its label's width with 30 dp margins on each side. The work is
     * posted to the view so it runs after the tabs are attached, and it reads each tab's text view
     * through reflection.
     */
    public void reflex(final TabLayout tabLayout) {
        //了解源码得知 线的宽度是根据 tabView的宽度来设置的
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                    // The margin is computed once and applied to every tab.
                    int dp30 = dip2px(tabLayout.getContext(), 30);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性  tab的字数不固定一定用反射取mTextView
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        // The field is not accessible from outside, so reflection is needed; a
                        // missing field or denied access jumps to the catch blocks and skips the
                        // remaining tabs.
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        // Padding is cleared so the tab's width comes only from the label width
                        // set below.
                        tabView.setPadding(0, 0, 0, 0);

                        //字多宽线就多宽，所以测量mTextView的宽度
                        int width = 0;
                        width = mTextView.getWidth();
                        // A width of 0 means the text has not been laid out yet, so an
                        // unconstrained measure supplies its natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距  注意这里不能使用Padding 因为源码中线的宽度是根据 tabView的宽度来设置的
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Width and margins go into the layout params, so the spacing comes from
                        // margins and the tab's own width stays equal to the text.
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

}
