/*
 * Builds the home screen as a vertical pager of up to six pages inside a swipe-to-refresh layout.
 * initValue recreates four lists, fetches the home JSON and fills them from every data entry:
 * banner records with their image URLs, category image URLs and up to four bottom image URLs. Only
 * after that does it build a DummyAdapter over the lists and attach it to the pager, so page count
 * and contents come from the latest response. The first page is a banner carousel whose text tap
 * acts on the current banner's link type: opening another screen, switching the main tab or
 * showing a WeChat share popup. Swipe refresh is enabled only on the first page, and a refresh
 * reruns initValue.
 */
package com.alvadex.space.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.allure.lbanners.LMBanners;
import com.alvadex.space.R;
import com.alvadex.space.activity.GreenhandActivity;
import com.alvadex.space.activity.PlayMusicActivity;
import com.alvadex.space.activity.RBMainActivity;
import com.alvadex.space.adapter.LocalImgAdapter;
import com.alvadex.space.adapter.ParallaxTransformer;
import com.alvadex.space.application.RBBaseApplication;
import com.alvadex.space.bean.HomeImgBean;
import com.alvadex.space.dialog.StringDialogCallback;
import com.alvadex.space.view.VerticalViewPager;
import com.alvadex.space.view.VpSwipeRefreshLayout;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.request.GetRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.alexrs.prefs.lib.Prefs;

import okhttp3.Call;
import okhttp3.Response;

