/*
 * Shows a row of four fixed text tabs over a ViewPager whose pages are CategoryImageFragment
 * instances, one for each image URL passed to the constructor. The URL list travels through the
 * fragment arguments and is read back in onCreateView. initUI then builds the pages, binds tabs
 * and pager through IndicatorViewPager with a nested adapter, and records the selected page.
 * Clicking the "more" text opens CurriculumInfoActivity with that page index. onActivityCreated
 * calls initUI only after onCreateView has inflated the root view that initUI looks its views up
 * in.
 */
package com.alvadex.space.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.alvadex.space.R;
import com.alvadex.space.activity.CurriculumInfoActivity;
import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @ remark 拓展fragment
 */
@SuppressLint("ValidFragment")
public class RBHomeStub2Fragment extends RBBaseFragment implements View.OnClickListener{

    ViewPager vpContent;
    View view;
    private TextView tabView, tvMore;
    private boolean isHide=false;
    private String[] tab;
    private List<Fragment> fragments;
    private CategoryImageFragment fr1,fr2,fr3,fr4;
    private FixedIndicatorView vpTitle;
    private IndicatorViewPager indicatorViewPager;
    private FragmentManager fm;
    FragmentTransaction ft;
    /**
     * Index of the last page selected in the pager. It stays 0 until a page change is reported,
     * and onClick passes it on.
     */
    private int mPosition;
    ArrayList<String> categoryImages;

    public RBHomeStub2Fragment(){
    };

    /**
     * Stores the image URLs both in the field and in the arguments Bundle under "categorylist".
     * onCreateView reads them from the arguments, so the list is still there when the framework
     * recreates the fragment through the no-argument constructor.
     */
    @SuppressLint("ValidFragment")
    public RBHomeStub2Fragment(ArrayList<String> categoryImages){
        this.categoryImages=categoryImages;
        Bundle args = new Bundle();
        args.putStringArrayList("categorylist", categoryImages);
        setArguments(args);
        Log.d("RBHomeStub2Fragment", "RBHomeStub2Fragment: "+this.categoryImages.size()+this.categoryImages.toString());
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_home_sub2,container,false);
        // Overwrites the field from the arguments, so a recreated instance, whose field was never
        // set, gets the same list that initUI iterates.
        categoryImages = getArguments().getStringArrayList("categorylist");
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
        vpContent = view.findViewById(R.id.viewpager);
        tvMore = view.findViewById(R.id.tvMore);
        tvMore.setOnClickListener(this);
        vpTitle = view.findViewById(R.id.vp_title);
        // The adapter reports tab.length pages, so the pager shows exactly four pages.
        // categoryImages must therefore hold at least four URLs, and any URL after the fourth gets
        // a fragment that is never displayed.
        tab = new String[]{"CYCLE","YOGA","BARRE","MOVES"};
        fragments = new ArrayList<>();
        for (String imageUrl : categoryImages) {
            fr1 = CategoryImageFragment.newInstance(imageUrl);
            fragments.add(fr1);
        }
        fm = getFragmentManager();
        ft = fm.beginTransaction();
        int normalColor = getResources().getColor(R.color.C_main);
        int selectedColor = getResources().getColor(R.color.C_white);
        // Tab text changes from C_main when unselected to C_white when selected. Both sizes are
        // 16, so only the color changes.
        vpTitle.setOnTransitionListener(new OnTransitionTextListener().setColor(normalColor, selectedColor).setSize(16, 16));

        // 绑定IndicatorViewPager
        indicatorViewPager = new IndicatorViewPager(vpTitle, vpContent);
        // The child fragment manager is used because the page fragments are nested inside this
        // fragment.
        indicatorViewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
        // An offscreen limit of tab.length on four pages keeps every created page alive, so no
        // page is torn down while swiping between them.
        vpContent.setOffscreenPageLimit(tab.length);
        vpContent.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Remembers the page so the click handler can hand it to CurriculumInfoActivity.
                mPosition=position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        indicatorViewPager.setPageOffscreenLimit(tab.length);
    }

    /**
     * Supplies both the tab labels and the page fragments by position; positions 0 to 3 index tab
     * and fragments in parallel.
     */
    private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
        public MyAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }
        @Override
        public int getCount() {
            return tab.length;
        }
        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            // A new TextView is built on each call, ignoring convertView, with fake bold text and
            // the position as its tag.
            tabView = new TextView(getActivity());
            tabView.getPaint().setFakeBoldText(true);
            tabView.setText(tab[position]);
            tabView.setTag(position);
            return tabView;
        }
        @Override
        public Fragment getFragmentForPage(int position) {
            return fragments.get(position);
        }
    }

    /**
     * Single image page: newInstance stores the URL in the arguments, onCreateView inflates the
     * item layout, and onActivityCreated loads the URL into that layout.
     */
    public static class CategoryImageFragment extends Fragment {

        View rootView;
        /**
         * Serves as the Bundle key. It is an instance field, but every instance holds the same
         * value, so newInstance and onActivityCreated use the same key.
         */
        private String ImagesId = "ImagesId";

        public static CategoryImageFragment newInstance(String imageUrl) {
            CategoryImageFragment fragment = new CategoryImageFragment();
            Bundle bundle = new Bundle();
            bundle.putString(fragment.ImagesId, imageUrl);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            rootView = inflater.inflate(R.layout.item_home_stub2, container, false);
            return rootView;
        }

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            ImageView imageView = rootView.findViewById(R.id.id_image);
            // Glide loads the stored URL into id_image and shows the touxiang drawable instead if
            // the load fails.
            Glide.with(getActivity())
                    .load(getArguments().getString(ImagesId))
                    .error(R.drawable.touxiang)
                    .into(imageView);
        }
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvMore:
                // Only the tvMore id is handled; the selected page index is sent under the
                // "mPosition" extra.
                Intent intent =new Intent(mActivity, CurriculumInfoActivity.class);
                intent.putExtra("mPosition",mPosition);
                mActivity.startActivity(intent);
                break;
        }
    }

    @Override
    public void initValue() {

    }
}
