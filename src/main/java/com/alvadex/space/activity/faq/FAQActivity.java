/*
 * Shows FAQ categories from the server as a plain text list and opens the questions for a category
 * when one is tapped. initUI installs an inline adapter that reads mDataList. initValue fills that
 * field from the response and calls notifyDataSetChanged on the same adapter, so initUI must have
 * run before that callback arrives.
 */
package com.alvadex.space.activity.faq;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alvadex.space.R;
import com.alvadex.space.activity.RBBaseActivity;
import com.alvadex.space.bean.faq.FAQCategoryBean;
import com.alvadex.space.bean.faq.FAQCategoryDataBean;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class FAQActivity extends RBBaseActivity {
	/**
	 * Null until the category request succeeds; while it is null, the adapter reports zero rows.
	 */
	private List<FAQCategoryDataBean> mDataList;
	private BaseAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		initUI();
		initValue();
	}
	
	@Override
	public void initUI() {
		ImageView quitImg = findViewById(R.id.quit_iv);
		quitImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		ListView lvFaq = findViewById(R.id.faq_listv);
		lvFaq.setAdapter(mAdapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return mDataList == null ? 0 : mDataList.size();
			}
			
			@Override
			public Object getItem(int position) {
				return mDataList.get(position);
			}
			
			@Override
			public long getItemId(int position) {
				return position;
			}
			
			@SuppressLint("RtlHardcoded")
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tvCat;
				
				// A recycled row is reused only if it is a TextView. Otherwise a new row is built
				// and styled once here, so the code below only has to set the text.
				if (convertView != null && convertView instanceof TextView) {
					tvCat = (TextView) convertView;
				} else {
					tvCat = new TextView(FAQActivity.this);
					tvCat.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp40)));
					tvCat.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
					tvCat.setTextColor(getResources().getColor(R.color.C1_Color));
					tvCat.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);						//SP
					tvCat.setPadding(getResources().getDimensionPixelSize(R.dimen.dp20), 0, 0, 0);
				}
				tvCat.setText(mDataList.get(position).getName());
				return tvCat;
			}
		});
		
		lvFaq.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The id and name are passed under the keys that FAQContentActivity reads in
				// onCreate; a missing category_id makes that screen call finish.
				FAQCategoryDataBean itemData = mDataList.get(position);
				Intent intent = new Intent(FAQActivity.this, FAQContentActivity.class);
				intent.putExtra("category_id", itemData.getCategory_id());
				intent.putExtra("category_name", itemData.getName());
				startActivity(intent);
			}
		});
	}
	
	@Override
	public void initValue() {
		OkGo.post("https://www.venue-app.example/admin/?c=cms&m=getFaqCategory")
				.tag(this)
				.cacheMode(CacheMode.NO_CACHE)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						Gson gson = new Gson();
						// Gson turns the body into FAQCategoryBean. Its list replaces mDataList,
						// and the adapter redraws from the new list.
						FAQCategoryBean listBean = gson.fromJson(s, FAQCategoryBean.class);
						mDataList = listBean.getData();
						mAdapter.notifyDataSetChanged();
					}
				});
	}
}
