/*
 * Shows purchasable lesson packages as a list in which each row is either a section header or a
 * pair of package cards, both drawn from PackageListData rows. getView picks the layout from
 * getItemViewType, and bindItemData fills one card from its DataBean. bindItemData also stores
 * that bean as the card's tag, which the shared click listener reads back. A tap passes the login
 * check and then either shows the already-purchased toast or opens BuyActivity with the package
 * fields as extras. setData must be called before rows appear.
 */
package com.alvadex.space.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.alvadex.space.R;
import com.alvadex.space.activity.BuyActivity;
import com.alvadex.space.activity.packages.PackageListData;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.bean.PackageStoreListBean;

import java.util.List;

public class CardBagAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Rows in display order, held by reference; while null, getCount reports zero.
     */
    private List<PackageListData> list;
    /**
     * One listener shared by every card; it gets the clicked package from the view tag that
     * bindItemData sets, and ignores a view with no tag.
     */
    private View.OnClickListener mClickListener;
    private Context mContext;

    /**
     * Card-pair row type; with TYPE_1 it must stay below the count of 2 returned by
     * getViewTypeCount.
     */
    private static final int TYPE_0 = 0;
    private static final int TYPE_1 = 1;

    public CardBagAdapter(Context context) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PackageStoreListBean.DataBean data = (PackageStoreListBean.DataBean) v.getTag();
                if (data != null) gotoPay(data);
            }
        };
    }

    /**
     * Casts mContext to Activity, so the adapter must be built with an Activity context. If the
     * login check fails, nothing else happens here.
     */
    private void gotoPay(PackageStoreListBean.DataBean d) {
        if (RBBaseApplication.isLoginOrPlease((Activity) mContext)) {
            if (d.getHava_pay_experience() == 1) {
                // 已购买体验课
                Toast.makeText(mContext, mContext.getResources().getString(R.string.purchased), Toast.LENGTH_SHORT).show();
            } else {
                Intent intent = new Intent(mContext, BuyActivity.class);
                // Prepending an empty string turns the value into a String extra, so a null value
                // arrives as the text "null".
                intent.putExtra("amount", "" + d.getAmount());
                intent.putExtra("price", "" + d.getCur_price());
                // Reads entries 0, 1 and 2, so the package's list must hold at least three
                // entries.
                intent.putExtra("preferential_info_arr0", d.getPreferential_info_arr().get(0));
                intent.putExtra("preferential_info_arr1",  d.getPreferential_info_arr().get(1));
                intent.putExtra("preferential_info_arr2", d.getPreferential_info_arr().get(2));
                // Unlike the string extras around it, type and use_count keep their own types.
                intent.putExtra("type", d.getType());
                intent.putExtra("package_name", "" + d.getPackage_name());
                intent.putExtra("package_id", "" + d.getPackage_id());
                intent.putExtra("package_num", "" + d.getPackage_num());
                intent.putExtra("novip_price", "" + d.getNovip_price());
                intent.putExtra("use_count", d.getUse_count());
                mContext.startActivity(intent);
            }
        }
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list == null ? position : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (list != null) {
            // A title row uses the header layout; every other row is a card pair.
            if (list.get(position).isTitle()) {
                return TYPE_1;
            }
            return TYPE_0;
        }
        // Only reached when list is null, and then getCount is zero.
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        PackageListData d = list.get(position);
        if (type == TYPE_0) {
            // Reuse is safe because the list only passes back a convertView of the same view type
            // as this position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_card_bag, parent, false);
            }
            View i1 = convertView.findViewById(R.id.item1);
            View i2 = convertView.findViewById(R.id.item2);
            // The first card is always bound, so every card row needs a non-null first item.
            bindItemData(i1, d.getData1());
            if (d.getData2() != null) {
                bindItemData(i2, d.getData2());
                i2.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the empty slot's space in the layout, so a lone card still takes
                // up only its own half.
                i2.setVisibility(View.INVISIBLE);
            }
        } else {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_package_title, parent, false);
            }
            TextView textView = (TextView) convertView.findViewById(R.id.tv_tl);
            TextView subTextView = (TextView) convertView.findViewById(R.id.tv_sub);
            textView.setText(d.getTitle());
            // A null subtitle hides the view but keeps its space; setText(null) then leaves it
            // empty.
            subTextView.setVisibility(d.getSubTitle() != null ? View.VISIBLE : View.INVISIBLE);
            subTextView.setText(d.getSubTitle());
        }
        return convertView;
    }

    /**
     * Only swaps the reference. A caller that changes the data after the list is shown must call
     * notifyDataSetChanged itself.
     */
    public void setData(List<PackageListData> list) {
        this.list = list;
    }

    private void bindItemData(View v, PackageStoreListBean.DataBean data) {
        // Only exactly "1" picks the singular unit string; "10" picks the plural one.
        boolean isSingle = (data.getPackage_num().equals("1"));

        // The prices are compared as numbers, so 199 and 199.0 count as equal and the non-VIP
        // price is hidden, while 199 against 159 shows it.
        boolean showNvPrice = Double.valueOf(data.getNovip_price()).compareTo(Double.valueOf(data.getAmount())) != 0;
        // 单节数
        ((TextView) v.findViewById(R.id.tv_num)).setText(data.getPackage_num());
        ((TextView) v.findViewById(R.id.tv_unit)).setText(mContext.getString(isSingle ? R.string.classUnit : R.string.classUnitMulti));
        ((TextView) v.findViewById(R.id.tv_price)).setText(String.format("￥%s", data.getAmount()));
        ((TextView) v.findViewById(R.id.tv_nv_price)).setText(String.format("￥%s", data.getNovip_price()));
        // The price text and its struck-through marker are toggled together.
        v.findViewById(R.id.tv_nv_price).setVisibility(showNvPrice ? View.VISIBLE : View.INVISIBLE);
        v.findViewById(R.id.tv_nv_price_del).setVisibility(showNvPrice ? View.VISIBLE : View.INVISIBLE);

        // Only the value 1 shows the recommended badge; any other value hides it.
        v.findViewById(R.id.ic_rcmd).setVisibility(data.getIs_recommend() == 1 ? View.VISIBLE : View.INVISIBLE);

        ((TextView) v.findViewById(R.id.tv_valid)).setText(String.format("%s%s", mContext.getString(R.string.validFor), data.getUse_count()));
        ((TextView) v.findViewById(R.id.tv_venue)).setText(data.getOnly_vence());

        // The tag set here is what mClickListener reads back. The listener is set again on every
        // bind, so reused views point at their current bean.
        v.setTag(data);
        v.setOnClickListener(mClickListener);
    }
}
