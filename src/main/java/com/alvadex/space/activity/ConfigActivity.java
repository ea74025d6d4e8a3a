/*
 * Settings screen listing language, site and about rows built from string resources, followed by a
 * divider and a logout row that SettingAdapter appends. Row clicks are dispatched by position: 0
 * opens a language picker that sets the language and rebuilds the list, 1 shows a confirmation
 * with no action, and 4 asks to confirm logout. Logout posts the token to the logout endpoint when
 * one exists, and both paths end in resetApp, which clears the stored login fields and restarts
 * RBMainActivity in a fresh task.
 */
package com.alvadex.space.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.liangmutian.mypicker.DataPickerDialog;
import com.alvadex.space.LangManager;
import com.alvadex.space.R;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.dialog.StringDialogCallback;
import com.alvadex.space.utils.PopWin;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.PostRequest;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.alexrs.prefs.lib.Prefs;

import okhttp3.Call;
import okhttp3.Response;

public class ConfigActivity extends RBBaseActivity {
    /**
     * Map keys for each row's label and value, read back by SettingAdapter.getView.
     */
    private static final String[] FROM = {"lable", "value"};
    /**
     * Indexed by the picker position, so it must keep the order of LangManager.getLangLabels().
     */
    private static final String[] LANGS = {"zh", "en"};

    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config);
        initUI();
        initValue();
    }

    @Override
    public void initUI() {
        mListView = findViewById(R.id.list);
        findViewById(R.id.quit_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // With three data rows, positions 0–2 are data, 3 is the divider and 4 the logout
                // row; adding a data row moves logout to 5, so case 4 must change with it.
                // Position 2 (about) and the divider do nothing.
                switch (pos) {
                    case 0:
                        showLangPicker();
                        break;
                    case 1:
                        changeSite();
                        break;
                    case 4:
                        logout();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    public void initValue() {
        List<Map<String, String>> data = new ArrayList<>();
        String[] lables = {getString(R.string.changeLang), getString(R.string.changeSite), getString(R.string.about)};
        PackageManager manager = getPackageManager();
        String version;
        try {
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
            version = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = "";
        }
        // Aligned with lables by index; the site row has no value, and version is empty when the
        // package lookup fails.
        String[] values = {LangManager.getLangLabel(), "", version};
        for (int i = 0; i < values.length; i++) {
            Map<String, String> item = new HashMap<>();
            item.put(FROM[0], lables[i]);
            item.put(FROM[1], values[i]);
            data.add(item);
        }
        SettingAdapter adapter = new SettingAdapter(this, data);
        mListView.setAdapter(adapter);
    }

    private void showLangPicker() {
        DataPickerDialog.Builder builder = new DataPickerDialog.Builder(this);
        List<String> langs = Arrays.asList(LangManager.getLangLabels());
        // indexOf yields -1 if the current label is not among the labels.
        int selected = langs.indexOf(LangManager.getLangLabel());
        builder.setData(langs);
        builder.setSelection(selected);
        builder.setOnDataSelectedListener(new DataPickerDialog.OnDataSelectedListener() {
            @Override
            public void onDataSelected(String data, int position) {
                LangManager.setLang(LANGS[position]);
                // Rebuilds the adapter so the language row shows the new label at once.
                initValue();
            }

            @Override
            public void onCancel() {
            }
        });
        builder.create().show();
    }

    private void changeSite() {
        // No callback is passed, so confirming does nothing beyond closing the prompt.
        PopWin.showConfirm(this, getString(R.string.popTipTitle), getString(R.string.tipChangeSite), getString(R.string.btnConfirm), null);
    }

    private void logout() {
        PopWin.showConfirm(this, getString(R.string.popTipTitle), getString(R.string.tipLogout), getString(R.string.btnConfirm), new PopWin.OnClickOkCallback() {
            @Override
            public void onOkClick() {
                // With no token there is no server session to end, so the app is reset without a
                // request.
                if (RBBaseApplication.token.equals("")) {
                    resetApp();
                } else {
                    PostRequest request = OkGo.post("https://www.sample-host.example/admin/?c=apiLogin&m=doLogout")
                            .tag(this)
                            .params("token", RBBaseApplication.token)
                            .cacheMode(CacheMode.NO_CACHE);
                    request.execute(new StringDialogCallback(ConfigActivity.this) {
                        @Override
                        public void onSuccess(String result, Call call, Response response) {
                            // Only runs when the request succeeds; a failed logout leaves the
                            // login state untouched.
                            resetApp();
                        }
                    });
                }
            }
        });
    }

    /**
     * Clears the login fields both in memory and in Prefs, so a restart does not reload them.
     * NEW_TASK with CLEAR_TASK drops the existing back stack, so Back cannot return to a logged-in
     * screen.
     */
    private void resetApp() {
        RBBaseApplication.token = "";
        Prefs.with(this).save("token", "");
        Prefs.with(this).save("phone", "");
        Prefs.with(this).save("nick_name", "");
        Prefs.with(this).save("avatar_url", "");
        RBBaseApplication.avatar_url = "";
        RBBaseApplication.phone = "";
        Intent intent = new Intent(this, RBMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Shows the given rows followed by a divider at index size and a logout row at size + 1,
     * giving size + 2 rows in total.
     */
    private static final class SettingAdapter extends BaseAdapter {
        private Context mContext;
        private List<Map<String, String>> mData;
        private int mDividerIdx;
        private int mLogoutIdx;

        SettingAdapter(Context context, @NonNull List<Map<String, String>> data) {
            mContext = context;
            mData = data;
            // Both indices come from the list size given here; for three rows the divider is at 3
            // and logout at 4.
            mDividerIdx = mData.size();
            mLogoutIdx = mDividerIdx + 1;
        }

        void setData(List<Map<String, String>> data) {
            mData = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData.size() + 2;
        }

        @Override
        public Object getItem(int pos) {
            if (pos < this.mDividerIdx) {
                return mData.get(pos);
            }

            // The divider and logout rows have no backing map and return an empty string.
            return "";
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @SuppressLint("InflateParams")
        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            View view;
            String label, value;
            // The divider is a plain 20dp colored view. convertView is ignored, so every call
            // creates or inflates a fresh view.
            if (pos == mDividerIdx) {
                view = new View(mContext);
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mContext.getResources().getDimensionPixelOffset(R.dimen.dp20));
                view.setLayoutParams(params);
                view.setBackgroundColor(mContext.getResources().getColor(R.color.C9_Color));
            } else {
                view = LayoutInflater.from(mContext).inflate(R.layout.setting_item, null);
                if (pos == mLogoutIdx) {
                    label = mContext.getString(R.string.quitBtn);
                    value = "";
                } else {
                    Map<String, String> item = mData.get(pos);
                    label = item.get(FROM[0]);
                    value = item.get(FROM[1]);
                }
                ((TextView) (view.findViewById(R.id.label))).setText(label);
                ((TextView) (view.findViewById(R.id.value))).setText(value);
            }

            return view;
        }
    }
}
