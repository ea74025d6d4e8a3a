/*
 * Shows a purchase summary built from intent extras, and on the buy tap computes a validity window
 * and forwards everything to ProtocolActivity. onCreate copies every extra into fields before
 * initUI binds them to views. buy then re-sends the same fields under the same key names, adding
 * start and end dates and the saved location.
 */
package com.alvadex.space.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alvadex.space.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import me.alexrs.prefs.lib.Prefs;

/**
 * 商城课包确认页：展示课包，购买转到协议页（商城流程）。
 */
public class BuyActivity extends RBBaseActivity {
    private String amount, price, novip_price, package_name, package_id, use_count;
    /**
     * Up to three offer lines, read from extras preferential_info_arr0 to preferential_info_arr2;
     * an entry stays null when its extra is absent.
     */
    private String[] preferential = new String[3];
    private int type;

    /** 场次/课包选择弹窗的行 */
    public static class ViewHolder {
        TextView name_tv;
        TextView time_tv;
        TextView intro_tv;
        RadioButton multiple_choice_rb;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy);
        Intent intent = getIntent();
        amount = intent.getStringExtra("amount");
        price = intent.getStringExtra("price");
        novip_price = intent.getStringExtra("novip_price");
        package_name = intent.getStringExtra("package_name");
        package_id = intent.getStringExtra("package_id");
        use_count = intent.getStringExtra("use_count");
        type = intent.getIntExtra("type", 0);
        for (int i = 0; i < 3; i++) {
            preferential[i] = intent.getStringExtra("preferential_info_arr" + i);
        }
        initUI();
    }

    @Override
    public void initUI() {
        findViewById(R.id.back_iv).setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.Paymentinterface);
        ((TextView) findViewById(R.id.package_name_tv)).setText(package_name);
        ((TextView) findViewById(R.id.price_tv)).setText(getString(R.string.memberPrice) + price);
        TextView novip_price_tv = (TextView) findViewById(R.id.novip_price_tv);
        // The crossed-out non-member price is hidden when it is missing or equal to the member
        // price; for example, price "99" with novip_price "99" shows only the member price.
        if (TextUtils.isEmpty(novip_price) || novip_price.equals(price)) {
            novip_price_tv.setVisibility(View.GONE);
        } else {
            novip_price_tv.setText(getString(R.string.noMemberPrice) + novip_price);
            // setFlags replaces all of the paint's flags, so anti-aliasing is set again together
            // with strike-through.
            novip_price_tv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }
        ((TextView) findViewById(R.id.amount_tv)).setText("￥" + amount);
        StringBuilder sb = new StringBuilder();
        for (String s : preferential) {
            if (!TextUtils.isEmpty(s)) {
                // Empty offers are skipped and a newline goes only between entries; for example,
                // {"A", null, "B"} shows "A\nB".
                sb.append(sb.length() > 0 ? "\n" : "").append(s);
            }
        }
        ((TextView) findViewById(R.id.preferential_tv)).setText(sb);
        findViewById(R.id.buy_tv).setOnClickListener(v -> buy());
    }

    /** 有效期按课包的天数（如“90天”）从今天算起 */
    private void buy() {
        // A fixed locale keeps the date text independent of the default Locale that LangManager
        // changes.
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        Calendar c = Calendar.getInstance();
        // The start date is taken before the calendar is moved forward, so it is today.
        String date_time = fmt.format(c.getTime());
        // Every non-digit is stripped from use_count, so "90天" becomes 90 and the end date is
        // today plus 90 days.
        c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(use_count.replaceAll("\\D", "")));
        Intent intent = new Intent(mContext, ProtocolActivity.class);
        // isStore is 1 to mark the store flow for the protocol page.
        intent.putExtra("isStore", 1);
        intent.putExtra("type", type);
        intent.putExtra("amount", amount);
        intent.putExtra("date_time", date_time);
        intent.putExtra("end_time", fmt.format(c.getTime()));
        for (int i = 0; i < 3; i++) {
            intent.putExtra("preferential_info_arr" + i, preferential[i]);
        }
        intent.putExtra("package_name", package_name);
        intent.putExtra("package_id", package_id);
        // location_id comes from Prefs and is an empty string when none has been saved.
        intent.putExtra("location_id", Prefs.with(mContext).getString("location_id", ""));
        startActivity(intent);
    }
}
