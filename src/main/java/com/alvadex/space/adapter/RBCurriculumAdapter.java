/*
 * A ListView adapter that turns a list of CurriculumBean.DataBean rows into schedule, event and
 * master-class rows, and routes taps on them to login, detail screens or toasts. getItemViewType
 * picks one of three layouts from each row's class type, and schedule rows pick one of two layouts
 * from is_theme. getView then fills icons, times, booking progress, a state-dependent button and
 * language icons. The adapter listens to its own row buttons, finding the row from the view tag.
 * The share icon opens a popup whose shared listener builds a share URL from the row stored in
 * mPosition and passes it to RBBaseApplication.
 */
package com.alvadex.space.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.alvadex.space.R;
import com.alvadex.space.activity.ActivityInfoActivity;
import com.alvadex.space.activity.CurriculumDetailActivity;
import com.alvadex.space.activity.GreatMasterInfoActivity;
import com.alvadex.space.activity.LoginActivity;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.bean.CurriculumBean;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.alexrs.prefs.lib.Prefs;

/**
 * 课程适配器
 */
public class RBCurriculumAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Maps a language code to its flag drawable, and a code with the _d suffix to the drawable
     * used for ended or cancelled rows. getView looks up only the single codes ch and en, with or
     * without _d.
     */
    private static final Map<String, Integer> LANG_ICONS = Collections.unmodifiableMap(new HashMap<String, Integer>(){{
        put("ch", R.drawable.ic_lang_cn);
        put("en", R.drawable.ic_lang_en);
        put("en2ch", R.drawable.ic_lang_en2cn);
        put("ch2en", R.drawable.ic_lang_cn2en);

        put("ch_d", R.drawable.ic_lang_cn_d);
        put("en_d", R.drawable.ic_lang_en_d);
        put("en2ch_d", R.drawable.ic_lang_en2cn_d);
        put("ch2en_d", R.drawable.ic_lang_cn2en_d);
    }});

    /**
     * View type values passed to the ListView; they must stay in the range 0 to getViewTypeCount()
     * - 1, which is 0..2.
     */
    private final int TYPE1 = 0, TYPE2 = 1, TYPE3 = 2;
    private LayoutInflater inflater;
    Context mContext;
    /**
     * The caller's list reference is stored as given, and every position lookup in getView,
     * onClick and the share listener indexes into it.
     */
    List<CurriculumBean.DataBean> list;
    private String classType;
    private int class_id;
    private String class_schedule_id;
    /**
     * Replaced by a new PopupWindow on every share tap; the share listener dismisses whichever
     * popup was created last.
     */
    private PopupWindow popupWindow;
    /**
     * Written by sharePopupWindow and read by shareClickListener to choose the row whose data goes
     * into the share URL and titles.
     */
    int mPosition;
    /**
     * Written on each onClick from the tapped row's class type and used only by that call's
     * switch.
     */
    int type;

    /**
     * The inflater is built from the given context. Later code casts this context to Activity to
     * show the share popup, so it must be an Activity for sharing to work.
     */
    public RBCurriculumAdapter(Context mContext, List<CurriculumBean.DataBean> list) {
        super();
        this.mContext = mContext;
        this.list = list;
        inflater = LayoutInflater.from(mContext);
    }

    public RBCurriculumAdapter(Context context, List<String> list, int mode) {
        super();
    }

    /**
     * Maps the row's class type to a layout group, for example "event" to TYPE2 (1). Any other
     * value, including null, falls back to TYPE1.
     */
    @Override
    public int getItemViewType(int position) {
        if ("classes".equals(list.get(position).getClassType())) {  //课程表
            return TYPE1;
        } else if ("event".equals(list.get(position).getClassType())) {  //活动列表UI
            return TYPE2;
        } else if ("topic".equals(list.get(position).getClassType())) {   //大师UI
            return TYPE3;
        }

        return TYPE1;
    }

    @Override
    public int getViewTypeCount() {

        // Must equal the number of distinct values getItemViewType can return, here the three TYPE
        // constants.
        return 3;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Looked up once and reused below to pick the layout, the category icon variant and the
        // binding branch.
        final int viewType = getItemViewType(position);
        // Each call inflates a new row view and overwrites convertView. No recycled view is
        // reused, so colours or visibility set for one row never carry over into another.
        ViewHolder holder = new ViewHolder();
        switch (viewType) {
            case TYPE1:
                // Themed schedule rows use item_curriculum1 with the tvover and tvinfo buttons.
                // Other schedule rows use item_curriculum with the tvReserve button and the
                // coach_name and content_tv fields.
                if(list.get(position).getIs_theme() == 1){
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.item_curriculum1, null);
                    holder.tvlang = (TextView) convertView.findViewById(R.id.tvlang);
                    holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                    holder.tvMins = (TextView) convertView.findViewById(R.id.tvMins);
                    holder.ivMins = (ImageView) convertView.findViewById(R.id.ivMins);
                    holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
                    holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
                    holder.tvMomo = (TextView) convertView.findViewById(R.id.tvMomo);
                    holder.tvinfo = (TextView) convertView.findViewById(R.id.tvinfo);
                    holder.tvover = (TextView) convertView.findViewById(R.id.tvover);
                    holder.class_type_tv = (TextView) convertView.findViewById(R.id.class_type);
                    holder.reserveProgress = (ProgressBar) convertView.findViewById(R.id.reserveProgress);
                    holder.tvProgress = (TextView) convertView.findViewById(R.id.tvProgress);
                    holder.ivShare = (ImageView) convertView.findViewById(R.id.ivShare);
                    holder.rlProgress = (RelativeLayout) convertView.findViewById(R.id.rlProgress);
                    holder.rlContent = (RelativeLayout) convertView.findViewById(R.id.rlContent);
                    holder.tvName = (TextView) convertView.findViewById(R.id.class_name);
                    holder.ivlang1 = (ImageView) convertView.findViewById(R.id.ivlang);
                    holder.ivlang2 = (ImageView) convertView.findViewById(R.id.ivlang2);

                    // The holder is attached to the row view; the bind code below works from the
                    // local holder.
                    convertView.setTag(holder);
                }else{
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.item_curriculum, null);
                    holder.tvlang = (TextView) convertView.findViewById(R.id.tvlang);
                    holder.tvReserve = (TextView) convertView.findViewById(R.id.tvReserve);
                    holder.ivShare = (ImageView) convertView.findViewById(R.id.ivShare);
                    holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
                    holder.ivMins = (ImageView) convertView.findViewById(R.id.ivMins);
                    holder.reserveProgress = (ProgressBar) convertView.findViewById(R.id.reserveProgress);
                    holder.tvProgress = (TextView) convertView.findViewById(R.id.tvProgress);
                    holder.tvMomo = (TextView) convertView.findViewById(R.id.tvMomo);
                    holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
                    holder.coach_name = (TextView) convertView.findViewById(R.id.coach_name);
                    holder.tvMins = (TextView) convertView.findViewById(R.id.tvMins);
                    holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                    holder.rlProgress = (RelativeLayout) convertView.findViewById(R.id.rlProgress);
                    holder.rlContent = (RelativeLayout) convertView.findViewById(R.id.rlContent);
                    holder.tvName = (TextView) convertView.findViewById(R.id.class_name);
                    holder.ivlang1 = (ImageView) convertView.findViewById(R.id.ivlang);
                    holder.ivlang2 = (ImageView) convertView.findViewById(R.id.ivlang2);

                    convertView.setTag(holder);
                }
                break;
            case TYPE2:
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_curriculum3, null);
                holder.tvlang = (TextView) convertView.findViewById(R.id.tvlang);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                holder.tvMins = (TextView) convertView.findViewById(R.id.tvMins);
                holder.ivMins = (ImageView) convertView.findViewById(R.id.ivMins);
                holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
                holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
                holder.tvMomo = (TextView) convertView.findViewById(R.id.tvMomo);
                holder.tvinfo = (TextView) convertView.findViewById(R.id.tvinfo);
                holder.class_type_tv = (TextView) convertView.findViewById(R.id.class_type);
                holder.reserveProgress = (ProgressBar) convertView.findViewById(R.id.reserveProgress);
                holder.tvProgress = (TextView) convertView.findViewById(R.id.tvProgress);
                holder.ivShare = (ImageView) convertView.findViewById(R.id.ivShare);
                holder.rlProgress = (RelativeLayout) convertView.findViewById(R.id.rlProgress);
                holder.rlContent = (RelativeLayout) convertView.findViewById(R.id.rlContent);

                convertView.setTag(holder);
                break;
            case TYPE3:
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_curriculum2, null);
                holder.ivlang1 = (ImageView) convertView.findViewById(R.id.ivlang);
                holder.ivlang2 = (ImageView) convertView.findViewById(R.id.ivlang2);
                holder.tvName = (TextView) convertView.findViewById(R.id.class_name);
                holder.title_tv = (TextView) convertView.findViewById(R.id.title_tv);
                holder.iv_type = (ImageView) convertView.findViewById(R.id.iv_type);
                holder.tvover = (TextView) convertView.findViewById(R.id.tvover);
                holder.ivMins = (ImageView) convertView.findViewById(R.id.ivMins);
                holder.tvMomo = (TextView) convertView.findViewById(R.id.tvMomo);
                holder.ivShare = (ImageView) convertView.findViewById(R.id.ivShare);
                holder.class_type_tv = (TextView) convertView.findViewById(R.id.class_type);
                holder.tvMins = (TextView) convertView.findViewById(R.id.tvMins);
                holder.reserveProgress = (ProgressBar) convertView.findViewById(R.id.reserveProgress);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
                holder.tvProgress = (TextView) convertView.findViewById(R.id.tvProgress);
                holder.rlProgress = (RelativeLayout) convertView.findViewById(R.id.rlProgress);
                holder.rlContent = (RelativeLayout) convertView.findViewById(R.id.rlContent);

                convertView.setTag(holder);
                break;
        }

        // The row position travels on the share icon's tag so the click handler can recover it.
        holder.ivShare.setTag(position);
        holder.ivShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the tag set for this icon to sharePopupWindow, which stores it in
                // mPosition.
                int position = (int) v.getTag();
                sharePopupWindow(position);
            }
        });

        // classType, class_id and class_schedule_id are fields overwritten on every bind, so they
        // hold the row bound last. shareClickListener reads classType and class_id or
        // class_schedule_id from these fields, while the share URL reads the row at mPosition.
        String classState = list.get(position).getClassState();
        classType = list.get(position).getClassType();
        class_id = list.get(position).getClass_id();
        class_schedule_id = list.get(position).getClass_schedule_id();
        final String theme_name = list.get(position).getTheme_name();//课程主题名称
        final String theme_icon = list.get(position).getTheme_icon();//课程主题图标路径

        // The icon is shown when either the theme name or the theme icon differs from the empty
        // string; a null value also passes this test because only "" is excluded.
        if (!"".equals(theme_name) || !"".equals(theme_icon)) {
            // Glide loads the theme icon path into iv_type asynchronously.
            Glide.with(mContext).load(theme_icon).into(holder.iv_type);
            holder.iv_type.setVisibility(View.VISIBLE);
        } else {
            holder.iv_type.setVisibility(View.GONE);
        }
        final String categoryName = list.get(position).getCategoryName();
        // In the icon choice below, any ended or cancelled state picks the plain category icon.
        // Otherwise a themed row, or an event or master row, gets the white icon, and a plain
        // schedule row gets the other variant. For example, Cycle, classBooked, is_theme 0 and
        // TYPE1 give cycle_icon_o.
        int is_theme = list.get(position).getIs_theme();
        //1=有主题
        if ("Yoga".equals(categoryName)) {//瑜伽
            if ("classEnd".equals(classState) || "classStop".equals(classState)) {//课程结束状态和取消
                holder.ivMins.setImageResource(R.drawable.yoga1);
            } else {//正常状态
                if (is_theme == 1) {
                    holder.ivMins.setImageResource(R.drawable.yoga_icon_white);
                } else {
                    // Event and master rows share the white icon with themed rows even when
                    // is_theme is not 1.
                    if (viewType == TYPE2 || viewType == TYPE3) {
                        holder.ivMins.setImageResource(R.drawable.yoga_icon_white);
                    } else {
                        holder.ivMins.setImageResource(R.drawable.yoga);
                    }
                }
            }

        } else if ("Cycle".equals(categoryName)) {//单车
            if ("classEnd".equals(classState) || "classStop".equals(classState)) {//课程结束状态和取消
                holder.ivMins.setImageResource(R.drawable.cycle_icon);
            } else {//正常状态
                if (is_theme == 1) {
                    holder.ivMins.setImageResource(R.drawable.cycle_icon_white);
                } else {
                    if (viewType == TYPE2 || viewType == TYPE3) {
                        holder.ivMins.setImageResource(R.drawable.cycle_icon_white);
                    } else {
                        holder.ivMins.setImageResource(R.drawable.cycle_icon_o);
                    }

                }
            }
        } else if ("Barre".equals(categoryName)) {//芭蕾
            if ("classEnd".equals(classState) || "classStop".equals(classState)) {
                holder.ivMins.setImageResource(R.drawable.barre_icon);
            } else {
                if (is_theme == 1) {
                    holder.ivMins.setImageResource(R.drawable.barre_icon_white);
                } else {
                    if (viewType == TYPE2 || viewType == TYPE3) {
                        holder.ivMins.setImageResource(R.drawable.barre_icon_white);
                    } else {
                        holder.ivMins.setImageResource(R.drawable.barre_icon_o);
                    }

                }
            }

        } else if ("HIIT".equals(categoryName)) {//高强度间歇训练
            if ("classEnd".equals(classState) || "classStop".equals(classState)) {
                holder.ivMins.setImageResource(R.drawable.hiit_icon);
            } else {
                if (is_theme == 1) {
                    holder.ivMins.setImageResource(R.drawable.hiit_icon_white);
                } else {
                    if (viewType == TYPE2 || viewType == TYPE3) {
                        holder.ivMins.setImageResource(R.drawable.hiit_icon_white);
                    } else {
                        holder.ivMins.setImageResource(R.drawable.hiit_icon_o);
                    }

                }
            }

        } else {//其他
            // Any category name other than the four exact, case-sensitive matches above, including
            // null, uses the moves icons.
            if ("classEnd".equals(classState) || "classStop".equals(classState)) {
                holder.ivMins.setImageResource(R.drawable.moves_icon);
            } else {
                if (is_theme == 1) {
                    holder.ivMins.setImageResource(R.drawable.moves_icon_white);
                } else {
                    if (viewType == TYPE2 || viewType == TYPE3) {
                        holder.ivMins.setImageResource(R.drawable.moves_icon_white);
                    } else {
                        holder.ivMins.setImageResource(R.drawable.moves_icon_o);
                    }

                }
            }

        }

        switch (viewType) {
            case TYPE1://课程
                if (list.get(position).getIs_theme() == 1) {
                    String timeStart1 = list.get(position).getStart_time();
                    // Takes characters 11 to 15 of start_time as the displayed time, so start_time
                    // must be at least 16 characters long or substring throws.
                    String timeSub1 = timeStart1.substring(11, 16);

                    String categoryName1 = list.get(position).getCategoryName();
                    String live_time1 = list.get(position).getMinute();
                    String coachName1 = list.get(position).getCoachName();
                    // The minute string is shown with a "mins" suffix, for example "45" becomes
                    // "45mins".
                    holder.tvMins.setText(live_time1 + "mins");
                    holder.tvTime.setText(timeSub1);
                    holder.title_tv.setText(categoryName1);
                    holder.tvMomo.setText(coachName1);
                    int book_num = list.get(position).getBook_num();
                    String difficulty1 = list.get(position).getClassDifficulty();
                    holder.class_type_tv.setText(difficulty1);
                    String limit = list.get(position).getLimit();
                    holder.reserveProgress.setProgress(book_num);
                    // tvover and tvinfo both route to this adapter's onClick, which reads the
                    // position stored in their tags just below.
                    holder.tvover.setOnClickListener(this);
                    holder.tvinfo.setOnClickListener(this);
                    holder.tvinfo.setTag(position);
                    holder.tvover.setTag(position);
                    // The progress maximum is set only when limit is a non-empty string, and it
                    // must then parse as an int or parseInt throws NumberFormatException.
                    // Otherwise the bar keeps its default maximum.
                    if (limit != null && !"".equals(limit)) {
                        holder.reserveProgress.setMax(Integer.parseInt(limit));
                    }

                    // The class name line is hidden for an empty or null name and shown otherwise.
                    if (TextUtils.isEmpty(list.get(position).getClass_name())) {
                        holder.tvName.setVisibility(View.GONE);
                    } else {
                        holder.tvName.setVisibility(View.VISIBLE);
                        holder.tvName.setText(list.get(position).getClass_name());//主题课显示活动实际名称
                    }
                    // Gray text is applied only for ended or cancelled rows. No colour is set for
                    // other states, so they keep the layout's colours.
                    if ("classEnd".equals(classState) || "classStop".equals(classState)) {
                        holder.tvTime.setTextColor(Color.parseColor("#ADADAD"));
                        holder.tvMins.setTextColor(Color.parseColor("#ADADAD"));
                        holder.title_tv.setTextColor(Color.parseColor("#ADADAD"));
                        holder.tvMomo.setTextColor(Color.parseColor("#ADADAD"));
                        holder.tvName.setTextColor(Color.parseColor("#ADADAD"));
                        holder.class_type_tv.setTextColor(Color.parseColor("#ADADAD"));
                    }
                    // Shows bookings over the limit as text, for example book_num 3 and limit "20"
                    // give "3/20".
                    holder.tvProgress.setText(book_num + "/" + limit);
                    // The states are tested in order and the first match sets the button text and
                    // background. Any state not listed, including null, shows the Book label on
                    // the orange background.
                    if ("classEnd".equals(classState)) {//课程结束状态
                        holder.tvover.setText(mContext.getResources().getString(R.string.classEnd)); //课程结束
                        holder.tvover.setBackgroundResource(R.drawable.bg_button_gray);
                    } else if ("classBooked".equals(classState)) {
                        holder.tvover.setText(mContext.getResources().getString(R.string.classBooked));
                        holder.tvover.setBackgroundResource(R.drawable.bg_button_lucency);
                        // Only the booked and waited states force white text on tvover; the others
                        // keep the layout's text colour.
                        holder.tvover.setTextColor(mContext.getResources().getColor(R.color.C_white));
                    } else if ("classFull".equals(classState)) {//课程满位
                        holder.tvover.setText(mContext.getResources().getString(R.string.classFull)); //已满
                        holder.tvover.setBackgroundResource(R.drawable.bg_button_gray);
                    } else if ("classStart".equals(classState)) {//课程开始时
                        holder.tvover.setText(mContext.getResources().getString(R.string.classStart)); //课程开始时，不能预约
                        holder.tvover.setBackgroundResource(R.drawable.bg_button_gray);
                    } else if ("classStop".equals(classState)) {//课程取消状态
                        holder.tvover.setText(mContext.getResources().getString(R.string.classStop));  //已取消
                        holder.tvover.setBackgroundResource(R.drawable.bg_button_gray);
                    } else if ("classWaited".equals(classState)) {//候补中
                        holder.tvover.setText(mContext.getResources().getString(R.string.classWaited));  //候补中
                        holder.tvover.setBackgroundResource(R.drawable.bg_button_lucency);
                        holder.tvover.setTextColor(mContext.getResources().getColor(R.color.C_white));
                    } else if ("classWait".equals(classState)) {//候补
                        holder.tvover.setText(mContext.getResources().getString(R.string.classWait));  //立即候补
                        holder.tvover.setBackgroundResource(R.drawable.bg_button_orange);
                    } else {
                        holder.tvover.setText(mContext.getResources().getString(R.string.Book)); //预约
                        holder.tvover.setBackgroundResource(R.drawable.bg_button_orange);
                    }


                } else {
                    String timeStart = list.get(position).getStart_time();
                    String live_time = list.get(position).getMinute();
                    String coachName = list.get(position).getCoachName();
                    String difficulty = list.get(position).getClassDifficulty();
                    int book_num = list.get(position).getBook_num();
                    String reserve_limit = list.get(position).getReserve_limit();
                    // Same time extraction as the themed branch; start_time needs at least 16
                    // characters.
                    String timeSub = timeStart.substring(11, 16);
                    holder.tvTime.setText(timeSub);
                    holder.tvMins.setText(live_time + "mins");
                    // This layout may lack a coach_name view, so it is null-checked. When present
                    // it shows the category name, with null shown as empty text.
                    if(holder.coach_name != null){
                        holder.coach_name.setText(categoryName == null ? "" : categoryName);
                    }
                    // content_tv shows the difficulty text and tvMomo shows the coach name, each
                    // with null replaced by "".
                    holder.content_tv.setText(difficulty == null ? "" : difficulty);
                    holder.tvMomo.setText(coachName == null ? "" : coachName);
                    holder.reserveProgress.setProgress(book_num);
                    // In this layout tvReserve is the only view that routes to onClick, carrying
                    // the row position in its tag.
                    holder.tvReserve.setOnClickListener(this);
                    holder.tvReserve.setTag(position);
                    // The maximum comes from reserve_limit here, not from limit as in the themed
                    // layout; a non-empty value must parse as an int.
                    if (reserve_limit != null && !"".equals(reserve_limit)) {
                        holder.reserveProgress.setMax(Integer.parseInt(reserve_limit));
                    }

                    // The class name is shown only when the name and the theme icon are both
                    // non-empty and the layout contains the view. Otherwise the view is hidden if
                    // present.
                    if (!TextUtils.isEmpty(list.get(position).getClass_name()) && holder.tvName != null && !TextUtils.isEmpty(list.get(position).getTheme_icon())) {
                        holder.tvName.setVisibility(View.VISIBLE);
                        holder.tvName.setText(list.get(position).getClass_name());//主题课显示活动实际名称
                    } else {
                        if (holder.tvName != null) {
                            holder.tvName.setVisibility(View.GONE);
                        }
                    }
                    // Shows bookings against reserve_limit, for example 5 and "12" give "5/12".
                    holder.tvProgress.setText(book_num + "/" + reserve_limit);
                    if ("classEnd".equals(classState) || "classStop".equals(classState)) {
                        holder.tvTime.setTextColor(Color.parseColor("#ADADAD"));
                        holder.tvMins.setTextColor(Color.parseColor("#ADADAD"));
                        if(holder.coach_name != null){
                            holder.coach_name.setTextColor(Color.parseColor("#ADADAD"));
                        }
                        holder.content_tv.setTextColor(Color.parseColor("#ADADAD"));
                        holder.tvMomo.setTextColor(Color.parseColor("#ADADAD"));
                    }
                    // Same state order as the themed button, but booked and waited use an
                    // orange-bordered background with C_main_1 text instead of white text.
                    if ("classEnd".equals(classState)) {//课程结束状态
                        holder.tvReserve.setText(mContext.getResources().getString(R.string.classEnd)); //课程结束
                        holder.tvReserve.setBackgroundResource(R.drawable.bg_button_gray);
                    } else if ("classBooked".equals(classState)) {
                        holder.tvReserve.setText(mContext.getResources().getString(R.string.classBooked));
                        holder.tvReserve.setBackgroundResource(R.drawable.bg_button_orange_border_40);
                        holder.tvReserve.setTextColor(mContext.getResources().getColor(R.color.C_main_1));
                    } else if ("classFull".equals(classState)) {//课程满位
                        holder.tvReserve.setText(mContext.getResources().getString(R.string.classFull)); //已满
                        holder.tvReserve.setBackgroundResource(R.drawable.bg_button_gray);
                    } else if ("classStart".equals(classState)) {//课程开始时
                        holder.tvReserve.setText(mContext.getResources().getString(R.string.classStart)); //课程开始时，不能预约
                        holder.tvReserve.setBackgroundResource(R.drawable.bg_button_gray);
                    } else if ("classStop".equals(classState)) {//课程取消状态
                        holder.tvReserve.setText(mContext.getResources().getString(R.string.classStop));  //已取消
                        holder.tvReserve.setBackgroundResource(R.drawable.bg_button_gray);
                    } else if ("classWaited".equals(classState)) {//候补中
                        holder.tvReserve.setText(mContext.getResources().getString(R.string.classWaited));  //候补中
                        holder.tvReserve.setBackgroundResource(R.drawable.bg_button_orange_border_40);
                        holder.tvReserve.setTextColor(mContext.getResources().getColor(R.color.C_main_1));
                    } else if ("classWait".equals(classState)) {//候补
                        holder.tvReserve.setText(mContext.getResources().getString(R.string.classWait));  //立即候补
                        holder.tvReserve.setBackgroundResource(R.drawable.bg_button_orange);
                    } else {
                        holder.tvReserve.setText(mContext.getResources().getString(R.string.Book)); //预约
                        holder.tvReserve.setBackgroundResource(R.drawable.bg_button_orange);
                    }
                }

                break;
            case TYPE2://活动列表
                String timeStart3 = list.get(position).getStart_time();
                // Event rows read the time from characters 11 to 15 of start_time as well.
                String timeSub3 = timeStart3.substring(11, 16);

                String categoryName3 = list.get(position).getCategoryName();
                String live_time3 = list.get(position).getMinute();
                String coachName3 = list.get(position).getCoachName();
                holder.tvMins.setText(live_time3 + "mins");
                holder.tvTime.setText(timeSub3);
                holder.title_tv.setText(categoryName3);
                holder.tvMomo.setText(coachName3);
                int book_num3 = list.get(position).getBook_num();
                String difficulty3 = list.get(position).getClassDifficulty();
                holder.class_type_tv.setText(difficulty3);
                String reserve_limit3 = list.get(position).getReserve_limit();
                holder.reserveProgress.setProgress(book_num3);
                // In event rows only tvinfo is wired to onClick, and onClick's event branch reacts
                // only to that id.
                holder.tvinfo.setOnClickListener(this);
                holder.tvinfo.setTag(position);
                // A non-empty reserve_limit must parse as an int to become the progress maximum.
                if (reserve_limit3 != null && !"".equals(reserve_limit3)) {
                    holder.reserveProgress.setMax(Integer.parseInt(reserve_limit3));
                }
                if ("classEnd".equals(classState) || "classStop".equals(classState)) {
                    holder.tvTime.setTextColor(Color.parseColor("#ADADAD"));
                    holder.tvMins.setTextColor(Color.parseColor("#ADADAD"));
                    holder.title_tv.setTextColor(Color.parseColor("#ADADAD"));
                    holder.tvMomo.setTextColor(Color.parseColor("#ADADAD"));
                    // Event rows also gray the language text, which is where their language
                    // appears because their holder has no language icons.
                    holder.tvlang.setTextColor(Color.parseColor("#ADADAD"));
                }
                holder.tvProgress.setText(book_num3 + "/" + reserve_limit3);

                break;
            case TYPE3://大师列表
                int book_num2 = list.get(position).getBook_num();
                String reserve_limit2 = list.get(position).getReserve_limit();
                String timeStart2 = list.get(position).getStart_time();
                // Master rows need a start_time of at least 16 characters too.
                String timeSub2 = timeStart2.substring(11, 16);
                holder.tvTime.setText(timeSub2);
                String live_time2 = list.get(position).getMinute();
                holder.tvMins.setText(live_time2 + "mins");
                String difficulty2 = list.get(position).getClassDifficulty();
                holder.class_type_tv.setText(difficulty2);
                String categoryName2 = list.get(position).getCategoryName();
                holder.title_tv.setText(categoryName2);
                String coachName2 = list.get(position).getCoachName();
                holder.tvMomo.setText(coachName2);
                // tvover is the tappable view for master rows; onClick opens the master info
                // screen for it regardless of state.
                holder.tvover.setOnClickListener(this);
                holder.tvover.setTag(position);
                holder.reserveProgress.setProgress(book_num2);
                if (reserve_limit2 != null && !"".equals(reserve_limit2)) {
                    holder.reserveProgress.setMax(Integer.parseInt(reserve_limit2));
                }
                // Master rows show their class name as the title line when it is not empty.
                if (TextUtils.isEmpty(list.get(position).getClass_name())) {
                    holder.tvName.setVisibility(View.GONE);
                } else {
                    holder.tvName.setVisibility(View.VISIBLE);
                    holder.tvName.setText(list.get(position).getClass_name());//大师课显示大师课标题
                }
                if ("classEnd".equals(classState) || "classStop".equals(classState)) {
                    holder.tvTime.setTextColor(Color.parseColor("#ADADAD"));
                    holder.tvMins.setTextColor(Color.parseColor("#ADADAD"));
                    holder.title_tv.setTextColor(Color.parseColor("#ADADAD"));
                    holder.tvMomo.setTextColor(Color.parseColor("#ADADAD"));
                    holder.tvName.setTextColor(Color.parseColor("#ADADAD"));
                    holder.class_type_tv.setTextColor(Color.parseColor("#ADADAD"));
                }
                // Every branch sets the same text and the same transparent background. In master
                // rows the state changes only the gray text colouring above.
                if ("classEnd".equals(classState)) {//课程结束状态
                    holder.tvover.setText(mContext.getResources().getString(R.string.title));
                    holder.tvover.setBackgroundResource(R.drawable.bg_button_lucency);
                } else if ("classBooked".equals(classState)) {
                    holder.tvover.setText(mContext.getResources().getString(R.string.title));
                    holder.tvover.setBackgroundResource(R.drawable.bg_button_lucency);
                } else if ("classFull".equals(classState)) {//课程满位
                    holder.tvover.setText(mContext.getResources().getString(R.string.title));
                    holder.tvover.setBackgroundResource(R.drawable.bg_button_lucency);
                } else if ("classStop".equals(classState)) {//课程取消状态
                    holder.tvover.setText(mContext.getResources().getString(R.string.title));
                    holder.tvover.setBackgroundResource(R.drawable.bg_button_lucency);
                } else {
                    holder.tvover.setText(mContext.getResources().getString(R.string.title));
                    holder.tvover.setBackgroundResource(R.drawable.bg_button_lucency);
                }
                // Shows bookings over reserve_limit, for example 0 and "8" give "0/8".
                holder.tvProgress.setText(book_num2 + "/" + reserve_limit2);
                break;
        }

        // Event rows never set ivlang1, so they always take the else branch and show the language
        // as text. Schedule and master rows take this branch when their layout contains the ivlang
        // view.
        if (holder.ivlang1 != null) {
            // 有多个语言显示多个语言， 最多支持两个
            final CurriculumBean.DataBean bean = list.get(position);
            // Ended and cancelled rows use the _d icon variants.
            final Boolean isClosed = "classEnd".equals(classState) || "classStop".equals(classState);
            final String[] langs = new String[2];
            final ImageView[] langViews = new ImageView[]{ holder.ivlang1, holder.ivlang2};

            // The flags are checked in this order and the first one equal to "1" wins.
            // Single-language flags fill one slot, and the mixed flags fill both slots in the
            // order they name. If no flag matches, both slots stay null.
            if ("1".equals(bean.getChs())) {
                langs[0] = "ch";
            } else if ("1".equals(bean.getEng())) {
                langs[0] = "en";
            } else if ("1".equals(bean.getEng_chs())) {
                langs[0] = "en";
                langs[1] = "ch";
            } else if ("1".equals(bean.getChs_eng())) {
                langs[0] = "ch";
                langs[1] = "en";
            }

            // Walks the two icon slots: an empty slot hides its view, and a filled slot sets its
            // drawable. The visible state comes from the freshly inflated layout, not from this
            // loop.
            for (int i = 0; i < 2; i++) {
                final ImageView langView = langViews[i];
                String lang = langs[i];
                if (TextUtils.isEmpty(lang)) {
                    langView.setVisibility(View.GONE);
                } else {
                    if (!"".equals(lang)) {
                        if (isClosed) {
                            // For example, a closed row with "en" in a slot looks up "en_d" and
                            // shows ic_lang_en_d.
                            lang += "_d";
                        }
                        // The key is always ch or en, with or without _d, all of which exist in
                        // LANG_ICONS, so the Integer unboxes to a drawable id.
                        langView.setImageResource(LANG_ICONS.get(lang));
                    }
                }
            }
        } else {
            // Rows without language icon views show the raw language string from the row data.
            holder.tvlang.setText(list.get(position).getLanguage());// 语言
        }

        // Always returns the view inflated in this call.
        return convertView;
    }

    /**
     * References to one inflated row's views. Each layout branch fills only the fields its layout
     * uses, so the rest stay null, and the bind code checks the fields that one layout may lack.
     */
    public class ViewHolder {
        TextView tvTime;
        public TextView tvlang, tvMins, title_tv, tvMomo, tvName;
        public TextView tvinfo;
        public TextView tvover, class_type_tv, coach_name, content_tv;
        public ProgressBar reserveProgress;
        public ImageView ivMins, ivlang1, ivlang2;
        public TextView tvProgress;
        TextView tvReserve;
        ImageView ivShare;
        RelativeLayout rlProgress, rlContent;
        public ImageView iv_type;
    }

    /**
     * 分享显示
     */

    private void sharePopupWindow(int pos) {
        // Must be stored before the popup is shown, since every click in the popup reads the row
        // at mPosition.
        mPosition = pos;
        // The popup content is inflated without a parent and wired below before it is attached to
        // a window.
        View popupViews = LayoutInflater.from(mContext).inflate(R.layout.share_weixin_window, null, false);
        RelativeLayout rl = (RelativeLayout) popupViews.findViewById(R.id.rl);
        TextView tvCancle = (TextView) popupViews.findViewById(R.id.cancle_tv);
        LinearLayout llShareCircleOfFriends = (LinearLayout) popupViews.findViewById(R.id.share_circle_of_friends);
        LinearLayout llShareWx = (LinearLayout) popupViews.findViewById(R.id.share_weixin);

        // All four views share one listener, which tells them apart by view id.
        rl.setOnClickListener(shareClickListener);
        tvCancle.setOnClickListener(shareClickListener);
        llShareCircleOfFriends.setOnClickListener(shareClickListener);
        llShareWx.setOnClickListener(shareClickListener);

        // The popup covers the whole window and is not focusable. A tap on the full-size rl
        // container or on cancel dismisses it through the shared listener.
        popupWindow = new PopupWindow(popupViews, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);
        // Anchors the popup at the bottom of the activity's decor view, which needs mContext to be
        // an Activity or the cast throws ClassCastException.
        popupWindow.showAtLocation(((Activity) mContext).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Handles every click inside the share popup. It rebuilds classId and url on each click,
     * including the clicks that only dismiss, then dispatches on the clicked view id.
     */
    View.OnClickListener shareClickListener = new View.OnClickListener() {
        private String url;
        private String classId;

        @Override
        public void onClick(View v) {
            // Reads the fields last written in getView, not the row at mPosition.
            if ("classes".equals(classType)) {
                // For schedule rows the id is the schedule id string; otherwise the numeric
                // class_id is turned into a string, for example 42 becomes "42".
                classId = class_schedule_id;
            } else {
                classId = class_id + "";
            }

            // From here on the data comes from the row at mPosition, the row whose share icon was
            // tapped.
            String classType1 = list.get(mPosition).getClassType();
            String type = list.get(mPosition).getType();
            // The query string carries the row's class_schedule_id and the member_id saved in
            // Prefs, which defaults to an empty string when none is saved.
            url = "http://test.studio.example/wap/share.html?type=classes&classId="
                    + list.get(mPosition).getClass_schedule_id() + "&share_member_id=" + Prefs.with(mContext).getString("member_id", "");
            // The classType parameter is added only when the row's type is exactly "classes". It
            // becomes cycle only for a class type of exactly "cycle" and notcycle otherwise, for
            // example "yoga" gives notcycle.
            if ("classes".equals(type)) {
                url = url + "&classType=" + ("cycle".equals(classType1) ? "cycle" : "notcycle"); // 分享优化,区分单车和非单车
            }

            switch (v.getId()) {
                case R.id.rl:
                    // Both dismiss cases close the popup from the latest sharePopupWindow call.
                    popupWindow.dismiss();
                    break;

                case R.id.cancle_tv:
                    popupWindow.dismiss();
                    break;

                case R.id.share_circle_of_friends://朋友圈
                    // Shares the page with the category name as title and the coach name as
                    // description; the int argument is 1 here and 0 for the friend button below.
                    RBBaseApplication.shareToWeChatWithWebpage(mContext, url, list.get(mPosition).getCategoryName(), list.get(mPosition).getCoachName(), 1, "");
                    break;
                case R.id.share_weixin://好友
                    // Same call as above with target 0. Neither share branch dismisses the popup.
                    RBBaseApplication.shareToWeChatWithWebpage(mContext, url, list.get(mPosition).getCategoryName(), list.get(mPosition).getCoachName(), 0, "");
                    break;

            }
        }
    };

    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // An empty token sends the user to LoginActivity and skips all handling. The token must
        // not be null, or equals throws NullPointerException.
        if (RBBaseApplication.token.equals("")) {
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
            return;
        }
        //获取课程表Tag类型
        int position = (int) v.getTag();
        // The position comes from the tag set on tvover, tvinfo or tvReserve during getView, so
        // the tag must hold an Integer.
        String classState = list.get(position).getClassState();

        // These are the view types that getItemViewType gives. An unknown or null class type
        // falls back to the schedule behaviour in both places.
        if ("classes".equals(list.get(position).getClassType())) {  //课程表
            type = TYPE1;
        } else if ("event".equals(list.get(position).getClassType())) {  //活动列表UI
            type = TYPE2;
        } else if ("topic".equals(list.get(position).getClassType())) {   //大师UI
            type = TYPE3;
        }else{
            type = TYPE1;
        }

        switch (type) {  //跳转到详情
            case TYPE1:
                // 当is_theme为1 点击Book或更多查看详情
                if (list.get(position).getIs_theme() == 1) {
                    // Themed schedule rows have two buttons, so the view id decides the action and
                    // any other id does nothing.
                    switch (v.getId()) {
                        case R.id.tvover:
                            // Ended, full, cancelled, waiting and started states each show a toast
                            // and return without opening a screen.
                            if ("classEnd".equals(classState)) { //课程结束
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.alreadyEnd), Toast.LENGTH_SHORT).show();
                                return;
                            } else if ("classFull".equals(classState)) { //已满
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.alreadyFull), Toast.LENGTH_SHORT).show();
                                return;
                            } else if ("classStop".equals(classState)) { //已取消
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.alreadyStop), Toast.LENGTH_SHORT).show();
                                return;
                            } else if ("classWaited".equals(classState)) {//排队中
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.classWaited), Toast.LENGTH_SHORT).show();
                                return;
                            } else if ("classStart".equals(classState)) {//课程开始
                                Toast.makeText(mContext, mContext.getResources().getString(R.string.classStart), Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                // Every other state, including booked, wait and unknown states,
                                // opens the course detail screen with the schedule id and state.
                                Intent intent1 = new Intent(mContext, CurriculumDetailActivity.class);
                                intent1.putExtra("class_schedule_id", list.get(position).getClass_schedule_id());
                                intent1.putExtra("classState", classState);
                                mContext.startActivity(intent1);

                            }
                            break;
                        case R.id.tvinfo:
                            // The info button opens the event info screen no matter what state the
                            // row is in, passing class_id as a string along with the schedule id.
                            Intent intent2 = new Intent(mContext, ActivityInfoActivity.class);
                            intent2.putExtra("cms_event_id", list.get(position).getClass_id() + "");
                            intent2.putExtra("classState", classState);
                            intent2.putExtra("class_schedule_id", list.get(position).getClass_schedule_id());
                            // Always 1 in this branch, since it runs only for themed rows.
                            intent2.putExtra("is_theme", list.get(position).getIs_theme());
                            mContext.startActivity(intent2);
                            break;
                        default:
                            break;
                    }
                } else {
                    // 当is_theme不为1 点击Book或更多查看详情
                    if ("classEnd".equals(classState)) { //课程结束
                        // Plain schedule rows have only tvReserve wired, so the click is not
                        // checked by id. The same states as the themed Book button block with a
                        // toast.
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.alreadyEnd), Toast.LENGTH_SHORT).show();
                        return;
                    } else if ("classFull".equals(classState)) { //已满
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.alreadyFull), Toast.LENGTH_SHORT).show();
                        return;
                    } else if ("classStop".equals(classState)) { //已取消
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.alreadyStop), Toast.LENGTH_SHORT).show();
                        return;
                    } else if ("classWaited".equals(classState)) {//排队中
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.classWaited), Toast.LENGTH_SHORT).show();
                        return;
                    } else if ("classStart".equals(classState)) {//课程开始
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.classStart), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Remaining states, for example classWait or classBooked, open the course
                        // detail screen.
                        Intent intent1 = new Intent(mContext, CurriculumDetailActivity.class);
                        intent1.putExtra("class_schedule_id", list.get(position).getClass_schedule_id());
                        intent1.putExtra("classState", classState);
                        mContext.startActivity(intent1);
                    }
                }
                break;
            case TYPE2:
                // Only the tvinfo id is handled for event rows, and other ids fall through without
                // action.
                int id = v.getId();
                switch (id) {
                    case R.id.tvinfo:
                        Intent intent = new Intent(mContext, ActivityInfoActivity.class);
                        intent.putExtra("cms_event_id", list.get(position).getClass_id() + "");
                        intent.putExtra("classState", classState);
                        mContext.startActivity(intent);
                        break;
                }

                break;
            case TYPE3:
                // Master rows open the master info screen for any wired click and any state,
                // passing class_id as a string.
                Intent intent = new Intent(mContext, GreatMasterInfoActivity.class);
                intent.putExtra("cms_event_id", list.get(position).getClass_id() + "");
                intent.putExtra("classState", classState);
                mContext.startActivity(intent);
                break;
        }

    }
}
