/*
 * Shows the user's purchase records in two swipeable tabs, one for cash purchases and one for
 * class packages, and each page holds a pull-to-refresh list. initValue sends two POST requests,
 * and their callbacks fill dataBeansLv and packageBeansLv. One BaseAdapter serves both lists and
 * picks its data source from pagePosition, which the ViewPager listener updates on every page
 * change. Pull gestures go through seekRefreshlistener to refreshItems or geneItems, which empty
 * the current tab's list and call initValue again. After the tabs are attached, reflex resizes
 * each tab so its indicator matches the width of its title text.
 */
package com.alvadex.space.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvadex.space.R;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.bean.BuyCourseRecordBean;
import com.alvadex.space.bean.BuyPackageBean;
import com.alvadex.space.dialog.StringDialogCallback;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BuyCourseRecordActivity extends RBBaseActivity {
    private static final String TAG = "BuyCourseRecordActivity";
    private View baseInfo;
    private View baseInfo1;
    private PullToRefreshListView itemBcrecordLv;
    private PullToRefreshListView itemPackageLv;
    /**
     * Page counter. It starts at 0, refreshItems resets it to 1 and geneItems adds one to it.
     */
    int pageNum;
    /**
     * The pages and their titles share indexes: index 0 is the cash list and index 1 is the
     * package list, matching the pagePosition values the adapter tests.
     */
    ArrayList<View> viewListView = new ArrayList<>();
    ArrayList<String> titleListView = new ArrayList<>();
    /**
     * Index of the visible tab: 0 means cash and any other value means packages. Every adapter
     * method branches on it, so it must be set before the adapter is notified.
     */
    private int pagePosition;
    private ArrayList<BuyCourseRecordBean.DataBean> dataBeansLv; //现金课程
    private ArrayList<BuyPackageBean.DataBean> packageBeansLv; //套餐课程

    /**
     * Both lists share this one listener. It does not check which list fired, because the refresh
     * methods act on the tab given by pagePosition.
     */
    PullToRefreshBase.OnRefreshListener2<ListView> seekRefreshlistener=new PullToRefreshBase.OnRefreshListener2<ListView>() {

        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            // Puts the current time in the list header's last-updated label before the reload
            // starts.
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
        setContentView(R.layout.activity_buycourserecord);

        dataBeansLv = new ArrayList<>();
        packageBeansLv = new ArrayList<>();
        initUI();
        initValue();
    }

    @Override
    public void initUI() {
        findViewById(R.id.rooking_record_ll).setVisibility(View.GONE);
        findViewById(R.id.quit_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BuyCourseRecordActivity.this.finish();
            }
        });

        // Both pages are inflated from the same layout, so each has its own list view with the
        // same id. Looking each one up on its own inflated root, not on the activity, keeps the
        // two apart.
        baseInfo = LayoutInflater.from(this).inflate(R.layout.item_bcrecord, null);
        baseInfo1 = LayoutInflater.from(this).inflate(R.layout.item_bcrecord, null);
        itemBcrecordLv = (PullToRefreshListView) baseInfo.findViewById(R.id.item_bcrecord_lv);
        itemPackageLv = (PullToRefreshListView) baseInfo1.findViewById(R.id.item_bcrecord_lv);

        itemBcrecordLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 设置下拉刷新
        itemBcrecordLv.setOnRefreshListener(seekRefreshlistener);
        // Both lists get the same adapter instance, so each list renders whichever data set
        // pagePosition selects.
        itemBcrecordLv.setAdapter(adapter);

        itemPackageLv.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 设置下拉刷新
        itemPackageLv.setOnRefreshListener(seekRefreshlistener);
        itemPackageLv.setAdapter(adapter);

        viewListView.add(baseInfo);
        viewListView.add(baseInfo1);

        titleListView.add(getResources().getString(R.string.Cash));
        titleListView.add(getResources().getString(R.string.Package));
        final TabLayout tabLayout = (TabLayout) findViewById(R.id.data_tpi);
        final ViewPager viewPager = (ViewPager) findViewById(R.id.data_vp);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The new tab is stored before notifying, so the shared adapter recounts and
                // redraws from that tab's list.
                pagePosition = position ;
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //给选项卡绑定数据
        final PagerAdapter pagerAdapter = new PagerAdapter(){
            @Override
            public int getCount() {
                return viewListView ==null ? 0: viewListView.size();
            }

            @Override
            public Object instantiateItem(ViewGroup viewGroup, int position)
            {
                // Adds the prebuilt page to the container and returns the view itself as the key,
                // which is why isViewFromObject can compare by identity.
                viewGroup.addView(viewListView.get(position));
                return viewListView.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object)
            {
                // Only detaches the view. The page stays in viewListView and is added again when
                // the pager instantiates that position.
                container.removeView((View)object);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Titles come from titleListView at the same index, and setupWithViewPager uses
                // them as the tab labels.
                return titleListView.get(position);
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }


        };
        //设置ViewPager适配器
        viewPager.setAdapter(pagerAdapter);
        //设置TabLayout的模式
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        //将TabLayout和ViewPager关联起来
        tabLayout.setupWithViewPager(viewPager);
        // Called after setupWithViewPager so the tab views exist. reflex still defers its work
        // with post.
        reflex(tabLayout);
    }
    /**
     * Reloads the visible tab. If its list has rows, pageNum goes back to 1, the list is emptied
     * and initValue requests both tabs again. If the list is empty, no request is sent: a short
     * "no newer data" toast is shown and the refresh animation ends so the spinner does not stay
     * up.
     */
    private void refreshItems() {
        if (pagePosition == 0) {
            if (dataBeansLv != null && dataBeansLv.size() != 0) {
                pageNum = 1;
                dataBeansLv.clear();
                // A new list is assigned after clearing. The adapter and the initValue callbacks
                // read the field on each call, so they use the new instance.
                dataBeansLv = new ArrayList<BuyCourseRecordBean.DataBean>();
                initValue();
            } else {
                Toast.makeText(BuyCourseRecordActivity.this, "没有更新的数据了", Toast.LENGTH_SHORT).show();
                itemBcrecordLv.onRefreshComplete();
            }
        }else {
            if (packageBeansLv != null && packageBeansLv.size() != 0 ) {
                pageNum = 1;
                packageBeansLv.clear();
                packageBeansLv = new ArrayList<BuyPackageBean.DataBean>();
                initValue();
            } else {
                Toast.makeText(BuyCourseRecordActivity.this, "没有更新的数据了", Toast.LENGTH_SHORT).show();
                itemPackageLv.onRefreshComplete();
            }
        }

    }
    /**
     * Same flow as refreshItems, but it adds one to pageNum instead of resetting it. The visible
     * list is still emptied before initValue refills it, so rows are replaced, not appended.
     */
    private void geneItems() {

        if (pagePosition==0) {
            if (dataBeansLv != null && dataBeansLv.size() != 0) {
                pageNum++;
                dataBeansLv.clear();
                dataBeansLv = new ArrayList<BuyCourseRecordBean.DataBean>();
                initValue();
            } else {
                Toast.makeText(BuyCourseRecordActivity.this, "没有更新的数据了", Toast.LENGTH_SHORT).show();
                itemBcrecordLv.onRefreshComplete();
            }
        }else {
            if (packageBeansLv != null && packageBeansLv.size() != 0 ) {
                pageNum++;
                packageBeansLv.clear();
                packageBeansLv = new ArrayList<BuyPackageBean.DataBean>();
                initValue();
            } else {
                Toast.makeText(BuyCourseRecordActivity.this, "没有更新的数据了", Toast.LENGTH_SHORT).show();
                itemPackageLv.onRefreshComplete();
            }
        }
    }
    // 分页刷新时间显示
    private void setUpdateTime(PullToRefreshBase<ListView> refreshView) {

        // Formats the current moment with date, time and abbreviated names in the device locale,
        // for the pull header.
        String label = DateUtils.formatDateTime(this.getApplicationContext(),
                System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_ABBREV_ALL);
        // Update the LastUpdatedLabel
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }
    /**
     * One adapter for both tabs. getCount, getItem and getView all branch on pagePosition: 0 reads
     * dataBeansLv and any other value reads packageBeansLv, and a null list counts as empty.
     */
    BaseAdapter adapter = new BaseAdapter() {
        private Viewhold viewhold;

        @Override
        public int getCount() {
            if (pagePosition == 0) {
                return dataBeansLv != null ? dataBeansLv.size() : 0;
            } else {
                return packageBeansLv != null ? packageBeansLv.size() : 0;
            }
        }

        @Override
        public Object getItem(int position) {
            if (pagePosition == 0) {
                return dataBeansLv.get(position);
            } else {
                return packageBeansLv.get(position);
            }
        }

        @Override
        public long getItemId(int position) {
            // The row position serves as the id, since the records carry no id of their own here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // On first use, inflates a row and keeps its five text views in a Viewhold tag.
            // Recycled rows read the tag back and skip the lookups.
            if (convertView == null) {
                convertView = LayoutInflater.from(BuyCourseRecordActivity.this).inflate(R.layout.item_bcrecord_list, null);
                viewhold = new Viewhold();
                viewhold.text1 = (TextView) convertView.findViewById(R.id.text1);
                viewhold.order_number_tv = (TextView) convertView.findViewById(R.id.order_number_tv);
                viewhold.date_tv = (TextView) convertView.findViewById(R.id.date_tv);
                viewhold.buy_num_tv = (TextView) convertView.findViewById(R.id.buy_num_tv);
                viewhold.money_tv = (TextView) convertView.findViewById(R.id.money_tv);
                convertView.setTag(viewhold);
            } else {
                viewhold = (Viewhold) convertView.getTag();
            }

            if (pagePosition == 0) {

                viewhold.text1.setText(dataBeansLv.get(position).getPackage_name());
                viewhold.order_number_tv.setText(dataBeansLv.get(position).getTrade_no());
                viewhold.date_tv.setText(dataBeansLv.get(position).getBuild_ts());
                // Each record is shown as a single purchase, so the quantity column is fixed at 1.
                viewhold.buy_num_tv.setText("1");
                // Cash rows show the paid total after the yuan sign: a total_payment of 199 shows
                // as ￥199.
                viewhold.money_tv.setText("￥" + dataBeansLv.get(position).getTotal_payment());

            } else {

                viewhold.text1.setText(packageBeansLv.get(position).getPackage_name());
                viewhold.order_number_tv.setText(packageBeansLv.get(position).getTrade_no());
                viewhold.date_tv.setText(packageBeansLv.get(position).getBuild_ts());
                viewhold.buy_num_tv.setText("1");
                // Package rows show the class count with a class-package suffix where cash rows
                // show a price.
                viewhold.money_tv.setText(packageBeansLv.get(position).getClass_num() + "课包");
            }
            return convertView;
        }
    };

     /**
      * Holder for one row's text views. The adapter's viewhold field is only scratch space during
      * getView.
      */
     class Viewhold {
         TextView text1;
         TextView order_number_tv;
         TextView date_tv;
         TextView buy_num_tv;
         TextView money_tv;
    }

    /**
     * Converts dp to pixels with half-up rounding: at density 2.0, 30dp gives 30*2+0.5 = 60.5,
     * which the int cast cuts to 60.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * The reverse of dip2px with the same rounding: at density 1.5, 45px gives 45/1.5+0.5 = 30.5,
     * which the cast cuts to 30.
     */
    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    /**
     * Gives every tab the width of its title text, with 30dp margins on each side, so the
     * indicator under a tab spans only the text. The work is posted to the TabLayout so it runs
     * after the tab views have been created.
     */
    public void reflex(final TabLayout tabLayout) {
        //了解源码得知 線的宽度是根据 tabView的宽度来设置的
        // ,tabView 是根据純文字有多长來决定controlview的长度
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                //拿到tabLayout的mTabStrip属性
                LinearLayout mTabStrip = null;
                try {
                    // The first child of the TabLayout is taken as the strip that holds one view
                    // per tab.
                    mTabStrip = (LinearLayout) tabLayout.getChildAt(0);

                    int dp30 = dip2px(tabLayout.getContext(), 30);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        // The tab's title TextView is in a private field, so it is read by
                        // reflection. The try block wraps the whole loop, so a missing field ends
                        // the loop and every later tab keeps its default size.
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        // Padding is cleared so that the tab's width, and with it the indicator,
                        // comes only from the text width set below.
                        tabView.setPadding(0, 0, 0, 0);

                        //因为我想要的效果是   字多宽线就多宽，所以测量mTextView的宽度
                        int width = mTextView.getWidth();
                        // Before the first layout the width can still be 0. measure(0, 0) passes
                        // UNSPECIFIED specs, so the measured width is the text's natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距 注意这里不能使用Padding 因为源码中线的宽度是根据 tabView的宽度来设置的
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Width goes into the layout params and spacing into the margins, because
                        // margins lie outside the tab view and so outside the indicator's span.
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

    @Override
    public void initValue() {
        // Loads both tabs at once: this POST fetches cash records and the next one fetches package
        // records. Each sends the application's token and an empty membership_type, and both use
        // the same cache key with CacheMode.DEFAULT. Each callback touches only its own list and
        // list view.
        OkGo.post("https://www.booking-app.example/admin/?c=user&m=doGetPackageList ").tag(this)
                .params("token", RBBaseApplication.token)
                .params("membership_type", "")
                .cacheKey("cachekey")
                .cacheMode(CacheMode.DEFAULT).execute(new StringDialogCallback(BuyCourseRecordActivity.this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.d(TAG, "onSuccess: "+response.body().toString());
                Gson gson = new Gson();
                BuyCourseRecordBean buyCourseRecordBean = gson.fromJson(s,BuyCourseRecordBean.class);
                List<BuyCourseRecordBean.DataBean> dataBeanList = buyCourseRecordBean.getData();
                String msg = buyCourseRecordBean.getMessage();
                int error = buyCourseRecordBean.getError();
                // Only an error code of 0 changes anything. With any other code, the list and the
                // refresh indicator stay as they were.
                if (error == 0) {
                    // Clearing first makes the response replace the list. Without it, every reload
                    // would add the same rows again.
                    dataBeansLv.clear();
                    for (BuyCourseRecordBean.DataBean dataBean:dataBeanList) {
                        dataBeansLv.add(dataBean);
                    }
                    // Ends the cash list's pull animation. The notify then redraws from whichever
                    // list pagePosition selects.
                    itemBcrecordLv.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                }
            }
        });

        OkGo.post("https://www.booking-app.example/admin/?c=user&m=doTrade_ClassPackage").tag(this)
                .params("token", RBBaseApplication.token)
                .params("membership_type", "")
                .cacheKey("cachekey")
                .cacheMode(CacheMode.DEFAULT).execute(new StringDialogCallback(BuyCourseRecordActivity.this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.d(TAG, "onSuccess: "+s.toString());
                Gson gson = new Gson();
                BuyPackageBean buyPackageBean = gson.fromJson(s,BuyPackageBean.class);
                List<BuyPackageBean.DataBean> dataBeanList = buyPackageBean.getData();
                String msg = buyPackageBean.getMessage();
                int error = buyPackageBean.getError();
                // Same rule for packages: error 0 replaces packageBeansLv with the returned rows
                // and ends the package list's refresh.
                if (error == 0) {
                        packageBeansLv.clear();
                        for (BuyPackageBean.DataBean dataBean:dataBeanList) {
                            packageBeansLv.add(dataBean);
                        }
                    itemPackageLv.onRefreshComplete();
                    adapter.notifyDataSetChanged();
                }

            }
        });
    }
}
