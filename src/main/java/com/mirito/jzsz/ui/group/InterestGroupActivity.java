/*
 * Hosts three pages in a ViewPager, InterestDynamicFragment, InterestClassificationFragment and
 * InterestMineFragment, behind a row of three tab headers. Tapping a header moves the pager, and
 * any page change restyles the headers through onPageSelected. Both paths call clearCheck first to
 * reset every header to 14sp black with its default icon, then highlight the chosen one at 18sp in
 * orange with its selected icon.
 */
package com.mirito.jzsz.ui.group;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirito.jzsz.R;
import com.mirito.jzsz.ui.BackActivity;

public class InterestGroupActivity extends BackActivity {

	private final String TAG = getClass().getSimpleName();

	private RelativeLayout mRlDynamic;
	private RelativeLayout mRlClassification;
	private RelativeLayout mRlMine;
	private TextView       mTvDynamic;
	private TextView       mTvClassification;
	private TextView       mTvMine;

	private PagerAdapter         adapter;
    private ViewPager            viewPager;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interest_group_activity);
		setTitle(R.string.home_xingququan);
		initView();
	}

	private void initView() {
		mRlDynamic = (RelativeLayout) this.findViewById(R.id.rl_dynamic);
		mTvDynamic = (TextView) this.findViewById(R.id.title_dynamic);
		mRlClassification = (RelativeLayout) this.findViewById(R.id.rl_classification);
		mTvClassification = (TextView) this.findViewById(R.id.title_classification);
		mRlMine = (RelativeLayout) this.findViewById(R.id.rl_mine);
		mTvMine = (TextView) this.findViewById(R.id.title_mine);

		viewPager = (ViewPager) this.findViewById(R.id.interest_group_pager);

		mRlDynamic.setOnClickListener(onClickListener);
		mRlClassification.setOnClickListener(onClickListener);
		mRlMine.setOnClickListener(onClickListener);

        viewPager.setOnPageChangeListener(onPageChangeListener);
		adapter = new PagerAdapter(getSupportFragmentManager());
        // With three pages, a limit of 2 keeps every page alive from any position, so switching
        // tabs does not recreate fragments or drop their loaded lists.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(adapter);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Resets all three headers so only the tapped one ends up highlighted.
			clearCheck();
			int id = v.getId();
			switch (id) {
			case R.id.rl_dynamic:
				mTvDynamic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				mTvDynamic.setTextColor(getResources().getColor(R.color.text_orange));
				mTvDynamic.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.dongtai_selected), null, null, null);
                // When the page actually changes, onPageSelected fires and applies the same
                // styling again; tapping the current tab restyles only here.
                viewPager.setCurrentItem(0);
				break;

			case R.id.rl_classification:
				mTvClassification.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				mTvClassification.setTextColor(getResources().getColor(R.color.text_orange));
				mTvClassification.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.fenlei_selected), null, null, null);
                viewPager.setCurrentItem(1);
				break;

			case R.id.rl_mine:
				mTvMine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				mTvMine.setTextColor(getResources().getColor(R.color.text_orange));
				mTvMine.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.wode_selected), null, null, null);
                viewPager.setCurrentItem(2);
				break;

			default:
				break;
			}
		}
	};

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener(){
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }
        @Override
        public void onPageSelected(int index) {
            // Runs for swipes and for setCurrentItem from header taps; indices follow getItem's
            // order, 0 dynamic, 1 classification, 2 mine.
            clearCheck();
            switch (index) {
                case 0:
                    mTvDynamic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    mTvDynamic.setTextColor(getResources().getColor(R.color.text_orange));
                    mTvDynamic.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.dongtai_selected), null, null, null);
                    break;

                case 1:
                    mTvClassification.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    mTvClassification.setTextColor(getResources().getColor(R.color.text_orange));
                    mTvClassification.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.fenlei_selected), null, null, null);
                    break;

                case 2:
                    mTvMine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    mTvMine.setTextColor(getResources().getColor(R.color.text_orange));
                    mTvMine.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.wode_selected), null, null, null);
                    break;

                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

	/**
	 * Default look for every header; both selection paths call this before highlighting one.
	 */
	private void clearCheck() {
		mTvDynamic.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mTvDynamic.setTextColor(getResources().getColor(R.color.black));
		mTvDynamic.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.dongtai_default), null, null, null);

		mTvClassification.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mTvClassification.setTextColor(getResources().getColor(R.color.black));
		mTvClassification.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.fenlei_default), null, null, null);

		mTvMine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mTvMine.setTextColor(getResources().getColor(R.color.black));
		mTvMine.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.wode_default), null, null, null);
	}

	/**
	 * FragmentStatePagerAdapter may drop a page's fragment and later ask getItem for a new one, so
	 * a rebuilt page starts from a fresh fragment.
	 */
	public class PagerAdapter extends FragmentStatePagerAdapter {

		public PagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Positions outside 0 to 2 would give null; getCount keeps the pager to those three.
			Fragment fragment = null;
			if (position == 0) {
				fragment = new InterestDynamicFragment();
			} else if (position == 1) {
				fragment = new InterestClassificationFragment();
			} else if (position == 2) {
				fragment = new InterestMineFragment();
			}
			return fragment;
		}

		@Override
		public int getCount() {
			// 有几个fragment
			return 3;
		}
	}

}
