/*
 * Collects a customer-service question, a name and a contact number, and posts them with the
 * user's token to the customer-service endpoint. The send button goes through onClick to
 * initValue, which checks the fields and submits. The screen closes only when the server's JSON
 * reply has error 0.
 */
package com.alvadex.space.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvadex.space.R;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.dialog.StringDialogCallback;
import com.lzy.okgo.OkGo;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerServicesActivity extends RBBaseActivity implements View.OnClickListener{
    private static final String TAG = "CustomerServicesActivity";
    private EditText content_tv,name_tv,phone_num_tv;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_services);
        initUI();
    }
    @Override
    public void initUI() {
        ImageView quit_iv = (ImageView) findViewById(R.id.quit_iv);     //返回
        quit_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        content_tv = findViewById(R.id.content_tv);
        name_tv = findViewById(R.id.name_tv);
        phone_num_tv = findViewById(R.id.phone_num_tv);
        TextView send_tv = (TextView) findViewById(R.id.send_tv);       //发送
        send_tv.setOnClickListener(this);
    }

    @SuppressLint("LongLogTag")
    @Override
    public void initValue() {
        // Each field is trimmed first, so input of only spaces counts as empty and brings up the
        // R.string.input prompt.
        String content = content_tv.getText().toString().trim();
        String name = name_tv.getText().toString().trim();
        String phone_num = phone_num_tv.getText().toString().trim();
        if("".equals(content) || "".equals(name) || "".equals(phone_num)){
            Toast.makeText(mContext, getResources().getString(R.string.input), Toast.LENGTH_SHORT).show();
        }else {
            Log.d(TAG, "initValue");
            // StringDialogCallback is given this activity; the form stays open on a non-zero error
            // or an unparsable reply, keeping the input for another try.
            OkGo.post("https://www.studio.example/admin/?c=apiCustomerService&m=putCustomerService")
                    .params("ask",content)
                    .params("customer_name",name)
                    .params("link",phone_num)
                    .params("token",RBBaseApplication.token)
                    .execute(new StringDialogCallback(CustomerServicesActivity.this) {
                        @SuppressLint("LongLogTag")
                        @Override
                        public void onSuccess(String s, Call call, Response response) {
                            Log.d(TAG, "onSuccess: "+s);
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // getInt throws JSONException when error is missing, which lands
                                // in the catch below and keeps the screen open.
                                if (jsonObject.getInt("error") == 0){
                                    CustomerServicesActivity.this.finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

        }
    }

    @Override
    public void onClick(View v) {
        // Only send_tv registers this listener, so any click here means submit.
        initValue();
    }
}
