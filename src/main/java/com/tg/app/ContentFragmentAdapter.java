package com.tg.app;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A pager adapter over a fixed list of fragments, one page each, in the order the Holder adds them.
 */
public class ContentFragmentAdapter extends FragmentPagerAdapter {

    private final List<Fragment> fragments;

    private ContentFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.fragments = fragments;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    /** Collects the pages, then set() makes the adapter. */
    public static class Holder {
        private final FragmentManager fragmentManager;
        private final List<Fragment> fragments = new ArrayList<>();

        public Holder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Holder add(Fragment fragment) {
            fragments.add(fragment);
            return this;
        }

        public ContentFragmentAdapter set() {
            return new ContentFragmentAdapter(fragmentManager, new ArrayList<>(fragments));
        }
    }
}
