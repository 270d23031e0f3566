/*
 * Runs a two-tab screen where a radio group and a swipeable pager stay in step. Tapping a radio
 * button moves the pager, and each page change checks the matching button, whose change listener
 * then restyles both labels. Pages come from a state-saving fragment adapter: a post fragment at
 * position 0 and a doctor fragment at position 1. The inherited mBtnImg2 button is shown with a
 * write icon and opens the publish screen.
 */
package com.mirito.jzsz.ui.medic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import com.mirito.jzsz.R;
import com.mirito.jzsz.ui.BackActivity;

public class MedicInquiryActivity extends BackActivity {
	private static final String TAG = "MedicInquiryActivity";
	
	private RadioGroup mRgMedicInquiry;
	
    private RadioButton mRbPost;
    private RadioButton mRbDoctor;
    private ViewPager mMedicPager;
	private PageAdapter pageAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.medic_inquiry_activity);
        setTitle(R.string.title_medic_inquiry);
        // The order matters because setupPager uses mMedicPager, which initViews assigns, so
        // swapping these calls would throw a NullPointerException.
        initViews();
        setupPager();
    }
    
    private void setupPager() {
    	pageAdapter = new PageAdapter(getSupportFragmentManager());
    	mMedicPager.setAdapter(pageAdapter);
    	// Swipes reach the radio group only through this listener, so without it the highlighted
    	// tab would stay on the old page.
    	mMedicPager.setOnPageChangeListener(onPageChangeListener);
    }
    
    private void initViews(){
    	mRgMedicInquiry = (RadioGroup) findViewById(R.id.medic_inquiry_radiogroup);
    	mRbPost = (RadioButton) findViewById(R.id.medic_inquiry_post);
    	mRbDoctor = (RadioButton) findViewById(R.id.medic_good_doctor);
    	mMedicPager = (ViewPager) findViewById(R.id.medic_inquiry_pager);
    	mRgMedicInquiry.setOnCheckedChangeListener(onCheckedChangeListener);
    	// Clicks move the pager, while styling follows check changes. The loop ends because
    	// check() on an id that is already checked fires no change event.
    	mRbPost.setOnClickListener(onClick);
    	mRbDoctor.setOnClickListener(onClick);
    	
    	mBtnImg2.setVisibility(View.VISIBLE);
    	mBtnImg2.setImageResource(R.drawable.icon_write);
    	mBtnImg2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent =  new Intent(MedicInquiryActivity.this,PublishInquiryActivity.class);
				startActivity(intent);
			}
		});
    }
    
    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// Positions map to buttons as 0 to post and 1 to doctor, the same as in the onClick
			// switch and PageAdapter.getItem. Any other position leaves the check unchanged.
			if(position == 0)
				mRgMedicInquiry.check(R.id.medic_inquiry_post);
			else if(position == 1)
				mRgMedicInquiry.check(R.id.medic_good_doctor);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
	};
    
    OnCheckedChangeListener onCheckedChangeListener = new OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// The checked label grows to 18sp with an orange colour and the other drops to 14sp
			// black. For example, swiping to page 1 checks medic_good_doctor and runs the second
			// case.
			switch (checkedId) {
			case R.id.medic_inquiry_post:
				mRbPost.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				mRbPost.setTextColor(getResources().getColor(R.color.orange));
				mRbDoctor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				mRbDoctor.setTextColor(getResources().getColor(R.color.black));
				break;
			case R.id.medic_good_doctor:
				mRbPost.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
				mRbPost.setTextColor(getResources().getColor(R.color.black));
				mRbDoctor.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
				mRbDoctor.setTextColor(getResources().getColor(R.color.text_orange));
				break;
			}
		}
    };
    
    View.OnClickListener onClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.medic_inquiry_post:
				mMedicPager.setCurrentItem(0);
				break;
			case R.id.medic_good_doctor:
				mMedicPager.setCurrentItem(1);
				break;
			}
		}
	};
    
	/**
	 * The state adapter may destroy off-screen fragments and keep only their saved state, so
	 * getItem builds a new instance each time it is called.
	 */
	public class PageAdapter extends FragmentStatePagerAdapter {

		public PageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			if (position == 0) {
				return new MedicPostFragment();
			} else if(position == 1){
				return new MedicDoctorFragment();
			}
			// This is not reached while getCount returns 2, because the pager only asks for
			// positions 0 and 1.
			return null;
		}

		@Override
		public int getCount() {
			return 2;
		}
	}

}
