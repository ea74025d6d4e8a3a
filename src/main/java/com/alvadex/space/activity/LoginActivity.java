/*
 * Runs a combined login and phone registration screen whose two panels sit side by side in a
 * horizontal scroll view. The header tabs scroll it to either end, and a scroll listener shows one
 * of three indicator images for the left end, the right end or the middle. Login posts the
 * account, password and country code. On success it stores the profile in Prefs and in static
 * application fields, registers push tags and an alias, returns result code 2 and finishes.
 * Registration takes two requests that share the token field: register() sends the phone to
 * signUp1 and keeps the returned token. The register button then sends that token with the SMS
 * code to signUp2 and, on success, opens CreationPasswordActivity.
 */
package com.alvadex.space.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.example.liangmutian.mypicker.DataPickerDialog;
import com.alvadex.space.R;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.bean.LoginSuccessBean;
import com.alvadex.space.bean.Register_Signup1;
import com.alvadex.space.dialog.StringDialogCallback;
import com.alvadex.space.utils.CountryCode;
import com.alvadex.space.utils.PopWin;
import com.alvadex.space.view.MyCountDownTimer;
import com.alvadex.space.view.MyHorizontalScrollView;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import me.alexrs.prefs.lib.Prefs;

import okhttp3.Call;
import okhttp3.Response;

