/*
 * Shows a day's class list for the selected venue, with a week calendar, a venue picker and a
 * filter screen that all feed one Conditions object and the date string. Each of those inputs
 * changes mConditions or time and then calls initValue, which posts them to the class-list
 * endpoint and rebuilds the list adapter from the response. loadLocation fills loc_ids and
 * locData, which initValue and the venue popup read to show the venue name and its position.
 * onResume refreshes the list, the message badge and the avatar each time the fragment comes back.
 */
package com.alvadex.space.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvadex.space.R;
import com.alvadex.space.activity.CardBagActivity;
import com.alvadex.space.activity.PersonalCenterActivity;
import com.alvadex.space.activity.SelectedConditionsActivity;
import com.alvadex.space.activity.classes.Conditions;
import com.alvadex.space.adapter.RBCurriculumAdapter;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.bean.CurriculumBean;
import com.alvadex.space.bean.MessageListBean;
import com.alvadex.space.bean.VenueListBean;
import com.alvadex.space.dialog.LocSelector;
import com.alvadex.space.dialog.StringDialogCallback;
import com.alvadex.space.utils.Util;
import com.alvadex.space.utlis.JPush;
import com.alvadex.space.view.BadgeView;
import com.alvadex.space.view.ExpandableLayoutListView;
import com.google.gson.Gson;
import com.jeek.calendar.widget.calendar.OnCalendarClickListener;
import com.jeek.calendar.widget.calendar.week.WeekCalendarView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.PostRequest;
import com.makeramen.roundedimageview.RoundedImageView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.alexrs.prefs.lib.Prefs;

import okhttp3.Call;
import okhttp3.Response;

public class RBCurriculumFragment extends RBBaseFragment implements SwipeRefreshLayout.OnRefreshListener {
    private View mView;
    View statusBar;
    RBCurriculumAdapter mAdapter;
    private AppCompatActivity mActivity;
    private static final String TAG = "CurriculumActivity";
    private Conditions mConditions;
    /**
     * Venue data keyed by location id, filled by loadLocation; initValue and setLocationName look
     * up the selected venue here.
     */
    private Map<String, VenueListBean.DataBean> locData;
    /**
     * Location ids in server order; the popup's selected position indexes this list, so it must
     * stay aligned with what was passed to LocSelector.
     */
    private List<String> loc_ids;
    private SwipeRefreshLayout srl;
    /**
     * Serves as the list's empty view, so pull-to-refresh still works when no classes are shown;
     * both layouts are stopped after every request.
     */
    private SwipeRefreshLayout srl2;
    /**
     * Sent as the class-list "date" param, built as year-month-day with no zero padding and the
     * 0-based Calendar month raised by one.
     */
    private String time;

    RoundedImageView sdHead;
    ExpandableLayoutListView listView;
    WeekCalendarView wcvCalendar;
    BadgeView mBadgeView;

