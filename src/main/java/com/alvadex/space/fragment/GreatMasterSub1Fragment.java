/*
 * Inflates a layout and, when its root view is a RecyclerView, fills it from the static
 * DummyContent.ITEMS list through MyItemRecyclerViewAdapter, laid out as a single column or a grid
 * depending on mColumnCount.
 */
package com.alvadex.space.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alvadex.space.R;
import com.alvadex.space.adapter.DummyContent;
import com.alvadex.space.adapter.MyItemRecyclerViewAdapter;

/**
 * A fragment representing a list of Items.
 */
public class GreatMasterSub1Fragment extends Fragment {

    private static final String PARAMS_ID = "PARAMS_ID";
    /**
     * Private and never reassigned here, so it stays 1 and onCreateView takes the
     * LinearLayoutManager branch; any value above 1 would give a grid with that many columns.
     */
    private int mColumnCount = 1;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public GreatMasterSub1Fragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_great_master_stu1, container, false);

        // Set the adapter
        if (view instanceof RecyclerView) {
            Context context = view.getContext();
            RecyclerView recyclerView = (RecyclerView) view;
            if (mColumnCount <= 1) {
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            } else {
                recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
            }
            // The adapter is only set when the root is a RecyclerView; any other root is returned
            // as is.
            recyclerView.setAdapter(new MyItemRecyclerViewAdapter(DummyContent.ITEMS));
        }
        return view;
    }


}
