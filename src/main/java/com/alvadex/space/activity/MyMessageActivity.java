/*
 * Pages through the push message list. page and total_page are shared by the pull listeners and
 * initValue, which requests the current page from JPush.getTheJpushList. Its callback either
 * replaces or extends mList and then refreshes the adapter. Pulling down restarts at page 1 and
 * pulling up moves forward only while more pages remain. A tap maps the list position back to
 * mList and opens SpceNewsInfoActivity with that message's fields.
 */
package com.alvadex.space.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvadex.space.R;
import com.alvadex.space.bean.MessageListBean;
import com.alvadex.space.utlis.JPush;
import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的消息：推送消息列表，下拉刷新，上拉加载下一页，点击进入消息详情。
 */
public class MyMessageActivity extends RBBaseActivity {
    /**
     * Backing list for MessageAdapter; it is changed only in the initValue callback, which then
     * notifies the adapter.
     */
    private final List<MessageListBean.DataBean.ListBean> mList = new ArrayList<>();
    private PullToRefreshListView listView;
    private TextView empty_tv;
    private BaseAdapter mAdapter;
    /**
     * page is 1-based and holds the page last requested; total_page stays 0 until the first
     * successful response.
     */
    private int page = 1, total_page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_message);
        initUI();
        initValue();
    }

    @Override
    public void initUI() {
        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
        empty_tv = (TextView) findViewById(R.id.empty_tv);
        listView = (PullToRefreshListView) findViewById(R.id.listView);
        // BOTH turns on the pull-down and the pull-up gestures, which call the two listener
        // methods below.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting page before the request makes the callback clear mList instead of
                // appending to it.
                page = 1;
                initValue();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, on page 3 of 3 no request is made and the indicator is just
                // dismissed.
                if (page < total_page) {
                    page++;
                    initValue();
                } else {
                    listView.onRefreshComplete();
                }
            }
        });
        mAdapter = new MessageAdapter();
        listView.setAdapter(mAdapter);
        // 列表带下拉头部，位置需减一
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // Taps on position 0 or past the last row are ignored, so mList.get never goes out of
            // range.
            if (position < 1 || position > mList.size()) {
                return;
            }
            MessageListBean.DataBean.ListBean item = mList.get(position - 1);
            Intent intent = new Intent(mContext, SpceNewsInfoActivity.class);
            intent.putExtra("jpush_id", item.getJpush_id());
            intent.putExtra("msg_title", item.getMsg_title());
            intent.putExtra("msg", item.getMsg());
            intent.putExtra("news_img_src", item.getNews_img_src());
            startActivity(intent);
        });
    }

    @Override
    public void initValue() {
        JPush.getTheJpushList(this, page, bean -> {
            // The indicator is stopped before the result is checked, so it also stops after an
            // error response.
            listView.onRefreshComplete();
            // A nonzero error leaves mList and total_page as they were.
            if (bean.getError() == 0) {
                total_page = bean.getData().getTotal_page();
                // Page 1 replaces the list; later pages append, so page 2's items follow page 1's.
                if (page == 1) mList.clear();
                if (bean.getData().getList() != null) {
                    mList.addAll(bean.getData().getList());
                }
                mAdapter.notifyDataSetChanged();
            }
            // The empty hint tracks mList after every response, including error responses.
            empty_tv.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
        });
    }

    private class MessageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then reused; every field is rebound below, so a recycled
            // row shows no stale text or image.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_message, parent, false);
            }
            MessageListBean.DataBean.ListBean item = mList.get(position);
            ((TextView) convertView.findViewById(R.id.msg_title_tv)).setText(item.getMsg_title());
            ((TextView) convertView.findViewById(R.id.msg_tv)).setText(item.getMsg());
            ((TextView) convertView.findViewById(R.id.time_tv)).setText(item.getBuild_ts());
            ImageView news_iv = (ImageView) convertView.findViewById(R.id.news_iv);
            // The image view is hidden when the message has no image URL, whether null or empty.
            news_iv.setVisibility(item.getNews_img_src() == null || item.getNews_img_src().isEmpty() ? View.GONE : View.VISIBLE);
            Glide.with(mContext).load(item.getNews_img_src()).into(news_iv);
            return convertView;
        }
    }
}