    Toolbar mToolbar ;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_curriculum,container,false);
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivity = (AppCompatActivity) getActivity();
        mConditions = new Conditions();
        // A stored venue id, if present, becomes the initial location filter.
        String venueId = Prefs.with(mActivity).getString("venue_id","");
        if(!TextUtils.isEmpty(venueId)){
            mConditions.setStrLocId(venueId);
        }
        // When the host activity was opened for a coach, the filter is narrowed to that coach, and
        // a positive location_id extra replaces the stored venue; 0 is the default when no extra
        // was passed.
        String coachId = mActivity.getIntent().getStringExtra("coach_id");
        if (!TextUtils.isEmpty(coachId)) {
            mConditions.getCoach().add(coachId);
            int locationId = mActivity.getIntent().getIntExtra("location_id", 0);
            if (locationId > 0) {
                mConditions.setStrLocId("" + locationId);
            }
        }
        // initUI must run before initValue because the request callbacks use listView and the
        // refresh layouts, and loadLocation creates locData, which initValue reads at once.
        initUI();
        loadLocation();
        initValue();
        // Remembered so onResume can tell whether the token changed and the venues must be fetched
        // again.
        lastToken = RBBaseApplication.token;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The filter screen replies with result code 200 and a Conditions extra; any other result
        // code leaves the filter and the list unchanged.
        if (resultCode == 200) {
            mConditions = (Conditions) data.getSerializableExtra("class_conditions");
            initValue();
        }
    }

    @Override
    public void initUI() {
        ImageView ivCart = mView.findViewById(R.id.ivCart);
        ivCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(mContext, CardBagActivity.class);
                startActivity(intent);
            }
        });

        srl = mView.findViewById(R.id.srl);
        srl2 = mView.findViewById(R.id.srl2);
        srl.setOnRefreshListener(this);
        srl2.setOnRefreshListener(this);
        ImageView ivCurriculum  = mView.findViewById(R.id.ivCurriculum);
        ivCurriculum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, SelectedConditionsActivity.class);
                intent.putExtra("class_conditions", mConditions);
                // onActivityResult checks only the result code, not request code 1.
                startActivityForResult(intent, 1);
            }
        });
        statusBar =  mView.findViewById(R.id.statusBarView);
        statusBar.setBackgroundColor(getResources().getColor(R.color.C_white));
        ViewGroup.LayoutParams layoutParams = statusBar.getLayoutParams();
        Util.StatusBarLightMode(mActivity);
        // The placeholder view gets the status bar's height so the content below starts under it.
        layoutParams.height=getStatusBarHeight();

        sdHead = mView.findViewById(R.id.sdHead);
         sdHead.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 startActivity(new Intent(mContext, PersonalCenterActivity.class));
             }
         });

        // Created here but only attached to the avatar by getMessageNum when there are unread
        // messages.
        mBadgeView = new BadgeView(mActivity);

        mToolbar = mView.findViewById(R.id.id_toolbar);
        mToolbar.setTitle("");
        listView = mView.findViewById(R.id.listView);
        listView.setEmptyView(srl2);
        wcvCalendar = mView.findViewById(R.id.wcvCalendar);
        Calendar calendar = Calendar.getInstance();
        // Today is the default date until a calendar day is tapped.
        time = calendar.get(Calendar.YEAR)+"-"+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DAY_OF_MONTH);
        wcvCalendar.setOnCalendarClickListener(new OnCalendarClickListener() {
            @Override
            public void onClickDate(int year, int month, int day) {
                // The widget's month is 0-based, so one is added to match the format built above.
                time = ""+year+"-"+(month+1)+"-"+day;
                initValue();
            }

            @Override
            public void onPageChange(int year, int month, int day) {

            }

        });

        mView.findViewById(R.id.location).setOnClickListener(new View.OnClickListener() {
            LocSelector mSelector;

            @Override
            public void onClick(View v) {
                // The popup opens only once loadLocation has returned at least one venue.
                if (loc_ids.size() > 0) {
                    String defId= mConditions.getStrLocId();
                    // indexOf gives -1 when the current id is not in the list, and that value is
                    // passed as the popup's initial position.
                    int position=loc_ids.indexOf(defId);
                    mSelector = new LocSelector(-1, -1);
                    mSelector.showPopupWindow(mActivity, loc_ids, locData,"",position);
                    mSelector.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            // -1 means the popup closed without a choice; a chosen venue resets
                            // the filter via clear() and keeps only the new location id before
                            // reloading.
                            int position = mSelector.getSelectedPosition();
                            if (position > -1) {
                                String loc_id = loc_ids.get(position);
                                mConditions.clear();
                                mConditions.setStrLocId(loc_id);
                                initValue();

                            }

                        }
                    });
                }
            }
        });
    }

    /**
     * Asks JPush for unread counts and shows their sum on the avatar; a non-zero error code leaves
     * the badge as it was, and all-zero counts hide it. For example 2 system, 0 activity and 3
     * class messages give a badge of 5.
     */
    private void getMessageNum(){
        JPush.getTheJpushList(getActivity(), new JPush.JPushMessageCallback() {
            @Override
            public void onMessage(MessageListBean myMessageBean) {
                if(myMessageBean.getError()!=0)
                    return;
                MessageListBean.DataBean.NumBean dataBean =  myMessageBean.getData().getNum();
                int systemNum = dataBean.getSys_msg_num();
                int activityNum = dataBean.getAdv_msg_num();
                int classNum = dataBean.getCus_msg_num();
                if(systemNum==0&&activityNum==0&&classNum==0){
                    mBadgeView.setVisibility(View.GONE);
                    return;
                }
                int messageCount = systemNum+activityNum+classNum;
                mBadgeView.setBadgeCount(messageCount);
                mBadgeView.setTargetView(sdHead);
            }
        });

    }

    private String lastToken;
    @Override
    public void onResume() {
        super.onResume();
        // Uses reference comparison, so the venues are fetched again whenever the application
        // token object is not the one seen last.
        if(lastToken != RBBaseApplication.token){
            lastToken = RBBaseApplication.token;
            loadLocation();
        }
        initValue();

        getMessageNum();
        // The default drawable is shown when the avatar fails to load.
        Glide.with(mContext).load(RBBaseApplication.avatar_url).error(R.drawable.touxiang).into(sdHead);
    }

    @Override
    public void initValue() {
        // The header venue name is set here only if the venue list has already arrived; otherwise
        // loadLocation sets it when the response comes in.
        VenueListBean.DataBean dataBean = locData.get(mConditions.getStrLocId());
        if (dataBean != null) {
            setLocationName(dataBean);
        }

        PostRequest postRequest = OkGo.post("https://api.fitness-club.example/admin/?c=apiClass&m=classlist")
                .tag(this)
                .params("token", RBBaseApplication.token)
                .params("location_id",mConditions.getStrLocId())
                .params("is_pc", "0");

        // The date and then the filter's own fields are added to the same request chain that is
        // executed below.
        BaseRequest params=  postRequest.params("date",time);
        mConditions.attachToRequest(params);

        postRequest.cacheMode(CacheMode.NO_CACHE)
                .execute(new StringDialogCallback(mActivity) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        CurriculumBean curriculumBean = gson.fromJson(s, CurriculumBean.class);
                        List<CurriculumBean.DataBean> data = curriculumBean.getData();
                        int error = curriculumBean.getError();
                        Log.d("-----DDDDD--",error+" -- ERRR-->");
                        // A new adapter replaces the old one only on error code 0; on any other
                        // code the previous list stays. The spinners stop in both cases.
                        if("0".equals(error+"")){
                            mAdapter = new RBCurriculumAdapter(mContext,data);
                            listView.setAdapter(mAdapter);
                        }
                        srl.setRefreshing(false);
                        srl2.setRefreshing(false);

                    }
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A failed request only stops the spinners and keeps the list that is
                        // shown.
                        srl.setRefreshing(false);
                        srl2.setRefreshing(false);
                    }
                });
    }

    private void loadLocation() {
        // Both containers are replaced, not cleared, so a reload starts empty; until the response
        // arrives the venue popup sees no ids and does nothing.
        loc_ids = new ArrayList<>();
        locData = new HashMap<>();
        PostRequest postRequest = OkGo.post("https://api.fitness-club.example/admin/?c=apiSetting&m=get_locations_v2")
                .tag(this)
                .params("token", RBBaseApplication.token)
                .cacheKey("cachekey")
                .cacheMode(CacheMode.NO_CACHE);

        postRequest.execute(new StringDialogCallback(mActivity) {
            @Override
            public void onSuccess(String s, Call call, Response response) {

                Gson gson = new Gson();

                VenueListBean shopInfo = gson.fromJson(s, VenueListBean.class);
                List<VenueListBean.DataBean> Info = shopInfo.getData();

                // A null data list counts as no venues. A repeated id would appear twice in
                // loc_ids but keep only its last entry in locData.
                for (int i = 0; Info != null && i < Info.size(); i++) {
                    VenueListBean.DataBean dataBean = Info.get(i);
                    String loc_id = dataBean.getLocation_id();
                    loc_ids.add(loc_id);
                    locData.put(loc_id, dataBean);
                    if (loc_id.equals(mConditions.getStrLocId())) {
                        setLocationName(dataBean);
                    }
                }


            }

        });

    }

    @SuppressLint("SetTextI18n")
    private void setLocationName(VenueListBean.DataBean dataBean) {
        TextView location = mView.findViewById(R.id.location_tv);
        // Shown as city and venue name separated by a space.
        location.setText(dataBean.getCity() + " " + dataBean.getName());
    }

    @Override
    public void onRefresh() {
        initValue();
    }
}
