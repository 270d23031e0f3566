/*
 * Shows the details of one district introduction passed in by the home screen: its name, its HTML
 * content in a `WebView` and a header pager holding at most one picture. If the extra is missing,
 * the error is logged and the views are left untouched.
 */
package com.mirito.jzsz.ui.community;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.IndexerView;
import com.mirito.jzsz.R;
import com.mirito.jzsz.adapter.CommunityInfoHeadAdapter;
import com.mirito.jzsz.bean.DistrictIntroduction;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.utils.Utils;
import com.mirito.jzsz.view.SuperViewPager;

import java.util.Arrays;
import java.util.List;

public class CommunityInfoActivity extends BackActivity{

  private static final String TAG = "CommnunityInfoActivity";
  
  private TextView mCommunityName;
  private WebView mCommunityContent;
  private DistrictIntroduction districtIntroduction;
  private String comnunityName;
  
  private SuperViewPager mCommunityInfoViewPager;
  private IndexerView mCommunityInfoIndexer;
  private CommunityInfoHeadAdapter mCommunityInfoHeadAdapter;
  private List<String> pictureUriList = null;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.community_information_activity);
      setTitle(R.string.title_community_information);
      // Set by `CommunityHomeActivity` only after its introduction task has succeeded.
      districtIntroduction = (DistrictIntroduction) getIntent().getSerializableExtra("EXTRA_DISTRICT_INTRODUCTION");
      if(districtIntroduction == null){
        Logger.e(TAG, "districtIntroduction is null");
      }else{
        getPictureList();
        initViews();
      }
  }

  // Only the first of the "%%"-separated small pictures is shown
  private void getPictureList(){
      comnunityName=districtIntroduction.getName();
      // An empty or null picture string leaves `pictureUriList` null, which later hides the
      // header; for example, "a%%b" gives a one-element list holding "a".
      if(StringKit.isNotEmpty(districtIntroduction.getSmallPictures())){
      String[] smallPictures = districtIntroduction.getSmallPictures().split("%%");
      String[] firstPicture={smallPictures[0]};
     pictureUriList=Arrays.asList(firstPicture);
      }
  }
  
  private void initViews(){
      
      mCommunityInfoViewPager=(SuperViewPager)findViewById(R.id.communityinfo_viewpager);
      mCommunityInfoIndexer=(IndexerView)findViewById(R.id.communityinfo_indexviewer);
      mCommunityName=(TextView)findViewById(R.id.community_name);
      mCommunityContent=(WebView)findViewById(R.id.community_content);
      // The content is passed through `Utils.covertLink` and then loaded as UTF-8 HTML with no
      // base URL, so relative links have nothing to resolve against.
      String convertedContent=Utils.covertLink(districtIntroduction.getContent());
      mCommunityContent.loadDataWithBaseURL(null, convertedContent, "text/html", "utf-8", null);
      mCommunityName.setText(comnunityName);
      // The pager, page listener and indexer are set up only when a picture exists; otherwise the
      // whole header container is removed from the layout.
      if(pictureUriList!=null&&pictureUriList.size()>0){
          mCommunityInfoHeadAdapter = new CommunityInfoHeadAdapter(this, pictureUriList);
          mCommunityInfoViewPager.setAdapter(mCommunityInfoHeadAdapter);
          mCommunityInfoViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
              
              @Override
              public void onPageSelected(int arg0) {
                  mCommunityInfoIndexer.setCurrentPosition(arg0);
              }
              
              @Override
              public void onPageScrolled(int arg0, float arg1, int arg2) {
              }
              
              @Override
              public void onPageScrollStateChanged(int arg0) {
              }
          });
          mCommunityInfoHeadAdapter.notifyDataSetChanged();
          // Resets the indexer with the picture count, here always 1, and 0.
          mCommunityInfoIndexer.initView(pictureUriList.size(), 0);
      }else{
          findViewById(R.id.communityinfo_container).setVisibility(View.GONE);
      } 
  }
    
}
