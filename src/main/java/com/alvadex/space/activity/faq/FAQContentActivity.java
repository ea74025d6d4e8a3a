/*
 * Lists the questions and answers of one FAQ category, given by the category_id and category_name
 * extras. onCreate reads the extras before initUI sets the title and the adapter, and initValue
 * sends the id as a request parameter. The response replaces mDataList and refreshes the adapter.
 * Each row shows a question, an answer and, when the item has one, an answer image loaded with
 * Glide.
 */
package com.alvadex.space.activity.faq;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvadex.space.R;
import com.alvadex.space.activity.RBBaseActivity;
import com.alvadex.space.bean.faq.FAQContentBean;
import com.alvadex.space.bean.faq.FAQContentDataBean;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class FAQContentActivity extends RBBaseActivity {
	private String mCategoryId;
	private String mCategoryName;
	
	private List<FAQContentDataBean> mDataList;
	private BaseAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faqcontent);
		
		mCategoryId = getIntent().getStringExtra("category_id");
		mCategoryName = getIntent().getStringExtra("category_name");
		// finish only asks for the screen to close; initUI and initValue below still run in this
		// call.
		if (mCategoryId == null) {
			finish();
		}
		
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
		
		TextView tvTitle = findViewById(R.id.faq_tl);
		tvTitle.setText(mCategoryName);
		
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
			
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// item_faq is inflated only when there is no recycled row. A recycled row keeps
				// its old contents, so every field below is set again on each bind.
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(R.layout.item_faq, parent, false);
				}
				
				FAQContentDataBean data = mDataList.get(position);
				TextView tvQ = convertView.findViewById(R.id.faq_q);
				TextView tvA = convertView.findViewById(R.id.faq_a);
				ImageView img = convertView.findViewById(R.id.faq_img);
				
				tvQ.setText(data.getQuestion().replaceAll("\\u0020", "  "));
				tvA.setText(data.getAnswer().replaceAll("\\u0020", "  "));
				// Visibility is set on every bind, so a recycled row that showed an image hides it
				// when this answer has no image.
				img.setVisibility(data.getAnswer_img() == null ? View.GONE : View.VISIBLE);
				if (data.getAnswer_img() != null) {
					Glide.with(FAQContentActivity.this).load(data.getAnswer_img()).into(img);
				}
				
				return convertView;
			}
		});
	}
	
	@Override
	public void initValue() {
		OkGo.post("https://www.venue-app.example/admin/?c=cms&m=getFaq")
				.tag(this)
				.params("category_id", mCategoryId)
				.cacheMode(CacheMode.NO_CACHE)
				.execute(new StringCallback() {
					@Override
					public void onSuccess(String s, Call call, Response response) {
						Gson gson = new Gson();
						// The parsed list replaces mDataList, and notifyDataSetChanged makes the
						// list rebind its rows from that list.
						FAQContentBean listBean = gson.fromJson(s, FAQContentBean.class);
						mDataList = listBean.getData();
						mAdapter.notifyDataSetChanged();
					}
				});
	}
}
