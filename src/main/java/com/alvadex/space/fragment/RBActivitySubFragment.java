/*
 * Shows a pull-to-refresh list of events fetched page by page from a remote endpoint, filtered by
 * the type and type_id given to the constructor. Pulling down resets pageNum to 1 and reloads;
 * pulling up raises pageNum and loads the next page. initValue posts the request, parses the JSON
 * with Gson and stores the items in classX, which the anonymous BaseAdapter reads on each redraw.
 * A tap opens a detail screen chosen by type or, for "all", by each item's mode.
 */
package com.alvadex.space.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alvadex.space.R;
import com.alvadex.space.activity.ActivityInfoActivity;
import com.alvadex.space.activity.GreatMasterInfoActivity;
import com.alvadex.space.adapter.RBActivityAdapter;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.bean.GreatEventsBean;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 子列表
 */
@SuppressLint("ValidFragment")
public class RBActivitySubFragment extends RBBaseFragment implements AdapterView.OnItemClickListener {

    private static final String TAG = "RBActivitySubFragment";
    String type, type_id;
    RBActivityAdapter mAdapter;
    View view;
    /**
     * 1-based page sent to the server; a response for page 1 replaces classX, any later page is
     * appended to it.
     */
    int pageNum = 1;
    PullToRefreshListView listView;
    /**
     * Null until the first successful response; until then the adapter reports a count of 0.
     */
    private List<GreatEventsBean.DataBean.ClassBean> classX;

    public RBActivitySubFragment() {
    }