public class LoginActivity extends RBBaseActivity implements View.OnClickListener {
    /**
     * Toggled by the mRadio image; the second registration request is sent only while it is true.
     */
    private Boolean mRadioChecked = false;
    private ImageView mRadio;
    /**
     * Recomputed from the content's measured width on every scroll event.
     */
    private int scrollViewMeasuredWidth;
    private TextView register_tv;
    private EditText verification_et;
    private EditText phone_num_et;
    private TextView verification_tv;
    private EditText name_et;
    private EditText password_et;
    private TextView login_tv;
    private MyHorizontalScrollView horizontalSv;
    /**
     * Filled by a successful signUp1 (or login), sent with the SMS code to signUp2, then replaced
     * by the token signUp2 returns.
     */
    private String token;
    private ImageView centre_dance_iv;
    private ImageView left_dance_iv;
    private ImageView right_dance_iv;
    private TextView title_login;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login);
        TextView forget_tv = (TextView) findViewById(R.id.forget_tv);
        forget_tv.setOnClickListener(this);
        TextView tourist_tv = (TextView) findViewById(R.id.tourist_tv);
        title_register = (TextView) findViewById(R.id.title_register);
        title_login = (TextView) findViewById(R.id.title_login);
        mRadio  = (ImageView)findViewById(R.id.radio);

        title_register.setOnClickListener(this);
        title_login.setOnClickListener(this);
        tourist_tv.setOnClickListener(this);
        name_et = (EditText) findViewById(R.id.name_et);
        password_et = (EditText) findViewById(R.id.password_et);
        // Both login fields start empty on each creation.
        name_et.setText("");
        password_et.setText("");
        login_tv = (TextView) findViewById(R.id.login_tv);
        verification_et = (EditText) findViewById(R.id.verification_et);
        phone_num_et = (EditText) findViewById(R.id.phone_num_et);
        verification_tv = (TextView) findViewById(R.id.verification_tv);
        register_tv = (TextView) findViewById(R.id.register_tv);
        login_tv.setOnClickListener(this);
        register_tv.setOnClickListener(this);
        verification_tv.setOnClickListener(this);

        left_dance_iv  = (ImageView)findViewById(R.id.left_dance_iv);
        right_dance_iv  = (ImageView)findViewById(R.id.right_dance_iv);
        centre_dance_iv  = (ImageView)findViewById(R.id.centre_dance_iv);
        horizontalSv = findViewById(R.id.horizontal_sv);
        hsv_rl = findViewById(R.id.hsv_rl);
        horizontalSv.setScrollViewListener(new MyHorizontalScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(MyHorizontalScrollView scrollView, int x, int y, int oldx, int oldy) {
                int scrollX = scrollView.getScrollX(); //水平滚动的距离
                int scrollViewWidth = scrollView.getWidth(); //控件的宽度
                // Reads the first child of hsv_rl, so that layout must always contain at least one
                // child.
                scrollViewMeasuredWidth = hsv_rl.getChildAt(0).getMeasuredWidth(); //ScrollView的内容宽度
                //判断是否滑到右边
                if ((scrollX + scrollViewWidth) > (scrollViewMeasuredWidth-30)) {
                    Log.d(TAG, "滑动到了右边 scrollY=" + scrollX + "height="
                            + scrollViewWidth + "scrollViewMeasuredHeight=" + scrollViewMeasuredWidth);
                    left_dance_iv.setVisibility(View.INVISIBLE);
                    centre_dance_iv.setVisibility(View.INVISIBLE);
                    right_dance_iv.setVisibility(View.VISIBLE);
                } else if (scrollX < (scrollViewMeasuredWidth+30 - scrollViewMeasuredWidth)) {
                    Log.d(TAG, "滑动到了左边 scrollY=" + scrollX + "height="
                            + scrollViewWidth + "scrollViewMeasuredHeight=" + scrollViewMeasuredWidth);
                    right_dance_iv.setVisibility(View.INVISIBLE);
                    centre_dance_iv.setVisibility(View.INVISIBLE);
                    left_dance_iv.setVisibility(View.VISIBLE);
                }else{
                    Log.d(TAG, "滑动到了中间 scrollY=" + scrollX + "height="
                            + scrollViewWidth + "scrollViewMeasuredHeight=" + scrollViewMeasuredWidth);
                    right_dance_iv.setVisibility(View.INVISIBLE);
                    centre_dance_iv.setVisibility(View.VISIBLE);
                    left_dance_iv.setVisibility(View.INVISIBLE);
                }
            }
        });
        mRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Boolean field is unboxed and flipped, and the image follows the new state.
                mRadioChecked = !mRadioChecked;
                mRadio.setImageResource(mRadioChecked ? R.drawable.radio_checked : R.drawable.radio_normal);
            }
        });
        findViewById(R.id.agr_link).setOnClickListener(view -> {
            startActivity(new Intent(LoginActivity.this, MyServeClauseActivity.class));
        });

        // Both country code labels open the same picker, which writes the chosen code back into
        // the label that was tapped; login reads cc1 and register() reads cc2.
        int[] tvIds = {R.id.cc1, R.id.cc2};
        for (int id: tvIds) {
            TextView tv = (TextView) findViewById(id);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showCCPicker(tv);
                }
            });
        }

        // editTexts and drawIds are paired by index, so both arrays must keep the same length and
        // order.
        TextView[] editTexts = { verification_et, password_et};
        int[] drawIds = {R.drawable.ic_vcode, R.drawable.mima};
        for (int i = 0; i < editTexts.length; ++i) {
            Drawable drawable = getDrawable(drawIds[i]);
            if (drawable != null) {
                // setCompoundDrawables draws a drawable only within its bounds, so the 15 dp
                // square set here is its only size; without it the icon would have zero size.
                drawable.setBounds(0, 0, getResources().getDimensionPixelSize(R.dimen.dp15), getResources().getDimensionPixelSize(R.dimen.dp15));
                editTexts[i].setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

    private TextView title_register;
    private RelativeLayout hsv_rl;
    private static final String TAG = "LoginActivity";

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tourist_tv:
                finish();
                break;
            case R.id.title_login:
                // The offset is far larger than the content, and HorizontalScrollView clamps it to
                // the left end, where the login panel sits.
                horizontalSv.scrollBy(- 8000,0);
                break;
            case R.id.title_register:
                // The scroll to the right end is posted to a new UI-thread Handler and runs 5 ms
                // later; the 8000 px offset is clamped at the content end the same way.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        horizontalSv.scrollBy( 8000,0);
                    }
                }, 5);
                break;
            case R.id.login_tv:
                String password = password_et.getText().toString().trim();
                String name = name_et.getText().toString().trim();
                String area = ((TextView)findViewById(R.id.cc1)).getText().toString().trim();

                // Both trimmed fields must be non-empty before anything is sent.
                if (name.equals("")||password.equals("")){
                    Toast.makeText(this , "请输入手机号和密码",Toast.LENGTH_SHORT).show();
                    return;
                }


                // Counts the characters of the raw field text, not of the trimmed password.
                if (password_et.length() < 6) {
                    Toast.makeText(this , "密码不能少于六位",Toast.LENGTH_SHORT).show();
                    return;
                }

                // tag(this) ties the request to this activity in OkGo, and NO_CACHE sends it to
                // the network without any cached response.
                PostRequest request = OkGo.post("https://www.cycling-app.example/admin/?c=apiLogin&m=doLogin")
                        .tag(this)
                        .params("account", name)
                        .params("password", password)
                        .params("countryName", area)
                        .cacheKey("cachekey")
                        .cacheMode(CacheMode.NO_CACHE);
                request.execute(new StringDialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.d(TAG, "onSuccess");
                        Gson gson = new Gson();
                        // The whole body is parsed before the message is checked; profile fields
                        // are read only when the message is "Success".
                        LoginSuccessBean loginSuccessBean = gson.fromJson(s, LoginSuccessBean.class);
                        LoginSuccessBean.DataBean data = loginSuccessBean.getData();
                        String message = loginSuccessBean.getMessage();
                        // "Success".equals avoids a null message check; any other message is shown
                        // as a toast and the screen stays open.
                        if ("Success".equals(message)) {
                            String avatar_url = data.getAvatar_url();
                            String phone = data.getPhone();
                            String location_id = data.getLocation_id();
                            String member_id = data.getMember_id();
                            String first_name = data.getFirst_name();
                            String email = data.getEmail();
                            String last_name = data.getLast_name();
                            String nick_name = data.getNick_name();
                            // The token is kept in three places: this field, the static
                            // application token and Prefs.
                            token = data.getToken();
                            RBBaseApplication.token = token;
                            Prefs.with(LoginActivity.this).save("token", token);
                            // Concatenating with "" stores the text "null" if member_id is
                            // missing.
                            Prefs.with(LoginActivity.this).save("member_id",member_id+"");
                            Prefs.with(LoginActivity.this).save("location_id",location_id);
                            // location_id is saved a second time under the venue_id key.
                            Prefs.with(LoginActivity.this).save("venue_id",location_id);
                            Prefs.with(LoginActivity.this).save("first_name",first_name);
                            Prefs.with(LoginActivity.this).save("avatar_url",avatar_url);
                            RBBaseApplication.avatar_url = avatar_url;
                            Prefs.with(LoginActivity.this).save("phone",phone);
                            Prefs.with(LoginActivity.this).save("email",email);
                            Prefs.with(LoginActivity.this).save("last_name",last_name);
                            Prefs.with(LoginActivity.this).save("nick_name",nick_name);
                            Prefs.with(LoginActivity.this).save("name",name);
                            RBBaseApplication.phone = phone;
                            Set<String> set = new HashSet<>();
                            set.add("IOS_ALL");
                            // Sets the push tag set to one fixed tag and the push alias to the
                            // phone returned by the server.
                            JPushInterface.setTags(LoginActivity.this, set,null);
                            JPushInterface.setAlias(LoginActivity.this,phone, null);
                            Intent intent = new Intent();
                            intent.putExtra("phone", phone);
                            intent.putExtra("avatar_url", avatar_url);
                            intent.putExtra("location_id", location_id);
                            // The caller receives result code 2 with the phone, avatar and
                            // location id as extras.
                            setResult(2, intent);
                            finish();
                        } else {
                            Toast.makeText(LoginActivity.this , message,Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case R.id.verification_tv:
                register();
                break;
            case R.id.register_tv:
                String code = verification_et.getText().toString().trim();
                String register_phone = phone_num_et.getText().toString().trim();

                if ("".equals(code) || "".equals(register_phone)){
                    Toast.makeText(this , "手机号和密码不能为空",Toast.LENGTH_SHORT).show();
                    return;
                }

                if ("".equals(verification_et)) {
                    Toast.makeText(this , "请输入验证码",Toast.LENGTH_SHORT).show();
                    return;
                }

                // Accepts only one or more digits, hyphens and parentheses; e.g. "(010)1234-5678"
                // passes, while "+861234" or a number with inner spaces fails.
                String check = "^[0-9\\-\\)\\(]+$";
                if (!Pattern.compile(check).matcher(register_phone).matches()) {
                    Toast.makeText(this , "手机号格式错误", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Without the agreement ticked, a notice is shown and no request is sent.
                if (!mRadioChecked) {
                    PopWin.showNotice(this, getString(R.string.noAgreeTl), getString(R.string.noAgreeContent), getString(R.string.noAgreeSure));
                    return;
                }

                // The phone is not sent again; the server is given the token from signUp1 together
                // with the SMS code.
                PostRequest signUpRequest = OkGo.post("https://www.cycling-app.example/admin/?c=apiLogin&m=signUp2")
                        .tag(this)
                        .params("token", token)
                        .params("sms_code", code)
                        .cacheKey("cachekey")
                        .cacheMode(CacheMode.NO_CACHE);
                signUpRequest.execute(new StringDialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.d(TAG, "onSuccess: " + response.body().toString());
                        Gson gson = new Gson();
                        Register_Signup1 signupBean = gson.fromJson(s, Register_Signup1.class);
                        Register_Signup1.DataBean data = signupBean.getData();
                        String message = signupBean.getMessage();
                        // Only "Success" moves on to CreationPasswordActivity, which receives the
                        // new token; other messages are ignored without a toast, and this screen
                        // stays open underneath.
                        if ("Success".equals(message)) {
                            token = data.getToken();
                            Intent intent = new Intent(LoginActivity.this, CreationPasswordActivity.class);
                            intent.putExtra("token", token);
                            startActivity(intent);
                        }

                    }
                });
                break;
            case R.id.forget_tv:
                Intent intent_forget = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                // The trimmed login name is passed on as "uname", so the next screen can prefill
                // it.
                intent_forget.putExtra("uname", name_et.getText().toString().trim());
                startActivity(intent_forget);
                break;

        }
    }

    /**
     * First registration step: checks the phone, starts the button countdown and asks signUp1 to
     * send a code for the phone and the cc2 country code.
     */
    private void register() {
        String verification = verification_et.getText().toString().trim();
        String register_phone = phone_num_et.getText().toString().trim();
        String area = ((TextView)findViewById(R.id.cc2)).getText().toString().trim();

        //判断手机号
        if (register_phone.equals("")) {
            // An empty phone stops here, before the countdown starts.
            Toast.makeText(this , "手机号码不能为空",Toast.LENGTH_SHORT).show();
            return;
        }
        String check = "^[0-9\\-\\)\\(]+$";
        if (!Pattern.compile(check).matcher(register_phone).matches()) {
            Toast.makeText(this , "手机号格式错误", Toast.LENGTH_SHORT).show();
            return;
        }

        // Given the verification button, a 60000 ms total and a 1000 ms step; it starts before the
        // request is sent, so it runs whatever the response is.
        new MyCountDownTimer(verification_tv, 60000, 1000).start();

        PostRequest request = OkGo.post("https://www.cycling-app.example/admin/?c=apiLogin&m=signUp1")
                .tag(this)
                .params("phone", register_phone)
                .params("countryName", area)
                .cacheKey("cachekey")
                .cacheMode(CacheMode.NO_CACHE);
        request.execute(new StringDialogCallback(this) {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                Log.d(TAG, "onSuccess: " + response.body().toString());
                Gson gson = new Gson();
                Register_Signup1 signupBean = gson.fromJson(s, Register_Signup1.class);
                Register_Signup1.DataBean data = signupBean.getData();
                String message = signupBean.getMessage();
                // Three outcomes: the fixed "already registered" message shows a local toast,
                // "Success" keeps the token for signUp2, and any other message is shown as it is.
                if (message.equals("This phonenumber has been registered")) {
                    Toast.makeText(LoginActivity.this , "这个号码已注册",Toast.LENGTH_SHORT).show();
                } else if (message.equals("Success")) {
                    token = data.getToken();
                }else
                    Toast.makeText(LoginActivity.this , message,Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Builds one label per CountryCode entry from its first and second element and preselects the
     * entry whose second element equals the label's current text.
     */
    private void showCCPicker(TextView cctv) {
        DataPickerDialog.Builder builder = new DataPickerDialog.Builder(this);
        List<String> ccL = new ArrayList();
        String curV = cctv.getText().toString();
        int curI = 0;
        List<String[]> ccList = CountryCode.getAllInContext(this);
        for (int i = 0; i< ccList.size(); i++) {
            String[] a = ccList.get(i);
            // Each match overwrites curI, so with duplicates the last match is preselected; with
            // no match the first entry is.
            if (curV.equals(a[1]))
                curI = i;
            ccL.add(a[0]+" "+a[1]);
        }
        builder.setData(ccL);
        builder.setSelection(curI);
        builder.setOnDataSelectedListener(new DataPickerDialog.OnDataSelectedListener() {
            @Override
            public void onDataSelected(String itemName, int position) {
                // Only the second element is written back, the same form the preselection compares
                // against.
                cctv.setText(ccList.get(position)[1]);
            }
            @Override
            public void onCancel() {
            }
        });
        DataPickerDialog dialog = builder.create();
        dialog.show();
    }
}
