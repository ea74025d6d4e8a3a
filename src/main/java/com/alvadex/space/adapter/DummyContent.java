package com.alvadex.space.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Placeholder items of the list-fragment template; the list stays empty.
 */
public class DummyContent {

    public static final List<DummyItem> ITEMS = new ArrayList<DummyItem>();

    public static class DummyItem {
        public String content;
    }
}
