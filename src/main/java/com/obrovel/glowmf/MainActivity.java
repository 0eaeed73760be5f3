package com.obrovel.glowmf;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.obrovel.glowmf.fragments.CategoryFragment;
import com.obrovel.glowmf.fragments.HomeFragment;
import com.obrovel.glowmf.fragments.MyFragment;

/**
 * All three fragments are added once and then switched with hide and show. Each one keeps its
 * views and state between tabs instead of being recreated.
 */
public class MainActivity extends AppCompatActivity {

    // UI 控件
    private BottomNavigationView bottomNavigationView;

    // 三个 Fragment 实例 (after a restore, the ones the FragmentManager brought back)
    private Fragment homeFragment = new HomeFragment();
    private Fragment categoryFragment = new CategoryFragment();
    private Fragment myFragment = new MyFragment();

    // Fragment 管理器和当前显示的 Fragment
    private Fragment activeFragment = homeFragment;
    private FragmentManager fragmentManager = getSupportFragmentManager();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // 初始化控件
        bottomNavigationView = findViewById(R.id.bottom_nav_view);

        // 设置 Fragment 并处理导航
        setupFragments();
        bottomNavigationView.setOnItemSelectedListener(item -> {
            int itemId = item.getItemId();
            if (itemId == R.id.nav_home) {
                switchFragment(homeFragment);
                return true;
            } else if (itemId == R.id.nav_category) {
                switchFragment(categoryFragment);
                return true;
            } else if (itemId == R.id.nav_my) {
                switchFragment(myFragment);
                return true;
            }
            // Returning false for an unknown id leaves that item unselected.
            return false;
        });

        // 默认选中首页; a restored activity keeps the tab it had.
        if (savedInstanceState == null) bottomNavigationView.setSelectedItemId(R.id.nav_home);
    }

    /**
     * 初始化所有 Fragment，确保它们被添加到 FragmentManager 中。
     */
    private void setupFragments() {
        // On a restore the FragmentManager has already recreated the three under their tags.
        if (fragmentManager.findFragmentByTag("1") != null) {
            homeFragment = fragmentManager.findFragmentByTag("1");
            categoryFragment = fragmentManager.findFragmentByTag("2");
            myFragment = fragmentManager.findFragmentByTag("3");
        }
        // 添加所有 Fragment，但默认只显示首页
        // 只有在 Fragment 未被添加时才执行添加操作
        if (!homeFragment.isAdded()) {
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, homeFragment, "1")
                    .commit();
        }
        // The category and my fragments are added and hidden in the same transaction, so only the
        // home fragment is ever visible at start.
        if (!categoryFragment.isAdded()) {
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, categoryFragment, "2")
                    .hide(categoryFragment)
                    .commit();
        }
        if (!myFragment.isAdded()) {
            fragmentManager.beginTransaction()
                    .add(R.id.fragment_container, myFragment, "3")
                    .hide(myFragment)
                    .commit();
        }
        // This must match the fragment left visible above, because switchFragment hides whatever
        // this field points to. A restored one keeps its hidden state.
        activeFragment = homeFragment; // 设定初始活动Fragment
        for (Fragment fragment : new Fragment[]{homeFragment, categoryFragment, myFragment}) {
            if (fragment.isAdded() && !fragment.isHidden()) activeFragment = fragment;
        }
    }

    /**
     * 隐藏当前 Fragment 并显示目标 Fragment。
     * @param fragmentToShow 需要显示的 Fragment。
     */
    private void switchFragment(Fragment fragmentToShow) {
        // Reselecting the current tab does nothing. When setSelectedItemId(nav_home) fires the
        // listener at startup, it hits this no-op.
        if (fragmentToShow != activeFragment) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.hide(activeFragment); // 隐藏当前的
            transaction.show(fragmentToShow); // 显示目标的
            transaction.commit();

            // 更新当前活动的 Fragment
            activeFragment = fragmentToShow;
        }
    }
}