public class RBHomeFragment extends RBBaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Lists filled by initValue and read by DummyAdapter when it creates pages.
     */
    public       ArrayList<String>                                 bannerImages;
    public       ArrayList<String>                                 categoryImages;
    public       ArrayList<HomeImgBean.DataBean.TopBannerBean>     top_bannerList;
    public       ArrayList<String>                                 bottom_List;
    /**
     * Static, so it is shared by all PlaceholderFragment instances; the share click listener
     * dismisses whichever popup was shown last.
     */
    private static PopupWindow popupWindow;

    private VpSwipeRefreshLayout srl;
    private VerticalViewPager verticalViewPager;
    public  class DummyAdapter extends FragmentStatePagerAdapter {
        /**
         * Computed once when the adapter is built: two fixed pages plus one per bottom image,
         * capped at 6. Example: 4 bottom images give min(6, 6) = 6 pages; 1 image gives 3 pages,
         * so only bottom_List.get(0) is reached.
         */
        private final int count = Math.min(6, 2 + bottom_List.size());

        public DummyAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is the banner page, 1 the category page, and 2 to 5 each show one bottom
            // image with a 1-based index.
            if (position == 0) {
                return PlaceholderFragment.newInstance(position + 1,bannerImages,top_bannerList);
            }
            else if (position == 1) {
                Log.d(TAG, "getItem: "+categoryImages.size());
                return new RBHomeStub2Fragment(categoryImages);
            }
            else if (position == 2){
                return new RBHomeStub3Fragment(bottom_List.get(0),1);
            }
            else if (position == 3){
                return new RBHomeStub3Fragment(bottom_List.get(1),2);
            }
            else if (position == 4){
                return new RBHomeStub3Fragment(bottom_List.get(2),3);
            }
            else if (position == 5){
                return new RBHomeStub3Fragment(bottom_List.get(3),4);
            }else {
                // Fallback for a position above 5, which count's cap of 6 keeps getItem from
                // receiving.
                return PlaceholderFragment.newInstance(position + 1,bannerImages,top_bannerList);
            }

        }

        @Override
        public CharSequence getPageTitle(int position) {
            Locale l = Locale.getDefault();
            // Titles exist only for positions 0, 1 and 3 ("PAGE 1", "PAGE 2", "PAGE 3"); every
            // other position gets null.
            switch (position) {
                case 0:

                    return "PAGE " + 1;

                case 1:

                    return "PAGE " + 2;

                case 3:

                    return "PAGE " + 3;

            }
            return null;
        }

        @Override
        public int getCount() {
            return count;
        }
    }

    /**
     * Banner page: a looping, auto-playing carousel of the top banner images with a tappable text
     * view.
     */
    public static class PlaceholderFragment extends Fragment {
        View rootView;

        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * Static and written by newInstance, so any instance reads the lists from the latest
         * newInstance call; the arguments bundle carries only the section number.
         */
        private static ArrayList<String> localImages;
        private static ArrayList<HomeImgBean.DataBean.TopBannerBean> bannerList;
        private LMBanners lmBanners;
        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber
                ,ArrayList<String> bannerImages
                ,ArrayList<HomeImgBean.DataBean.TopBannerBean>top_bannerList) {
            PlaceholderFragment.localImages = bannerImages;
            PlaceholderFragment.bannerList = top_bannerList;
            PlaceholderFragment fragment = new PlaceholderFragment();

            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        public PlaceholderFragment() {
        }
        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.fragment_home_sub1, container, false);
            return rootView;
        }
        @Override
        @RequiresApi(api = Build.VERSION_CODES.M)
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
           initGuide();
        }
        /**
         * Shows a full-screen, non-focusable popup anchored at the bottom of the activity's decor
         * view; all four clickable areas share shareClickListener.
         */
        private void sharePopupWindow() {
            // 一个自定义的布局，作为显示的内容
            View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.share_weixin_window, null, false);
            RelativeLayout rlRelativeLayout = contentView.findViewById(R.id.rl);
            TextView tvExit = contentView.findViewById(R.id.cancle_tv);
            LinearLayout llWxC = contentView.findViewById(R.id.share_circle_of_friends);
            LinearLayout llWx = contentView.findViewById(R.id.share_weixin);
            rlRelativeLayout.setOnClickListener(shareClickListener);
            tvExit.setOnClickListener(shareClickListener);
            llWxC.setOnClickListener(shareClickListener);
            llWx.setOnClickListener(shareClickListener);
            popupWindow = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,false);
            //显示PopupWindow(父组件的位置)
            popupWindow.showAtLocation(getActivity().getWindow().getDecorView(), Gravity.BOTTOM,0,0);
            //设置触摸外面时消失
            popupWindow.setOutsideTouchable(true);

        }

        View.OnClickListener shareClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Member id and nick name come from Prefs with "" as the default; the nick name is
                // URL-encoded before being put into the share link, the member id is appended as
                // read.
                String memberId = Prefs.with(getActivity()).getString("member_id", "");
                String nickName = Prefs.with(getActivity()).getString("nick_name", "");
                switch (view.getId()){
                    // Tapping the background or the cancel text closes the popup.
                    case R.id.rl:
                        popupWindow.dismiss();
                        break;
                    case R.id.cancle_tv:
                        popupWindow.dismiss();
                        break;
                    case R.id.share_circle_of_friends:
                        // The two share calls differ only in the fifth argument: 1 for the
                        // friends-circle button, 0 for the direct WeChat button.
                        RBBaseApplication.shareToWeChatWithWebpage(getActivity(),
                                "http://test.studio-api.example/wap/share.html?type=home&nick_name="
                                        +Uri.encode(nickName)+"&share_member_id="+memberId,"RideHub",
                                getResources().getString(R.string.classShareText),1,"");
                        break;
                    case R.id.share_weixin:
                        RBBaseApplication.shareToWeChatWithWebpage(getActivity(),
                                "http://test.studio-api.example/wap/share.html?type=home&nick_name="
                                        +Uri.encode(nickName)+"&share_member_id="+memberId,"RideHub",
                                getResources().getString(R.string.classShareText),0,"");
                        break;

                    default:
                        break;
                }
            }
        };
        @RequiresApi(api = Build.VERSION_CODES.M)
        private void initGuide() {
            TextView tvYY = rootView.findViewById(R.id.tvYY);
            lmBanners = rootView.findViewById(R.id.banners);
            // Makes the carousel fill its parent, which is a LinearLayout judging by the params
            // type.
            lmBanners.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            //是否绑定引导页，默认不绑定
            lmBanners.isGuide(false);
            //设置轮播时间，默认无
            lmBanners.setScrollDurtion(1200);
            //设置是否自动轮播，默认不轮播
            lmBanners.setAutoPlay(true);
            lmBanners.setScrollDurtion(1000);
            // 是否可以循环滚动，默认可以
            lmBanners.setCanLoop(true);
            //设置切换动画
            lmBanners.setHoriZontalCustomTransformer(new ParallaxTransformer(R.id.id_image));

            tvYY.setOnClickListener(new View.OnClickListener() {
                public String TAG ="PlaceholderFragment";
                @Override
                public void onClick(View view) {
                    // The carousel's current position indexes bannerList, which initValue fills in
                    // the same order as the image URLs, so the tap acts on the banner being shown.
                    int itemPostion = lmBanners.getItemPostion();
                    String linktype = bannerList.get(itemPostion).getLinktype();
                    String linkid = bannerList.get(itemPostion).getLinkid();
                    String imgurl = bannerList.get(itemPostion).getImgurl();
                    Log.d(TAG, itemPostion+"onClick: "+linktype);
                    // Link types handled: "brand" opens PlayMusicActivity with a fixed brand
                    // detail link, "package" opens GreenhandActivity, "table" switches the main
                    // activity to tab 2, "share" opens the popup; any other value does nothing.
                    if (linktype.equals("brand")){
                        Intent intent =new Intent(getActivity(),PlayMusicActivity.class);
                        intent.putExtra("link","http://test.studio-api.example/brandDetail.html");
                        startActivity(intent);
                    }else if (linktype.equals("package")){
                        Intent intent =new Intent(getActivity(),GreenhandActivity.class);
                        startActivity(intent);
                    }else if (linktype.equals("table")){
                        ((RBMainActivity)getActivity()).setTabCurrItem(2);
                    }else if (linktype.equals("share")){
                        sharePopupWindow();
                    }
                }
            });
            int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
            //数据绑定
            LocalImgAdapter localImgAdapter = new LocalImgAdapter(getActivity());
            // Binds the image URL list through LocalImgAdapter, which supplies the views the
            // carousel shows.
            lmBanners.setAdapter(localImgAdapter, localImages);
        }
        private void addLocalImg() {
        }
    }

    private boolean isHide = false;

    View view;

    String TAG = "RBHomeFragment";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        srl = view.findViewById(R.id.srl);
        // This fragment's onRefresh handles the pull gesture by reloading the home data.
        srl.setOnRefreshListener(this);
        return view;

    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initUI();
        initValue();
    }


    @Override
    public void initUI() {
        verticalViewPager = view.findViewById(R.id.verticalviewpager);
        verticalViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Log.d(TAG, "onPageScrolled: " + position);
            }

            @Override
            public void onPageSelected(int position) {
                // Swipe refresh is allowed only on the first page, so on later pages a vertical
                // pull moves the pager instead of triggering a reload.
                if (position == 0) {
                    srl.setEnabled(true);
                } else {
                    srl.setEnabled(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });
    }

    @Override
    public void initValue() {
        // New lists on every call so a refresh does not add entries on top of the previous load.
        bannerImages = new ArrayList<>();
        categoryImages = new ArrayList<>();
        top_bannerList = new ArrayList<>();
        bottom_List = new ArrayList<>();
            GetRequest request = OkGo.get("https://www.studio-api.example/admin/?c=cms&m=getHome")
                    .tag(this)
                    .cacheKey("cachekey")
                    .cacheMode(CacheMode.NO_CACHE);
            request.execute(new StringDialogCallback(getActivity()) {
                @Override
                public void onSuccess(String s, Call call, Response response) {
                    Log.d(TAG, "getCategorylist: "+response.body());
                    HomeImgBean homeImgBean = new Gson().fromJson(s, HomeImgBean.class);
                    List<HomeImgBean.DataBean> data = homeImgBean.getData();
                    // Every data entry can contribute; bottom images are added in the order dashi,
                    // event, coach, shop, skipping null ones, and that order decides which stub
                    // page shows which image.
                    for (int j = 0; j < data.size(); j++) {
                        HomeImgBean.DataBean dataBean = data.get(j);
                        List<HomeImgBean.DataBean.TopBannerBean> top_banner = dataBean.getTop_banner();
                        List<HomeImgBean.DataBean.CategorylistBean> categorylist = dataBean.getCategorylist();
                        HomeImgBean.DataBean.BottomCoachBean bottom_coach = dataBean.getBottom_coach();
                        HomeImgBean.DataBean.BottomDashiBean bottom_dashi = dataBean.getBottom_dashi();
                        HomeImgBean.DataBean.BottomEventBean bottom_event = dataBean.getBottom_event();
                        HomeImgBean.DataBean.BottomShopBean bottom_shop = dataBean.getBottom_shop();
                        if (bottom_dashi!=null){
                            bottom_List.add(bottom_dashi.getImgurl());
                        }
                        if (bottom_event!=null){
                            bottom_List.add(bottom_event.getImgurl());
                        }
                        if (bottom_coach!=null){
                            bottom_List.add(bottom_coach.getImgurl());
                        }
                        if (bottom_shop!=null){
                            bottom_List.add(bottom_shop.getImgurl());
                        }
                        if (categorylist!=null){
                            for (HomeImgBean.DataBean.CategorylistBean categorylistBean : categorylist) {
                                String imgurl = categorylistBean.getImgurl();
                                categoryImages.add(imgurl);
                                Log.d(TAG, "getCategorylist: "+imgurl);
                            }
                        }
                        // Banner records and their image URLs are appended together, keeping the
                        // same index in top_bannerList and bannerImages for the same banner.
                        if (top_banner!=null){
                            for (int i = 0; i < top_banner.size(); i++) {
                                HomeImgBean.DataBean.TopBannerBean topBannerBean = top_banner.get(i);
                                Log.d(TAG, "onSuccess: " + topBannerBean.getImgurl());
                                top_bannerList.add(topBannerBean);
                        bannerImages.add(topBannerBean.getImgurl());
                            }
                            Log.d(TAG, "onSuccess: "+"top_bannerList"+top_bannerList.toString());
                        }

                    }

                    // The adapter is created only after the lists are filled because DummyAdapter
                    // fixes its page count at construction.
                    DummyAdapter dummyAdapter = new DummyAdapter(getFragmentManager());
                    verticalViewPager.setAdapter(dummyAdapter);
                    // Stops the refresh spinner once the pager has its new adapter.
                    srl.setRefreshing(false);
                }
            });

        }


            @Override
    public void onRefresh() {
        initValue();
    }
}
