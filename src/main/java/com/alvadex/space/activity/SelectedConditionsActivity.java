/*
 * Shows the course filter screen as an expandable list and returns the chosen filters in a
 * Conditions object. initValue posts the venue to a filter endpoint, turns each returned parameter
 * into a group header in mFilterGroups and a list of IModel options in mListData, and puts a fixed
 * "clear all" group at position 0. Each other group has exactly one child view: a coach grid for
 * the coach group and a tag flow layout for the rest, each built once and kept in mViewCache so
 * its selection state survives list redraws. Clicking a tag or grid item writes the option's value
 * into the matching Conditions list; a venue change reloads the coaches and a type change reloads
 * the categories. The submit button sends mConditions back to the caller.
 */
package com.alvadex.space.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvadex.space.R;
import com.alvadex.space.activity.classes.Conditions;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.bean.LocationCoachBean;
import com.alvadex.space.bean.SelectedConditionsBean;
import com.alvadex.space.bean.TypesBean;
import com.alvadex.space.dialog.StringDialogCallback;
import com.alvadex.space.view.MyGridView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;
import com.makeramen.roundedimageview.RoundedImageView;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;
import com.zhy.view.flowlayout.TagView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @Description 课程筛选条件
 */
public class SelectedConditionsActivity extends RBBaseActivity implements View.OnClickListener {

    /**
     * Intent extra key used both to receive the starting Conditions and to return the edited ones,
     * so caller and this screen must agree on it.
     */
    public final static String KEY_COND = "class_conditions";

    /**
     * Map keys for each entry of mFilterGroups, plus the server parameter keys that pick special
     * handling per group; KEY_KEY also indexes mViewCache.
     */
    private final static String KEY_KEY = "key";
    private final static String KEY_NAME = "name";
    private final static String KEY_LOCATIONS = "locations";
    private final static String KEY_TYPES = "types";
    private final static String KEY_CATEGORYS = "categorys";
    private final static String KEY_COACHS = "coachs";

    // 课程类型
    private int mTypeIdx;
    // 课程分类
    private int mCategoryIdx;
    // 教练
    private int mCoachIdx;

    // 记录初始化时用户选中的场馆
    private String mInitLocId;

    /**
     * Filter state being edited; every click handler mutates the lists it returns in place and
     * onClick returns this same object.
     */
    private Conditions mConditions;

