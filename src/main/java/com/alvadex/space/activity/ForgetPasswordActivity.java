/*
 * Walks a user through password recovery on one screen in three stages: request a code by phone or
 * email, submit the code, then enter and confirm a new password. The stage is tracked by the text
 * on next_step_tv and the isreset flag, and the one phone_num_et field holds the account first and
 * the code later. Each server reply can return a token, which is stored in token and sent with the
 * next request, so the calls must run in order. A country-code picker sets cc for the first
 * request, and a venue popup fills its list from the server.
 */
package com.alvadex.space.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.liangmutian.mypicker.DataPickerDialog;
import com.alvadex.space.R;
import com.alvadex.space.bean.DefaultBean;
import com.alvadex.space.bean.Register_Signup1;
import com.alvadex.space.bean.VenueListBean;
import com.alvadex.space.dialog.StringDialogCallback;
import com.alvadex.space.utils.CountryCode;
import com.alvadex.space.view.MyCountDownTimer;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ForgetPasswordActivity extends Activity implements View.OnClickListener {

    private static final String TAG = "ForgetPasswordActivity";
    private TextView next_step_tv, verification_tv, affirm_et, reset_et, phone_num_et, venue_tv;
    private View view3, view4, view5;
    private String phone_num;
    private String token;
    private PopupWindow popupWindow;
    Toolbar mToolbar;
    private ArrayList<String> nameList;
    /**
     * Country code sent as countryName with the code request; showCCPicker replaces it.
     */
    private String cc = "+86";
     /**
      * False until the code is verified; after that next_step_tv submits the new password instead.
      */
     boolean isreset=false;
    /**
     * Row chosen in the venue popup; starts at 0 and is also the row done_buy reads.
     */
    int selectedPosition;
    /**
     * Marks checked rows for the adapter: a row is checked when its position is a key here, and
     * only the key's presence matters, not the 100.
     */
    private HashMap<Integer, Integer> map = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        affirm_et = (TextView) findViewById(R.id.affirm_et);
        view5 = findViewById(R.id.view5);
        view4 = findViewById(R.id.view4);
        view3 = findViewById(R.id.view3);
        reset_et = (TextView) findViewById(R.id.reset_et);
        phone_num_et = (TextView) findViewById(R.id.phone_num_et);
        next_step_tv = (TextView) findViewById(R.id.next_step_tv);       //下一步
        verification_tv = (TextView) findViewById(R.id.verification_tv);       //获取验证码
        ImageView back_iv = (ImageView) findViewById(R.id.back_iv);
        next_step_tv.setOnClickListener(this);
        verification_tv.setOnClickListener(this);
        back_iv.setOnClickListener(this);
        findViewById(R.id.cc1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCCPicker((TextView) view);
            }
        });
        // A uname extra fills in the account field so the user can go straight to requesting a
        // code.
        String uname = getIntent().getStringExtra("uname");
        if (!TextUtils.isEmpty(uname)) {
            phone_num_et.setText(uname);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.venue_tv:
                showPopupWindow();
                break;
            case R.id.back_iv:          //返回
                finish();
                break;
            case R.id.next_step_tv:          //下一步
               // The button text decides the stage: subText means no code has been requested yet,
               // nextstep means one has.
               if (next_step_tv.getText().equals(getString(R.string.subText))){
                   // phone_num is captured here and reused by getVerification, also when the
                   // resend link verification_tv is tapped later.
                   phone_num=phone_num_et.getText().toString();
                   if (TextUtils.isEmpty(phone_num)){
                       Toast.makeText(this, getString(R.string.tip_ipt_mobile), Toast.LENGTH_SHORT).show();
                   }else {
                       getVerification();
                   }
               }else if(next_step_tv.getText().equals(getString(R.string.nextstep))){
                   if (isreset){
                       resetPassword();
                   }else {
                       // The account field now holds the code, since getVerification cleared it
                       // and changed its hint.
                       String vcode = phone_num_et.getText().toString();

                       if (TextUtils.isEmpty(vcode)){
                           Toast.makeText(this, getString(R.string.verCode), Toast.LENGTH_SHORT).show();
                       }else {
                           // Sends the token from the code request along with the code; on error 0
                           // the reply's token replaces it for the password reset.
                           OkGo.post("https://www.studio.example/admin/?c=apiLogin&m=doVerifySMS")
                                   .tag(this)//
                                   .params("token", token)
                                   .params("sms_code", vcode)
                                   .cacheKey("cachekey")
                                   .cacheMode(CacheMode.NO_CACHE)
                                   .execute(new StringDialogCallback(this) {
                                       @Override
                                       public void onSuccess(String s, Call call, Response response) {
                                           Log.d(TAG, "onSuccess: " + s);
                                           Gson gson = new Gson();
                                           Register_Signup1 register_signup1 = gson.fromJson(s, Register_Signup1.class);
                                           Register_Signup1.DataBean data = register_signup1.getData();
                                           String message = register_signup1.getMessage();             //读取message字段
                                           int error = register_signup1.getError();
                                           if (error==0){
                                               token = data.getToken();
                                               Log.d(TAG, "onSuccess");
                                               // Switches the form to the password stage: shows
                                               // both password fields and their dividers, and hides
                                               // the account field, the country code, the resend
                                               // link and view3.
                                               affirm_et.setVisibility(View.VISIBLE);
                                               view5.setVisibility(View.VISIBLE);
                                               view4.setVisibility(View.VISIBLE);
                                               reset_et.setVisibility(View.VISIBLE);
                                               phone_num_et.setVisibility(View.GONE);
                                               findViewById(R.id.cc1).setVisibility(View.GONE);
                                               verification_tv.setVisibility(View.GONE);
                                               view3.setVisibility(View.GONE);
                                               isreset=true;
                                           }
                                       }
                                   });
                       }

                   }
               }
               break;
            case R.id.verification_tv:          //获取验证码

                getVerification();
                break;
        }

    }

    private void getVerification() {
        String requestUrl = phone_num.contains("@") ? "https://www.studio.example/admin/?c=apiLogin&m=doIssueEmail"
                : "https://www.studio.example/admin/?c=apiLogin&m=doIssueSMS";
        OkGo.post(requestUrl)
                .tag(this)//
                .params("phone", phone_num)
                .params("countryName", cc)
                .cacheKey("cachekey")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringDialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.d(TAG, "onSuccess: " + s);
                        Gson gson = new Gson();
                        Register_Signup1 register_signup1 = gson.fromJson(s, Register_Signup1.class);
                        Register_Signup1.DataBean data = register_signup1.getData();
                        String message = register_signup1.getMessage();             //读取message字段
                        // Success is matched on the message text, not the error code; any other
                        // message leaves the form unchanged.
                        if ("Success".equals(message)) {
                            token = data.getToken();
                            verification_tv.setVisibility(View.VISIBLE);
                           // The country code can no longer be changed once a code has been
                           // issued.
                           findViewById(R.id.cc1).setVisibility(View.GONE);
                            phone_num_et.setText("");
                            phone_num_et.setHint(getString(R.string.hint_vcode));
                            next_step_tv.setText(getString(R.string.nextstep));
                            // MyCountDownTimer is given verification_tv with 60000 ms in total and
                            // a 1000 ms interval.
                            MyCountDownTimer myCountDownTimer = new MyCountDownTimer(verification_tv, 60000L, 1000L);
                            myCountDownTimer.start();

                        }
                    }
                });
    }

    private void resetPassword() {
        // Both entries are trimmed, so leading or trailing spaces never become part of the
        // password.
        String reset_one = reset_et.getText().toString().trim();
        String reset_two = affirm_et.getText().toString().trim();
        if ("".equals(reset_one) || "".equals(reset_two)) {
            Toast.makeText(this, getString(R.string.tip_ipt_null), Toast.LENGTH_SHORT).show();
        } else {
            // Entries that don't match show tip_ipt_neq and send nothing.
            if (!reset_one.equals(reset_two)) {
                Toast.makeText(this, getString(R.string.tip_ipt_neq), Toast.LENGTH_SHORT).show();
            } else {
                Log.d(TAG, "onSuccess");
                // The token here is the one returned by the code check; error 0 closes the screen.
                OkGo.post("https://www.studio.example/admin/?c=apiLogin&m=doRepassword")
                        .tag(this)//
                        .params("token", token)
                        .params("password", reset_one)
                        .cacheKey("cachekey")
                        .cacheMode(CacheMode.NO_CACHE)
                        .execute(new StringDialogCallback(this) {
                            @Override
                            public void onSuccess(String s, Call call, Response response) {
                                Log.d(TAG, "onSuccess: " + s);
                                Gson gson = new Gson();
                                DefaultBean defaultBean = gson.fromJson(s, DefaultBean.class);
                                defaultBean.getData();
                                String message = defaultBean.getMessage();             //读取message字段
                                int error = defaultBean.getError();
                                if (error == 0) {
                                    finish();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Opens a full-screen venue picker: the previous choice is marked in map, a fresh empty
     * nameList is created, and initData fills it asynchronously, after which the adapter
     * refreshes.
     */
    private void showPopupWindow() {
        map.clear();
        map.put(selectedPosition, 100);
        adapter.notifyDataSetChanged();
        nameList = new ArrayList<>();
        View menuView = getLayoutInflater().inflate(R.layout.buy_window, null, false);
        ListView listView = menuView.findViewById(R.id.listView);
        ConstraintLayout cl = menuView.findViewById(R.id.cl);
        // cl is the popup's container; tapping it dismisses the popup without changing venue_tv.
        cl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        listView.setOnItemClickListener(listItemClickListener);
        listView.setAdapter(adapter);
        TextView done_buy = menuView.findViewById(R.id.done_buy);
        done_buy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectedPosition indexes the fetched list, so it must be below nameList's size
                // and the list needs to have loaded.
                String name = nameList.get(selectedPosition);
                venue_tv.setText(name);
                popupWindow.dismiss();
            }
        });
        // Focusable, with outside touch on, so a touch outside the content dismisses the popup.
        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        initData();
    }

    AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {


        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // map keeps just one key, so the adapter checks one row at a time.
            selectedPosition = position;
            map.clear();
            map.put(selectedPosition, 100);
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Fetches venue names and appends each to nameList in server order, then refreshes the
     * adapter.
     */
    private void initData() {
        OkGo.post("https://www.studio.example/admin/?c=apiSetting&m=get_locations")
                .tag(this)//
                .cacheKey("cachekey")
                .cacheMode(CacheMode.NO_CACHE)
                .execute(new StringDialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Gson gson = new Gson();
                        VenueListBean venueListBean = gson.fromJson(s, VenueListBean.class);
                        List<VenueListBean.DataBean> data = venueListBean.getData();
                        for (int i = 0; i < data.size(); i++) {
                            String name = data.get(i).getName();
                            nameList.add(name);
                        }
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    /**
     * The first getView call checks its row regardless of map; after that only map decides.
     */
    boolean initChecked = true;
    /**
     * Lists nameList with a radio button per row; getCount reads nameList directly, so the list
     * shows whatever initData has appended so far.
     */
    BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return nameList.size();
        }

        @Override
        public Object getItem(int i) {
            return nameList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        private int selectID;

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            ViewHolder holder = null;
            // Rows are inflated once and reused through the ViewHolder stored as the view's tag.
            if (view == null) {
                view = LayoutInflater.from(ForgetPasswordActivity.this).inflate(R.layout.item_buy_window, null);
                holder = new ViewHolder();
                holder.name_tv = view.findViewById(R.id.name_tv);
                holder.multiple_choice_rb = view.findViewById(R.id.multiple_choice_rb);
                holder.multiple_choice_rb.setTag(i);

                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.name_tv.setText(nameList.get(i));
            if (initChecked) {

                holder.multiple_choice_rb.setChecked(true);
                initChecked = false;
            } else {
                // A position present in map is checked and every other row is cleared, which also
                // resets recycled rows.
                holder.multiple_choice_rb.setChecked(map.get(i) != null ? true : false);
            }


            return view;

        }


    };

    /**
     * Caches the two row views so getView avoids repeated findViewById on reused rows.
     */
    public static class ViewHolder {

        TextView name_tv;
        RadioButton multiple_choice_rb;
    }

    /**
     * Builds the picker from CountryCode entries, each shown as its first and second values joined
     * by a space, and preselects the entry whose second value equals the label's current text;
     * with no match the first entry is chosen, and with several the last wins.
     */
    private void showCCPicker(final TextView cctv) {

        DataPickerDialog.Builder builder = new DataPickerDialog.Builder(this);
        List<String> data = new ArrayList<>();
        String cc = cctv.getText().toString();
        int id = 0;
        List<String[]> ccList = CountryCode.getAllInContext(this);
        for (int i = 0; i < ccList.size(); i++) {
            String[] countries = ccList.get(i);
            if (cc.equals(countries[1])) {
                id = i;
            }
            data.add(countries[0] + " " + countries[1]);
        }
        builder.setData(data);
        builder.setSelection(id);
        builder.setOnDataSelectedListener(new DataPickerDialog.OnDataSelectedListener() {
            @Override
            public void onDataSelected(String data, int index) {
                String[] countries = ccList.get(index);
                // A selection updates both the label and the cc field sent with the code request.
                cctv.setText(ForgetPasswordActivity.this.cc = countries[1]);
            }

            @Override
            public void onCancel() {

            }
        });
        DataPickerDialog dataPickerDialog = builder.create();

        dataPickerDialog.show();


    }
}
