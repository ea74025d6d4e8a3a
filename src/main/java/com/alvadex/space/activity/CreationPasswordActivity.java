/*
 * Collects a password twice plus a venue choice, then posts them with a token from the launching
 * intent to a sign-up endpoint, closing the screen when the server answers "Success". onCreate
 * registers a connectivity receiver whose status gates submission. It also wires two eye icons
 * that reveal a field only while pressed. Tapping the venue label goes through showStudioSel,
 * which lazily calls initData to fetch locations into loc_ids and locData, then re-enters itself
 * to show a LocSelector popup, with showVenueSel guarding both the load and the open popup.
 * onDestroy unregisters the receiver and cancels requests tagged with this activity.
 */
package com.alvadex.space.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alvadex.space.R;
import com.alvadex.space.bean.Register_Signup1;
import com.alvadex.space.bean.VenueListBean;
import com.alvadex.space.dialog.LocSelector;
import com.alvadex.space.dialog.StringDialogCallback;
import com.alvadex.space.utlis.ConnectionChangeReceiver;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class CreationPasswordActivity extends Activity implements View.OnClickListener {

    Toolbar mToolbar;
    private String token;
    private EditText phone_num_et;
    private EditText verification_et;
    private TextView venue_tv;
    /**
     * Venue ids in server order, parallel to locData keyed by the same id; both stay null until
     * the first successful initData, which is how showStudioSel tells that nothing is loaded yet.
     */
    private List<String> loc_ids;
    private Map<String, VenueListBean.DataBean> locData;
    /**
     * True while locations are loading or the selector is showing, so repeated taps start no
     * second request or popup; it is reset on dismiss, on load success and on load error.
     */
    private Boolean showVenueSel = false;
    /**
     * Id of the chosen venue; null until the selector returns a position, and sent as-is in the
     * sign-up request.
     */
    private String location_id;
    private ConnectionChangeReceiver myReceiver;

    @Override
    @SuppressLint("LongLogTag")
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        // Registered first so the receiver can hold a status by the time next_step is tapped;
        // onDestroy unregisters it.
        registerReceiver();
        Intent intent = getIntent();
        token = intent.getStringExtra("token");

        phone_num_et = findViewById(R.id.phone_num_et);
        verification_et=findViewById(R.id.verification_et);
        TextView next_step=findViewById(R.id.next_step_tv);
        ImageView back=findViewById(R.id.back_iv);
        venue_tv = findViewById(R.id.venue_tv);

        next_step.setOnClickListener(this);
        back.setOnClickListener(this);
        venue_tv.setOnClickListener(this);

        // 设置drawableLeft的宽度
        Drawable drawable_location = getResources().getDrawable(R.drawable.dingwei);
        int w = 25;
        int h = 33;
        // setCompoundDrawables draws with the drawable's existing bounds, so setting them to 25 by
        // 33 pixels here is what gives the icon a visible size.
        drawable_location.setBounds(0, 0, w, h);
        venue_tv.setCompoundDrawables(drawable_location, null, null, null);

        // 眼睛图标点击事件
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Press reveals, release masks: ACTION_DOWN swaps to the open-eye image and plain
                // text input, ACTION_UP restores the closed-eye image and the password variation.
                // Returning true consumes the gesture, so the later ACTION_UP also reaches this
                // listener.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // v是被操作的对象，抓取其tag对象，并进行强转
                        ImageView imgView = (ImageView) v;
                        imgView.setImageResource(R.drawable.zhengyan);
                        // 获取它之前set过进去的tag对象，由于是控件可以是任意对象，统一用Object表示
                        EditText editText = (EditText) v.getTag();
                        // 修改取出来的输入控件的属性，这里修改为明文显示
                        int type = InputType.TYPE_CLASS_TEXT;
                        editText.setInputType(type);
                        break;
                    case MotionEvent.ACTION_UP:
                        ImageView imgView1 = (ImageView) v;
                        imgView1.setImageResource(R.drawable.biyan);
                        EditText editText1 = (EditText) v.getTag();
                        // 修改为默认的隐藏密码的状态
                        int type1 = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                        editText1.setInputType(type1);
                        break;
                }
                return true;
            }
        };
        // 给两个眼睛图片分别设置事件
        findViewById(R.id.eye1).setTag(phone_num_et); // OnTouch事件的view是ImageView，所以需要把输入框控件作为tag set进去
        findViewById(R.id.eye1).setOnTouchListener(touchListener); // 给事件的对象是ImageView
        findViewById(R.id.eye2).setTag(verification_et);
        findViewById(R.id.eye2).setOnTouchListener(touchListener);

    }


    /**
     * 注册广播
     */
    private void registerReceiver() {
        IntentFilter mFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        myReceiver = new ConnectionChangeReceiver();
        // 注册
        registerReceiver(myReceiver, mFilter);
    }

    //注销注册的广播
    private void unregisterReceiver() {
        unregisterReceiver(myReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
            case R.id.next_step_tv:
                // Only the receiver's exact "network unavailable" status text blocks submission;
                // any other status goes on to validation.
                if (myReceiver.status.equals("当前网络不可用")) {
                    Toast.makeText(this, "当前网络不可用", Toast.LENGTH_SHORT).show();
                } else {
                    String password = phone_num_et.getText().toString().trim();
                    String passwordAgain = verification_et.getText().toString().trim();
                    // Checks run in this order: mismatch, which clears both fields, then
                    // emptiness, then length, then venue. The length test counts the untrimmed
                    // text of the first field, while the equality and emptiness tests use trimmed
                    // strings.
                    boolean isSixPwd = phone_num_et.getText().length() >= 6;
                    boolean isSixYzm = verification_et.getText().length() > 0;
                    if (!password.equals(passwordAgain)) {
                        Toast.makeText(this, "两次输入不一致，请从新填写", Toast.LENGTH_SHORT).show();
                        phone_num_et.setText("");
                        verification_et.setText("");
                    } else if (!password.equals("") && !passwordAgain.equals("")) {
                        if (isSixPwd && isSixYzm) {
                            // The label keeps its 未设置 text until onDismiss writes a city and name
                            // into it, so this detects that no venue was picked.
                            if (venue_tv.getText().equals("未设置")) {
                                Toast.makeText(this, "请选择场馆", Toast.LENGTH_SHORT).show();
                            } else {
                                //设置密码
                                PostRequest postRequest = OkGo.post("https://www.app-host.example/admin/?c=apiLogin&m=signUp3")
                                        .tag(this)
                                        .params("token", token)
                                        .params("password", password)
                                        .params("location_id", location_id)
                                        .cacheKey("cachekey")
                                        //设置此请求的缓存模式
                                        .cacheMode(CacheMode.NO_CACHE);
                                // The request above is tagged with this activity so onDestroy can
                                // cancel it, and NO_CACHE makes each tap reach the server.
                                postRequest.execute(new StringDialogCallback(this) {

                                    @Override
                                    public void onSuccess(String s, Call call, Response response) {
                                        Gson gson = new Gson();
                                        Register_Signup1 bean = gson.fromJson(s, Register_Signup1.class);
                                        String message = bean.getMessage();
                                        // Only the exact "Success" message closes the screen; any
                                        // other message is shown as a toast and the form stays
                                        // open for another try.
                                        if ("Success".equals(message)) {
                                            finish();
                                        } else {
                                            Toast.makeText(CreationPasswordActivity.this, message, Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                });
                            }

                        } else {
                            Toast.makeText(this, "密码不能小于六位数", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(this, "密码不能为空", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.venue_tv://选择场馆
                showStudioSel();
                break;

        }
    }


    /**
     * Fetches the venue list and rebuilds loc_ids and locData from scratch. If showStudioSel
     * started this load, the flag is cleared and the selector is opened now that data exists.
     */
    private void initData() {
        PostRequest postRequest = OkGo.post("https://www.app-host.example/admin/?c=apiSetting&m=get_locations").tag(this)
                .cacheKey("cachekey")

                //设置此请求的缓存模式
                .cacheMode(CacheMode.NO_CACHE);
        postRequest.execute(new StringDialogCallback(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Gson gson = new Gson();
                VenueListBean bean = gson.fromJson(s, VenueListBean.class);
                List<VenueListBean.DataBean> data = bean.getData();
                loc_ids = new ArrayList<>();
                locData = new HashMap<>();
                for (int i = 0; i < data.size(); i++) {
                    VenueListBean.DataBean dataBean = data.get(i);
                    String location_id = dataBean.getLocation_id();
                    loc_ids.add(location_id);
                    // A repeated location_id would appear twice in loc_ids, while the map keeps
                    // only the last entry for it.
                    locData.put(location_id, dataBean);
                }

                // showStudioSel set the flag before calling initData; clearing it first lets the
                // re-entered showStudioSel pass its guard.
                if (showVenueSel) {
                    showVenueSel = false;
                    showStudioSel();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Clearing the flag lets the next tap on the venue label retry the load.
                showVenueSel = false;
            }
        });
    }

    /**
     * The first tap with no data only triggers initData, and the popup appears once that load
     * succeeds; later taps show the popup directly.
     */
    private void showStudioSel() {
        if (!showVenueSel) {
            showVenueSel = true;
            if (loc_ids != null && locData != null) {
                LocSelector sel = new LocSelector(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // indexOf gives -1 for a location_id not in the list, such as the initial null,
                // and that is passed as the starting position.
                sel.showPopupWindow(this, loc_ids, locData, "", loc_ids.indexOf(location_id));
                sel.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        showVenueSel = false;
                        int index = sel.getSelectedPosition();
                        // A negative position means nothing was selected, so the previous choice
                        // and label stay. The label joins city and name with no separator, so city
                        // "X" and name "Y" give "XY".
                        if (index > -1) {
                            location_id = loc_ids.get(index);
                            venue_tv.setText(String.format("%s%s", locData.get(location_id).getCity(), locData.get(location_id).getName()));
                        }
                    }
                });
                return;
            }
            initData();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver();
        // Cancels every OkGo request tagged with this activity, including the sign-up and location
        // calls, when the screen is torn down.
        OkGo.getInstance().cancelTag(this);
    }

}
