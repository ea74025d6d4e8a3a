/*
 * Shows a pull-to-refresh list of "topic" events, loaded page by page, and opens an event's detail
 * screen when a row is tapped. initValue first posts a type-category request, and only when its
 * error field is 0 does it post the event-list request for the current pageNum. The list's result
 * replaces classX on page 1 or is appended to it on later pages, and then the adapter is notified.
 * Pull-down resets pageNum to 1 and reloads; pull-up advances it only when rows are already
 * loaded. Each callback path shown ends with onRefreshComplete, so the pull indicator is closed
 * after success, error or a non-zero error code.
 */
package com.alvadex.space.fragment;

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
import com.alvadex.space.activity.GreatMasterInfoActivity;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.bean.GreatEventsBean;
import com.alvadex.space.bean.TypesBean;
import com.alvadex.space.dialog.StringDialogCallback;
import com.alvadex.space.utlis.MD5Util;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.request.PostRequest;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RBGreatMasterSubFragment extends RBBaseFragment  {

    private static final String TAG = "RBGreatMasterFragment";
    private PullToRefreshListView geatLV;
    /**
     * Rows backing the adapter: null until the first successful load, replaced by a page-1
     * response and extended by later pages.
     */
    private List<GreatEventsBean.DataBean.ClassBean>classX;
    /**
     * Page index sent as the "page" parameter; starts at 1, is reset to 1 by pull-down and
     * incremented by pull-up before initValue runs.
     */
    int pageNum = 1;

    /**
     * Holder kept as the row view's tag so recycled rows reuse their looked-up child views.
     */
    public class ViewHolder {
        ImageView sdwImage;
        TextView tvData;
    }
    View view;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept in a field because initUI looks the list up through it after onActivityCreated.
        view = inflater.inflate(R.layout.fragment_great_master, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initUI must run before initValue so geatLV exists and has its adapter when the request
        // callbacks touch it.
        initUI();
        initValue();
    }


    @Override
    public void initUI() {
        geatLV = view.findViewById(R.id.geat_lv);
        // BOTH enables pull-down (reload the first page) and pull-up (load the next page).
        geatLV.setMode(PullToRefreshBase.Mode.BOTH);
        geatLV.setOnRefreshListener(seekRefreshlistener);
        geatLV.setAdapter(adapter);
        geatLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 列表带下拉头部，位置需减一
                String cms_event_id = classX.get(i - 1).getCms_event_id();
                // The tapped row's event id is passed under the key "cms_event_id" to the detail
                // screen.
                Intent intent =new Intent(mActivity, GreatMasterInfoActivity.class);
                intent.putExtra("cms_event_id",cms_event_id);
                mActivity.startActivity(intent);
            }
        });
    }
        /**
         * OnRefreshListener2 reports the two pull directions separately; both stamp the update
         * time before loading.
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
    /**
     * Resetting pageNum to 1 makes the success handler replace classX instead of appending to it.
     */
    private void refreshItems(){
        pageNum = 1;
        initValue();
    }
    private void geneItems(){
        // With nothing loaded there is no page to continue from, so pull-up only shows a toast and
        // closes the indicator, leaving pageNum unchanged.
        if (classX == null || classX.size() == 0) {
            Toast.makeText(getActivity(), "没有更新的数据了", Toast.LENGTH_SHORT).show();
            geatLV.onRefreshComplete();
        } else {
            // Example: with page 1 shown, pull-up sets pageNum to 2 and the success handler
            // appends page 2's items after the existing ones.
            pageNum++;
            initValue();
        }
    }
    private void setUpdateTime(PullToRefreshBase<ListView> refreshView) {
        // Abbreviated current date and time, shown as the "last updated" text on the pull header
        // or footer.
        String label = DateUtils.formatDateTime(getActivity()
                , System.currentTimeMillis()
                , DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
    }

    BaseAdapter adapter = new BaseAdapter() {
        private ViewHolder viewHolder;

        @Override
        public int getCount() {
            // Zero rows while classX is null, so the list is empty before the first response.
            return classX != null ? classX.size():0;


        }

        @Override
        public Object getItem(int position) {
            return classX != null?classX.get(position):position;

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            // A row is inflated only when there is no recycled view; its holder is stored as the
            // tag for later reuse.
            if (convertView == null){
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_great,null);
                viewHolder = new ViewHolder();
                convertView.setTag(viewHolder);
                viewHolder.sdwImage = convertView.findViewById(R.id.sdwImage);
                viewHolder.tvData = convertView.findViewById(R.id.tvData);

            }else {
              viewHolder = (ViewHolder) convertView.getTag();
            }


        if (classX != null){
            String thumb_url = classX.get(position).getThumb_url();
            String start_time = classX.get(position).getStart_time();
            String title = classX.get(position).getTitle();
            // Row text is the start time, two spaces, a bar, then the title.
            viewHolder.tvData.setText(start_time+"  ▎"+title);
            // Glide loads the thumbnail into the row image and shows R.drawable.touxiang if
            // loading fails.
            Glide.with(getActivity()).load(thumb_url).error(R.drawable.touxiang).into(viewHolder.sdwImage);
        }


            return convertView;
        }
    };
    @Override
    public void initValue() {
        // Current time in whole seconds, used as input to the MD5 hash computed below.
        long l = System.currentTimeMillis() / 1000;
        //签名key值 "apiKey "+ time
        String alter = l + "YOUR_API_SECRET";
        String md51 = MD5Util.string2MD5(alter);

            // First request fetches the "topic" type categories; NO_CACHE makes every refresh go
            // to the network.
            PostRequest request = OkGo.post("https://www.studio-api.example/admin/?c=apiSetting&m=get_typecategorys")
                    .tag(this)
                    .params("types[]", "topic")
                    .cacheKey("cachekey")
                    .cacheMode(CacheMode.NO_CACHE);
            request.execute(new StringCallback() {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    TypesBean typesBean = new Gson().fromJson(s, TypesBean.class);
                    List<TypesBean.DataBean> data = typesBean.getData();
                    int error = typesBean.getError();
                    String message = typesBean.getMessage();
                    // Only error code 0 leads on to the event-list request; any other code just
                    // closes the refresh indicator.
                    if (error == 0){
                        // Event-list request for type "topic", location_id 1, the app-wide token
                        // from RBBaseApplication and the current pageNum.
                        PostRequest params = OkGo.post("https://www.studio-api.example/admin/?c=apiClass&m=getEventList")
                                .tag(this)
                                .cacheKey("cachekey")
                                .cacheMode(CacheMode.NO_CACHE)
                                .params("type","topic")
                                .params("location_id",1)
                                .params("token",RBBaseApplication.token)
                                .params("page",pageNum);
                                params.execute(new StringDialogCallback(getActivity()) {
                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {

                                        Gson gson = new Gson();
                                        GreatEventsBean greatEventsBean = gson.fromJson(s, GreatEventsBean.class);
                                        GreatEventsBean.DataBean data = greatEventsBean.getData();
                                        // pageNum above 1 means a pull-up load, so new items go
                                        // after the existing ones; page 1 replaces the list as a
                                        // whole.
                                        if (pageNum > 1) {
                                            classX.addAll(data.getClassX());
                                        } else {
                                            classX = data.getClassX();
                                        }
                                        Log.d(TAG, "onSuccess: "+classX.size()+classX.toString());
                                        // Makes the adapter re-read classX through getCount and
                                        // getView before the indicator is closed.
                                        adapter.notifyDataSetChanged();
                                        geatLV.onRefreshComplete();
                                    }

                                    @Override
                                    public void onError(Call call, Response response, Exception e) {
                                        geatLV.onRefreshComplete();
                                    }
                                });
                    } else {
                        geatLV.onRefreshComplete();
                    }

                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    geatLV.onRefreshComplete();
                }
            });
        }


    }