    /**
     * Hosts one group per filter parameter; group positions are offset by one from mListData
     * indexes because of the leading "clear all" group.
     */
    private ExpandableListView listView;
    private FilterAdapter mFilterAdapter;
    // GroupView & ChildrenViews
    private List<List<IModel>> mListData = new ArrayList<>();
    // GroupViews
    private List<Map<String, String>> mFilterGroups = new ArrayList<>();
    //缓存
    private Map<String,View> mViewCache = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectedconditions);

        // A missing extra falls back to empty Conditions so the rest of the screen never sees
        // null.
        mConditions = (Conditions) getIntent().getSerializableExtra(KEY_COND);
        if (mConditions == null) mConditions = new Conditions();
        // Kept so "clear all" can restore the venue the screen was opened with instead of leaving
        // no venue at all.
        mInitLocId = mConditions.getStrLocId();

        // The adapter must be attached before initValue, because the network callback calls
        // notifyDataSetChanged on it.
        initUI();
        initValue();
    }

    @Override
    public void initUI() {
        listView = (ExpandableListView) findViewById(R.id.listView);
        listView.setAdapter(mFilterAdapter = new FilterAdapter());
        findViewById(R.id.btnSubmit).setOnClickListener(this);

        // 初始化 Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.id_toolbar);
        RoundedImageView ivHead = (RoundedImageView) findViewById(R.id.sdHead);
        // Loads the signed-in user's avatar into the toolbar, falling back to the default head
        // drawable if the load fails.
        Glide.with(mContext)
                .load(RBBaseApplication.avatar_url)
                .error(R.drawable.touxiang)
                .into(ivHead);
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText(R.string.classFilter);
        tvTitle.setVisibility(View.VISIBLE);
        // The platform title is blanked so only the custom tvTitle text shows next to the avatar.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击返回箭头
                SelectedConditionsActivity.this.finish();
            }
        });
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(SelectedConditionsActivity.this, PersonalCenterActivity.class));
            }
        });
        // Hides the status bar placeholder view for this screen.
        findViewById(R.id.statusBarView).setVisibility(View.GONE);
    }

    @Override
    public void initValue() {

        // Requests the filter definitions for the first venue in the conditions; the response is
        // cached under a fixed key, and the callback rebuilds both data lists from scratch.
        OkGo.<String>post("https://www.fitstudio.example/admin/?c=apiSetting&m=get_filters")
                .tag(this)
                .params("token", RBBaseApplication.token)
                .params("location_id", mConditions.getLocId().get(0))
                .cacheKey("cachekey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringDialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Parses the whole response with Gson; the code reads getData and
                        // getParams straight away, so it needs a response that has them.
                        SelectedConditionsBean bean = new Gson().fromJson(s, SelectedConditionsBean.class);
                        SelectedConditionsBean.DataBean dataBean = bean.getData();

                        // 处理 Group Click
                        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

                            // Registered again on each successful load, so the newest listener
                            // always sees the current data.
                            @Override
                            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                // Group 0 is the "clear all" row: resetting conditions, dropping
                                // every cached child view and reloading makes every group rebuild
                                // with "All" selected again.
                                if (groupPosition == 0) {
                                    // 清除所有条件
                                    mConditions.clear();
                                    mConditions.setStrLocId(mInitLocId);
                                    mViewCache.clear();
                                    initValue();
                                } else {
                                    // For other groups the arrow's rotation stands in for the open
                                    // state: rotation 0 collapses the group and turns the arrow to
                                    // 180, anything else expands it and turns it back to 0.
                                    ImageView imageView = (ImageView) v.findViewById(R.id.group_iv);
                                    if ((int) imageView.getRotation() == 0) {
                                        parent.collapseGroup(groupPosition);
                                        imageView.setRotation(180f);
                                    } else {
                                        parent.expandGroup(groupPosition);
                                        imageView.setRotation(0f);
                                    }
                                }
                                // Returning true consumes the click, so the list does not apply
                                // its own expand toggle on top of the one done above.
                                return true;
                            }
                        });

                        // Both lists are cleared before rebuilding, so a reload after "clear all"
                        // does not stack duplicate groups.
                        mFilterGroups.clear();
                        mListData.clear();
                        List<SelectedConditionsBean.DataBean.ParamsBean> params = dataBean.getParams();
                        // Synthetic first group whose name is the "clear all" label; it has no
                        // mListData entry, which is why child lookups use groupPosition - 1.
                        Map<String, String> maps = new HashMap<>();
                        maps.put(KEY_KEY, getString(R.string.clearAll));
                        maps.put(KEY_NAME, getString(R.string.clearAll));
                        mFilterGroups.add(maps);
                        for (SelectedConditionsBean.DataBean.ParamsBean paramBean : params) {
                            Map<String, String> map = new HashMap<>();
                            map.put(KEY_KEY, paramBean.getKey());
                            map.put(KEY_NAME, paramBean.getName());
                            mFilterGroups.add(map);

                            List<SelectedConditionsBean.DataBean.ParamsBean.ValueBean> value = paramBean.getValue();

                            List<IModel> childValues = new ArrayList<>();

                            String key = paramBean.getKey();
                            // Every group except venues gets a leading "All" option with a null
                            // value; venues are single-choice, so they have no such entry.
                            if (!KEY_LOCATIONS.equals(key)) {
                                childValues.add(new IModel(null, key, getString(R.string.all), null, null, null));
                            }

                            // Records each special group's index in mListData before adding its
                            // list. Example: params in the order locations, types, categorys,
                            // coachs give mTypeIdx 1, mCategoryIdx 2 and mCoachIdx 3, while their
                            // group positions are 2, 3 and 4.
                            if (KEY_COACHS.equals(key)) {
                                mCoachIdx = mListData.size();
                            }
                            if (KEY_CATEGORYS.equals(key)) {
                                mCategoryIdx = mListData.size();
                            }
                            if (KEY_TYPES.equals(key)) {
                                mTypeIdx = mListData.size();
                            }

                            for (SelectedConditionsBean.DataBean.ParamsBean.ValueBean values : value) {
                                // The value written into Conditions depends on the group: types
                                // use the option's type, categories its name, and every other
                                // group its id.
                                String submitValue = values.getId();

                                // 课程类型提交 type,课程分类提交 name,其余提交 id
                                if (KEY_TYPES.equals(key)) submitValue = values.getType();
                                if (KEY_CATEGORYS.equals(key)) submitValue = values.getName();

                                // IModel keeps the display name and avatar for drawing, and the
                                // chosen submit value for matching against Conditions.
                                childValues.add(new IModel(values.getId(), key, values.getName(), values.getType(), values.getImageUrl(), submitValue));
                            }
                            mListData.add(childValues);
                        }
                        // Redraws the groups; child views still come from mViewCache unless "clear
                        // all" emptied it first.
                        mFilterAdapter.notifyDataSetChanged();
                    }
                });

    }

    /**
     * Submit button handler: hands the edited conditions back with result code 200 and closes the
     * screen.
     */
    @Override
    public void onClick(View v) {
        Intent data = new Intent();
        setResult(200, data);
        data.putExtra(KEY_COND, mConditions);
        finish();
    }

    // 内部类实现适配器接口
    private class FilterAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

        /**
         * Coach grid cells that are currently highlighted, so the "All" cell can un-highlight each
         * one.
         */
        private List<View> selectCoachItems = new ArrayList<>();

        // 教练分组返回 0,其余返回 1
        @Override
        public int getChildType(int groupPosition, int childPosition) {
            // Picks the coach layout only for the group whose key is the coach key; the size check
            // keeps positions past the list end from throwing and sends them to the tag layout.
            return mFilterGroups.size() > groupPosition && KEY_COACHS.equals(mFilterGroups.get(groupPosition).get(KEY_KEY)) ? 0 : 1;
        }

        // ---------------------- GroupView START ----------------------

        @Override
        public int getGroupCount() {
            return mFilterGroups.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Group 0 has no data map of its own, so an empty string stands in for it.
            return groupPosition == 0 ? "" : mFilterGroups.get(groupPosition);
        }

        @SuppressLint("InflateParams")
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // Group rows reuse convertView, unlike child views, which come from mViewCache.
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_group, null);
            }
            // The "clear all" row has no arrow and a different title colour from the filter
            // groups.
            convertView.findViewById(R.id.group_iv).setVisibility(groupPosition == 0 ? View.GONE : View.VISIBLE);
            ((TextView) convertView.findViewById(R.id.title_tv)).setTextColor(getResources().getColor(groupPosition == 0 ? R.color.C_main_1 : R.color.C1_Color));

            if (mFilterGroups.size() > groupPosition) {
                ((TextView) convertView.findViewById(R.id.title_tv)).setText(mFilterGroups.get(groupPosition).get(KEY_NAME));
            }
            return convertView;
        }

        // ---------------------- GroupView END ----------------------

        // ---------------------- ChildView START ----------------------

        @Override
        public int getChildTypeCount() {
            // Two child layouts: type 0 is the coach grid and type 1 is the tag flow layout,
            // matching getChildType.
            return 2;
        }    // 根据子类绘制数量情况

        @Override
        public int getChildrenCount(int groupPosition) {
            // Every filter group shows all its options inside one child view, so each has exactly
            // one child; "clear all" has none.
            return groupPosition == 0 ? 0 : 1;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Children carry no data object; the real options are read from mListData when the
            // view is built.
            return childPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        // 设置教练项的选中样式,并同步选中的教练列表
        private void setItemChecked(View convertView, IModel iModel, List<String> coach, Boolean checked) {
            // Draws a coach cell as selected or not and keeps the coach condition list and
            // selectCoachItems in step. A null iModel leaves the condition list untouched and only
            // updates the drawing.
            TextView coach_tv = (TextView) convertView.findViewById(R.id.coach_tv);
            RoundedImageView coach_iv = (RoundedImageView) convertView.findViewById(R.id.coach_iv);
            // The "checked" tag is what the item click handler reads to decide whether the next
            // tap selects or deselects.
            convertView.setTag(checked ? "checked" : null);
            if (checked) {
                coach_iv.setBorderColor(Color.parseColor("#ea5205"));
                coach_iv.setBorderWidth(5.0f);
                coach_tv.setTextColor(Color.parseColor("#ea5205"));
                // The contains check stops repeated taps or redraws from adding the same coach
                // value twice.
                if (iModel != null && !coach.contains(iModel.value)) coach.add(iModel.value);
                selectCoachItems.add(convertView);
            } else {
                coach_iv.setBorderColor(Color.parseColor("#00ffffff"));
                coach_iv.setBorderWidth(0.0f);
                coach_tv.setTextColor(Color.parseColor("#000000"));
                if (iModel != null) coach.remove(iModel.value);
                // Removing here is why callers that loop over selectCoachItems must iterate a
                // copy.
                selectCoachItems.remove(convertView);
            }
        }

        /**
         * Builds the coach grid once and caches it under the coach key; later calls return the
         * same view with its adapter and listener attached.
         */
        @SuppressLint("InflateParams")
        private View getCoachView() {
            View cacheView = mViewCache.get(KEY_COACHS);
            if (cacheView == null) {

                // 教练界面适配器
                BaseAdapter adapter = new BaseAdapter() {
                    @Override
                    public int getCount() {
                        // Reads mListData at mCoachIdx on every call, so after loadCoach replaces
                        // that list, notifyDataSetChanged shows the new coaches without a new
                        // adapter.
                        return getCoachList().size();
                    }

                    @Override
                    public Object getItem(int position) {
                        return getCoachList().get(position);
                    }

                    @Override
                    public long getItemId(int position) {
                        return position;
                    }

                    @Override
                    public int getViewTypeCount() {
                        return 2;
                    }

                    @Override
                    public int getItemViewType(int position) {
                        // Position 0 is the "All" entry, drawn as a text button; all other
                        // positions are coach cells with an avatar.
                        return position == 0 ? 0 : 1;
                    }

                    @SuppressLint("InflateParams")
                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // Cells are inflated fresh each time, ignoring convertView, so a redrawn
                        // cell starts unselected until the check below.
                        int viewType = getItemViewType(position);
                        IModel iModel = getCoachList().get(position);

                        List<String> coach = mConditions.getCoach();
                        switch (viewType) {
                            case 0:
                                convertView = getLayoutInflater().inflate(R.layout.text, null);
                                TextView tv = (TextView) convertView.findViewById(R.id.text1);
                                tv.setText(iModel.name);
                                // The "All" button looks active only while no coach is selected.
                                tv.setBackgroundResource(coach.size() == 0 ? R.drawable.bg_button_orange : R.drawable.bg_button_white15dp);
                                tv.setTextColor(Color.parseColor(coach.size() == 0 ? "#ffffff" : "#000000"));
                                break;
                            case 1:
                                convertView = getLayoutInflater().inflate(R.layout.item_coach_gv, null);
                                RoundedImageView coach_iv = (RoundedImageView) convertView.findViewById(R.id.coach_iv);
                                TextView coach_tv = (TextView) convertView.findViewById(R.id.coach_tv);

                                Glide.with(SelectedConditionsActivity.this)
                                        .load(iModel.avatar)
                                        .error(R.drawable.ic_empty)
                                        .into(coach_iv);
                                coach_tv.setText(iModel.name);

                                // Redrawn cells whose value is already in the coach conditions are
                                // highlighted again; the model is passed as null because the value
                                // is already in the list.
                                if (coach.contains(iModel.value)) {
                                    // 选中状态
                                    setItemChecked(convertView, null, coach, true);
                                }
                                break;
                        }
                        return convertView;
                    }
                };

                // 注意缓存创建
                cacheView = getLayoutInflater().inflate(R.layout.item_child_coach, null);
                // Cached before the grid is wired up, so a later getCoachView call returns this
                // view instead of building a second one.
                mViewCache.put(KEY_COACHS, cacheView);

                // 教练界面网格视图
                MyGridView gridView = (MyGridView) cacheView.findViewById(R.id.coach_gv);

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Takes the grid's first child as the "All" button, so its look can be
                        // updated after any tap.
                        TextView tv = (TextView) parent.getChildAt(0).findViewById(R.id.text1);

                        List<String> coach = mConditions.getCoach();

                        // Tapping "All" empties the coach conditions and un-highlights every
                        // highlighted cell.
                        if (position == 0) {
                            mConditions.getCoach().clear();
                            // Iterates a copy because setItemChecked removes each view from
                            // selectCoachItems while the loop runs.
                            ArrayList<View> clone = new ArrayList<>(selectCoachItems);
                            for (View v : clone) {
                                setItemChecked(v, null, coach, false);
                            }
                        } else {
                            IModel iModel = (IModel) parent.getAdapter().getItem(position);
                            // Toggles the tapped coach from its view tag: an untagged cell becomes
                            // selected and a "checked" cell is cleared.
                            setItemChecked(view, iModel, coach, (!"checked".equals(view.getTag())));
                        }
                        // Restyles "All" after either branch so it turns active exactly when the
                        // last coach is deselected.
                        tv.setBackgroundResource(coach.size() == 0 ? R.drawable.bg_button_orange : R.drawable.bg_button_white15dp);
                        tv.setTextColor(Color.parseColor(coach.size() == 0 ? "#ffffff" : "#000000"));
                    }
                });

                gridView.setAdapter(adapter);
            }

            return cacheView;
        }

        // 更新标签的选中状态
        private void updateTagSelect(TagFlowLayout tagFlowLayout, Set<Integer> selected) {
            // An empty set means no specific option is chosen, so the "All" tag at index 0 is
            // shown as selected.
            if (selected.size() == 0) {
                // 都没有选中默认选中全部
                tagFlowLayout.getAdapter().setSelectedList(0);
            } else {
                tagFlowLayout.getAdapter().setSelectedList(selected);
            }
        }

        /**
         * Builds, once per group key, a tag flow layout listing the group's options and wires its
         * clicks into the matching Conditions list.
         */
        @SuppressLint("InflateParams")
        private View getTagFlowView(final int groupPosition) {

            String key = mFilterGroups.get(groupPosition).get(KEY_KEY);
            View cacheView = mViewCache.get(key);

            if (cacheView == null) {

                cacheView = getLayoutInflater().inflate(R.layout.item_child, null);
                mViewCache.put(key, cacheView);

                // 重新初始化选中的 一旦清空自动加入0
                Set<Integer> selected = new HashSet<>();
                List<String> keyBy = mConditions.getByKey(key);
                // groupPosition - 1 maps the list group to its mListData entry, skipping the
                // synthetic "clear all" group.
                List<IModel> childModels = mListData.get(groupPosition - 1);

                // Preselects every option whose value is already in the conditions. Example:
                // conditions holding one value that matches option 2 give the set {2}; none match
                // gives an empty set, so "All" is shown.
                for (int i = 0; i < childModels.size(); i++) {
                    String value = childModels.get(i).value;
                    if (keyBy.contains(value)) selected.add(i);
                }

                TagFlowLayout tagFlowLayout = (TagFlowLayout) cacheView.findViewById(R.id.item_exaluation_fl);

                // The selected index set is stored on the layout's tag so the click listener and
                // loadClassCategorys can read and reset the same set later.
                tagFlowLayout.setTag(selected);
                // Venues allow one selection; -1 leaves every other group unlimited.
                tagFlowLayout.setMaxSelectCount(KEY_LOCATIONS.equals(key) ? 1 : -1);
                tagFlowLayout.setAdapter(getTagAdapter(childModels));

                updateTagSelect(tagFlowLayout, selected);

                // 点击事件
                tagFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {

                    @Override
                    public boolean onTagClick(View view, int position, FlowLayout parent) {

                        // The layout is read from the click's parent rather than captured, so the
                        // set and adapter it uses are the current ones, even after
                        // loadClassCategorys swaps the adapter.
                        TagFlowLayout tagFlowLayout = (TagFlowLayout) parent;
                        Set<Integer> selected = (Set<Integer>) tagFlowLayout.getTag();

                        // The clicked model's key picks which conditions list to change.
                        IModel iModel = (IModel) tagFlowLayout.getAdapter().getItem(position);
                        List<String> keyBy = mConditions.getByKey(iModel.key);

                        if (KEY_LOCATIONS.equals(iModel.key)) {
                            // A venue click acts only when it differs from the current venue,
                            // which is read as the list's first element, so that list must already
                            // hold one entry.
                            if (!keyBy.get(0).equals(iModel.value)) {
                                keyBy.clear();
                                keyBy.add(iModel.value);

                                // 加载数据并切更新教练的显示
                                loadCoach();
                            }
                            // The tapped venue is always marked as the single selection, even when
                            // it did not change.
                            tagFlowLayout.getAdapter().setSelectedList(position);
                        } else {

                            // Tapping "All" clears both the visible selection set and the stored
                            // values for this group's key, which is the same key as the clicked
                            // model's.
                            if (position == 0) {
                                // 勾选全部
                                selected.clear();
                                mConditions.getByKey(key).clear();
                            } else {
                                // The tag view has already toggled its own checked state, so the
                                // branch mirrors that new state into the set and the conditions
                                // list.
                                if (((TagView) view).isChecked()) {
                                    // 选中
                                    if (!selected.contains(position)) selected.add(position);
                                    if (!keyBy.contains(iModel.value)) keyBy.add(iModel.value);
                                } else {
                                    // 取消选中
                                    if (selected.contains(position)) selected.remove(position);
                                    if (keyBy.contains(iModel.value)) keyBy.remove(iModel.value);
                                }
                            }

                            // Reapplies the selection after each click so emptying a group falls
                            // back to showing "All".
                            updateTagSelect(tagFlowLayout, selected);

                            // Any type change, including choosing "All", refreshes the category
                            // options from the server.
                            if (KEY_TYPES.equals(iModel.key)) {

                                // 加载数据并更新课程分类的显示
                                loadClassCategorys();
                            }
                        }

                        // Returning true marks the tag click as handled.
                        return true;
                    }
                });
            }

            return cacheView;

        }

        // 根据场馆的改变请求数据,重新设置教练分组
        private void loadCoach() {

            // Fetches the coaches for the newly chosen venue without using the cache; the result
            // replaces the coach options in mListData.
            OkGo.<String>post("https://www.fitstudio.example/admin/?c=apiSetting&m=get_locationcoach")
                    .tag(this)
                    .params("location_id", mConditions.getStrLocId())
                    .cacheMode(CacheMode.NO_CACHE)
                    .execute(new StringDialogCallback(SelectedConditionsActivity.this) {
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            LocationCoachBean result = new Gson().fromJson(s, LocationCoachBean.class);
                            int error = result.getError();
                            List<IModel> childItems = new ArrayList<>();
                            // 默认选中全部
                            childItems.add(new IModel(null, KEY_COACHS, getString(R.string.all), null, null, null));
                            // Coaches are read only when the error code is zero; any other code
                            // leaves a list holding just the "All" entry.
                            if ("0".equals("" + error)) {
                                List<LocationCoachBean.DataBean> data = result.getData();
                                for (LocationCoachBean.DataBean dataBean : data) {
                                    // Coaches submit their id, so both id and value hold the same
                                    // string.
                                    childItems.add(new IModel(dataBean.getId(), KEY_COACHS, dataBean.getName(), null, dataBean.getImageUrl(), dataBean.getId()));
                                }
                            }

                            // Replaces the list in place so getCoachList, which reads mCoachIdx,
                            // sees the new coaches.
                            mListData.set(mCoachIdx, childItems);
                            // Old coach selections and highlighted cells belong to the previous
                            // venue, so both are dropped.
                            selectCoachItems.clear();
                            mConditions.getCoach().clear();
                            View cacheView = mViewCache.get(KEY_COACHS);
                            // If the coach grid has not been built yet, nothing is redrawn; it
                            // will read the new list when first shown.
                            if (cacheView != null) {
                                GridView gridView = (GridView) cacheView.findViewById(R.id.coach_gv);
                                ((BaseAdapter) gridView.getAdapter()).notifyDataSetChanged();
                            }
                        }
                    });
        }

        // 根据课程类型的改变请求数据,重新设置课程分类分组
        private void loadClassCategorys() {

            // Builds a request with a "types[]" entry per type; the false flag makes each value an
            // extra entry rather than a replacement.
            PostRequest request = OkGo.post("https://www.fitstudio.example/admin/?c=apiSetting&m=get_typecategorys").tag(this);

            // With no types selected, every option in the type group is sent instead, so the
            // categories cover all types.
            if (mConditions.getClassType().size() > 0) {
                for (String type : mConditions.getClassType()) {
                    request.params("types[]", type, false);
                }
            } else {
                List<IModel> types = mListData.get(mTypeIdx);
                for (IModel child : types) {
                    request.params("types[]", child.value, false);
                }
            }

            // Skips the cache so categories always match the latest type selection.
            request.cacheMode(CacheMode.NO_CACHE).execute(new StringDialogCallback(SelectedConditionsActivity.this) {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    TypesBean result = new Gson().fromJson(s, TypesBean.class);
                    int error = result.getError();
                    List<IModel> childItems = new ArrayList<>();
                    // 默认选中全部
                    childItems.add(new IModel(null, KEY_CATEGORYS, getString(R.string.all), null, null, null));
                    // As with coaches, categories are added only when the error code is zero.
                    if ("0".equals("" + error)) {
                        List<TypesBean.DataBean> data = result.getData();
                        for (TypesBean.DataBean dataBean : data) {
                            // Categories submit their name, matching how initValue built the
                            // category options.
                            childItems.add(new IModel(dataBean.getId(), KEY_CATEGORYS, dataBean.getName(), null, null, dataBean.getName()));
                        }
                    }

                    // 更新构造数据源
                    mListData.set(mCategoryIdx, childItems);

                    // 清空选中数据
                    mConditions.getClassCategory().clear();

                    // 更新界面数据
                    View cacheView = mViewCache.get(KEY_CATEGORYS);
                    if (cacheView != null) {
                        TagFlowLayout tagFlowLayout = (TagFlowLayout) cacheView.findViewById(R.id.item_exaluation_fl);
                        TagAdapter tagAdapter = getTagAdapter(childItems);
                        // Clears the existing set held on the layout's tag instead of making a new
                        // one, so the click listener, which reads the tag, stays in step.
                        Set<Integer> set = (Set<Integer>) tagFlowLayout.getTag();
                        set.clear();
                        // A fresh adapter starts with "All" selected, matching the now empty
                        // category conditions.
                        tagAdapter.setSelectedList(0);
                        tagFlowLayout.setAdapter(tagAdapter);
                    }
                }
            });


        }

        /**
         * Ignores convertView and returns the cached view for the group, so every group keeps a
         * single child view for the screen's lifetime.
         */
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            int childType = getChildType(groupPosition, childPosition);
            if (childType == 0) {
                // 教练界面处理
                return getCoachView();
            } else {
                return getTagFlowView(groupPosition);
            }
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

        /**
         * Makes a tag adapter that shows each option's name in a text view; the selection
         * callbacks do nothing.
         */
        private TagAdapter getTagAdapter(List<IModel> childItems) {
            return new TagAdapter<IModel>(childItems) {
                @Override
                public View getView(FlowLayout parent, int position, IModel s) {
                    TextView textView = (TextView) getLayoutInflater().inflate(R.layout.tv, parent, false);
                    textView.setText(s.name);
                    return textView;
                }

                @Override
                public void onSelected(int position, View view) {
                    // 预留
                }

                @Override
                public void unSelected(int position, View view) {
                    // 预留
                }
            };
        }

        // ---------------------- ChildView END ----------------------

        private List<IModel> getCoachList() {
            // Assumes mCoachIdx was set by initValue; if no coach group was returned it still
            // holds the default 0.
            return mListData.get(mCoachIdx);
        }

        @Override
        public boolean hasStableIds() {
            // Ids are stable because group and child ids are just their positions.
            return true;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public void onClick(View v) {
            // 预留
        }
    }

    /**
     * One selectable option in a filter group: the group key, the label shown, an optional avatar
     * image, and the value stored in Conditions when chosen. "All" entries carry a null id and
     * value.
     */
    private static final class IModel {
        public String id;
        public String key;
        public String name;
        public String type;
        public String avatar;
        /**
         * The string compared with and stored in the Conditions lists; its source depends on the
         * group.
         */
        public String value;

        IModel(String id, String key, String name, String type, String avatar, String value) {
            this.id = id;
            this.key = key;
            this.name = name;
            this.type = type;
            this.avatar = avatar;
            this.value = value;
        }
    }
}