    /**
     * The values go into the arguments bundle as well, so an instance recreated by the framework
     * through the empty constructor can read them back in onCreateView.
     */
    @SuppressLint("ValidFragment")
    public RBActivitySubFragment(String type, String type_id) {
        this.type = type;
        Log.d(TAG, "RBActivitySubFragment: " + type);
        this.type_id = type_id;
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putString("type_id", type_id);
        setArguments(args);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_activity_sub, container, false);
        type = getArguments().getString("type");
        type_id = getArguments().getString("type_id");
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initUI must run first so listView exists when the response callback calls
        // onRefreshComplete.
        initUI();
        initValue();
    }

    @Override
    public void initUI() {
        listView = view.findViewById(R.id.listView);
        // BOTH enables pulling down from the top and pulling up from the bottom.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(seekRefreshlistener);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    PullToRefreshBase.OnRefreshListener2<ListView> seekRefreshlistener = new PullToRefreshBase.OnRefreshListener2<ListView>() {
        /**
         * 下拉刷新
         */
        @Override
        public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            setUpdateTime(refreshView);
            refreshItems();
        }

        /**
         * 上拉加载
         */
        @Override
        public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            setUpdateTime(refreshView);
            geneItems();
        }
    };

    private void refreshItems() {
        pageNum = 1;
        initValue();
    }

    private void geneItems() {
        // Paging is refused only when nothing has loaded at all; onRefreshComplete is still called
        // to end the refresh state that the pull started.
        if (classX == null || classX.size() == 0) {
            Toast.makeText(getActivity(), "没有更新的数据了", Toast.LENGTH_SHORT).show();
            listView.onRefreshComplete();
            return;
        }
        // Raised before the request: after page 1, a pull up sends page 2.
        pageNum++;
        initValue();
    }

    private void setUpdateTime(PullToRefreshBase<ListView> refreshView) {
        // The label shows the current date and time in abbreviated form and becomes the
        // last-updated text of the pull header.
        String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        // 显示上次刷新时间
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

    @Override
    public void initValue() {
        // location_id is fixed at 2 and NO_CACHE sends every call to the network; tag(this) groups
        // the requests under this fragment for OkGo.
        OkGo.post("https://www.spacecycle.cn/admin/?c=apiClass&m=getEventList")
                .tag(this)
                .cacheKey("cachekey")
                .cacheMode(CacheMode.NO_CACHE)
                .params("type", type)
                .params("type_id", type_id)
                .params("location_id", 2)
                .params("token", RBBaseApplication.token)
                .params("page", pageNum)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        GreatEventsBean eventsBean = gson.fromJson(s, GreatEventsBean.class);
                        GreatEventsBean.DataBean data = eventsBean.getData();
                        // Example: page 1 yields 10 items, so classX holds 10; a pull up fetching
                        // page 2 with 10 more leaves 20. classX is non-null here, since geneItems
                        // only raises pageNum once data has loaded.
                        if (pageNum > 1) {
                            classX.addAll(data.getClassX());
                        } else {
                            classX = data.getClassX();
                        }
                        Log.d(TAG, "onSuccess: " + response.body());

                        // The list rereads classX only after this notify; onRefreshComplete then
                        // ends the pull state.
                        adapter.notifyDataSetChanged();
                        listView.onRefreshComplete();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Only the pull state ends; pageNum keeps any increment made by the pull
                        // up.
                        listView.onRefreshComplete();
                    }
                });
    }

    BaseAdapter adapter = new BaseAdapter() {
        private ViewHolder viewHolder;

        @Override
        public int getCount() {
            return classX != null ? classX.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            // Returns the position itself as an Integer when no data has loaded.
            return classX != null ? classX.get(i) : Integer.valueOf(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A fresh row is inflated only when no recycled view is passed; its ViewHolder is kept
            // in the tag so later calls skip the lookups.
            if (view == null) {
                view = LayoutInflater.from(getActivity()).inflate(R.layout.item_great, null);
                viewHolder = new ViewHolder();
                viewHolder.sdwImage = view.findViewById(R.id.sdwImage);
                viewHolder.tvData = view.findViewById(R.id.tvData);
                view.setTag(viewHolder);
            } else viewHolder = (ViewHolder) view.getTag();
            if (classX != null) {
                String url = classX.get(i).getUrl();
                String start_time = classX.get(i).getStart_time().trim();
                String title = classX.get(i).getTitle().trim();
                // Row text is the start time, a separator bar, then the title, each trimmed.
                viewHolder.tvData.setText(start_time + "  ▎" + title);
                // Glide loads the image URL into the row and shows the zhanweitu drawable if
                // loading fails.
                Glide.with(getActivity()).load(url)
                        .error(R.drawable.zhanweitu).into(viewHolder.sdwImage);
            }
            return view;
        }
    };


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 列表带下拉头部，位置需减一
        if (type.equals("all")) {
            // For "all", each item's mode picks the target: event or classes opens
            // ActivityInfoActivity with the id passed as both cms_event_id and class_schedule_id,
            // topic opens GreatMasterInfoActivity, and any other mode does nothing.
            String mode = classX.get(position - 1).getMode();
            if (mode.equals("event") || mode.equals("classes")) {
                String cms_event_id = classX.get(position - 1).getCms_event_id();
                Intent intent = new Intent(mActivity, ActivityInfoActivity.class);
                intent.putExtra("cms_event_id", cms_event_id);
                intent.putExtra("class_schedule_id", cms_event_id);
                intent.putExtra("type", mode);
                mActivity.startActivity(intent);
            } else if (mode.equals("topic")) {
                String cms_event_id = classX.get(position - 1).getCms_event_id();
                Intent intent = new Intent(mActivity, GreatMasterInfoActivity.class);
                intent.putExtra("cms_event_id", cms_event_id);
                mActivity.startActivity(intent);
            }
        } else if (type.equals("event") || type.equals("classes")) {
            // For a single-type list the fragment's own type picks the target and is passed on as
            // the type extra.
            String cms_event_id = classX.get(position - 1).getCms_event_id();
            Intent intent = new Intent(mActivity, ActivityInfoActivity.class);
            intent.putExtra("cms_event_id", cms_event_id);
            intent.putExtra("class_schedule_id", cms_event_id);
            intent.putExtra("type", type);
            mActivity.startActivity(intent);
        } else if (type.equals("topic")) {
            String cms_event_id = classX.get(position - 1).getCms_event_id();
            Intent intent = new Intent(mActivity, GreatMasterInfoActivity.class);
            intent.putExtra("cms_event_id", cms_event_id);
            mActivity.startActivity(intent);
        }
    }

    public class ViewHolder {
        ImageView sdwImage;
        TextView tvData;
    }
}
