/*
 * Displays the Coupon passed in the "EXTRA_COUPON_ITEM" extra, the key CouponListFragment uses,
 * with its icon, name, code and a shortened got-at time. Tapping the name runs GetSJDetails, which
 * fetches the coupon's merchant by its sjId and opens MerchantDetailActivity with the first
 * merchant returned.
 */
package com.mirito.jzsz.ui.group;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Coupon;
import com.mirito.jzsz.bean.Merchant;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.GroupServiceCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.xml.XmlParseException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 说明：优惠券详情
 */
public class CouponDetailActivity extends BackActivity{

    private final String TAG = getClass().getSimpleName();

    private ImageView mIvIcon;
    private TextView mTvName;
    private TextView mTvCode;
    private TextView mTvDate;

    private String userId;
    private Coupon coupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coupon_detail_activity);
        setTitle(R.string.title_coupon_detail);
        initView();
        loadData();
    }

    private void initView(){
        mIvIcon = (ImageView) findViewById(R.id.coupon_icon);
        mTvName = (TextView) findViewById(R.id.coupon_name);
        mTvCode = (TextView) findViewById(R.id.coupon_code);
        mTvDate = (TextView) findViewById(R.id.coupon_date);
    }

    private void loadData(){
        userId = UserDataCenter.getInstance().getUserId(this);
        // Without the extra, coupon is null: the views stay blank and no click listener is set, so
        // GetSJDetails never runs without a coupon.
        coupon = (Coupon) getIntent().getSerializableExtra("EXTRA_COUPON_ITEM");
        if (coupon!=null){
            String url = coupon.getIconPicture();
            if (StringKit.isNotEmpty(url))
                ImageLoader.getInstance().displayImage(url, mIvIcon);
            mTvName.setText(coupon.getCouponName());
            mTvCode.setText(coupon.getCouponCode());
            String gotAt = coupon.getGotAt();
            // Keeps at most the first 16 characters; for example, a 19-character value is cut to
            // 16. Empty or shorter values are shown as they are.
            if (StringKit.isNotEmpty(gotAt) && gotAt.length()>16){
                gotAt = gotAt.substring(0,16);
            }
            mTvDate.setText(gotAt);

            mTvName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new GetSJDetails().execute();
                }
            });
        }
    }

    class GetSJDetails extends AsyncTask<Void, Void, YLResult<List<Merchant>>>{

        @Override
        protected YLResult<List<Merchant>> doInBackground(Void... params) {
            YLResult<List<Merchant>> result = null;
            try {
                // coupon is read on the worker thread, but it is set only once in loadData, before
                // the listener that starts this task exists.
                result = GroupServiceCenter.getSJDetails(userId, coupon.getSjId());
            } catch (XmlParseException e) {
                Logger.e(TAG, e.toString(), e);
            }
            return result;
        }

        @Override
        protected void onPostExecute(YLResult<List<Merchant>> result) {
            super.onPostExecute(result);
            hideProgressDialog();
            if (result != null) {
                if (result.isRequestSuccess()) {
                    // A successful response with no merchants does nothing: no screen opens and no
                    // toast is shown.
                    if (result.getObject()!=null && result.getObject().size()>0){
                        Intent intent = new Intent(CouponDetailActivity.this,MerchantDetailActivity.class);
                        intent.putExtra("EXTRA_MERCHANT_ITEM", result.getObject().get(0));
                        startActivity(intent);
                    }
                } else if (StringKit.isNotEmpty(result.getResultMessage())) {
                    MyToast.show(result.getResultMessage());
                }
            } else {
                MyToast.show(R.string.msg_network_fail);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }
    }
}
