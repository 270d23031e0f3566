/*
 * Shows one merchant activity (images, prices, remaining stock, status, merchant contact) and lets
 * a logged-in user claim it or share it. The activity and merchant arrive as serializable intent
 * extras; refreshView copies them into the views. onResume reads the user id once the user is
 * logged in, loads the user's phone, and starts GetSJHDDetails, which replaces merchantActivity
 * with the server copy and redraws. Tapping the claim button needs both a login and a bound phone
 * before JoinSJHD runs; a successful claim disables the button and fetches the details again so
 * the counts update.
 */
package com.mirito.jzsz.ui.group;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.Coupon;
import com.mirito.jzsz.bean.Merchant;
import com.mirito.jzsz.bean.MerchantActivity;
import com.mirito.jzsz.bean.User;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.GroupServiceCenter;
import com.mirito.jzsz.dc.BaseDataCenter;
import com.mirito.jzsz.dc.UserDataCenter;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.ui.ShowPictureActivity;
import com.mirito.jzsz.ui.UserLoginActivity;
import com.mirito.jzsz.ui.user.UpdateOrBindingPhoneActivity;
import com.mirito.jzsz.utils.Utils;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.mirito.jzsz.view.NoScrollGridView;
import com.mirito.jzsz.xml.XmlParseException;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 商家活动根据id查询活动详情
 * 
 * 
 */
public class MerchantActivityDetailActivity extends BackActivity {

  /**
   * Log tag for the two background tasks; it takes the runtime class name, so a subclass would log
   * under its own name.
   */
  private final String TAG = getClass().getSimpleName();

  private ImageView mIvIcon;
  private NoScrollGridView pluralImages;
  private TextView mTvName;
  private TextView mTvPriceSales;
  private TextView mTvPrice;
  private TextView mTvSum;
  private TextView mTvRemain;
  private TextView mTvStatus;
  private Button mBtnGet;
  private ImageView mIvSellOut;
  private TextView mTvMerchantName;
  private RatingBar mRbZh;
  private TextView mTvZh;
  private TextView mTvAddress;
  private TextView mTvPhone;
  private TextView mTvNeedKnow;
  private TextView mTvProductDesc;
  private TextView mTvJFCost;
  private TextView mTvJf;

  /**
   * Merchant passed in by the caller; refreshView and the click handlers read it without a null
   * check, so the extra must be present.
   */
  private Merchant merchant;
  /**
   * Current activity data. It starts as the intent extra and is replaced by the first item of each
   * successful GetSJHDDetails result.
   */
  private MerchantActivity merchantActivity;

  /**
   * Stays null until onResume finds a logged-in user. Both server requests send it, and onResume
   * tests it to make sure that setup happens once.
   */
  private String userId;
  /**
   * Filled from the user record. An empty value makes the claim button open phone binding instead
   * of sending a join request.
   */
  private String userPhone;

  /**
   * Data used to build the share link; it is set wherever merchantActivity is set, so the two
   * always refer to the same object.
   */
  private MerchantActivity shareMerchantActivity = null;

  /**
   * Template whose two %s slots take the activity's getSjId() and getHdId(), in that order.
   */
  private static final String URL_SHARE =
      "http://app.example:8787/app_views/share/buActivity?sjID=%s&hdID=%s";


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // initView must run before loadData because refreshView writes into the views it looks up; the
    // share button is wired last.
    super.onCreate(savedInstanceState);
    setContentView(R.layout.merchant_activity_detail_activity);
    setTitle(R.string.title_activity_detail);
    initView();
    loadData();
    initShareButton();
  }

  private void initView() {
    mIvIcon = (ImageView) findViewById(R.id.activity_icon);
    pluralImages = (NoScrollGridView) findViewById(R.id.activity_icon_plural);
    mTvName = (TextView) findViewById(R.id.activity_name);
    mTvPriceSales = (TextView) findViewById(R.id.price_sales);
    mTvPrice = (TextView) findViewById(R.id.price);
    mTvJFCost = (TextView) findViewById(R.id.jfcost);
    mTvJf = (TextView) findViewById(R.id.jf);
    mTvSum = (TextView) findViewById(R.id.activity_sum);
    mTvRemain = (TextView) findViewById(R.id.activity_remain);
    mBtnGet = (Button) findViewById(R.id.btn_get);
    mTvStatus = (TextView) findViewById(R.id.activity_status);
    mIvSellOut = (ImageView) findViewById(R.id.sell_out);
    mTvMerchantName = (TextView) findViewById(R.id.merchant_name);
    mRbZh = (RatingBar) findViewById(R.id.grade_zh_rating);
    mTvZh = (TextView) findViewById(R.id.grade_zh_stars);
    mTvAddress = (TextView) findViewById(R.id.merchant_address);
    mTvPhone = (TextView) findViewById(R.id.merchant_phone);
    mTvNeedKnow = (TextView) findViewById(R.id.need_know);
    mTvProductDesc = (TextView) findViewById(R.id.product_desc);
  }

  /**
   * Reads both extras. If the activity extra is missing, nothing is drawn and no request is made,
   * so the screen stays as the layout left it.
   */
  private void loadData() {
    merchantActivity =
        (MerchantActivity) getIntent().getSerializableExtra("EXTRA_MERCHANT_ACTIVITY_ITEM");
    merchant = (Merchant) getIntent().getSerializableExtra("EXTRA_MERCHANT_ITEM");

    shareMerchantActivity = merchantActivity;

    if (merchantActivity != null) {
      refreshView();
      // Details are fetched again only when userId is already set, because the request sends it to
      // the server. On a first start it is not set yet; onResume fetches them once it is.
      if (StringKit.isNotEmpty(userId))
        new GetSJHDDetails().execute();
    }
  }

  /**
   * mBtnImg1 comes from BackActivity. The click only does something once shareMerchantActivity is
   * non-null.
   */
  private void initShareButton() {
    mBtnImg1.setVisibility(View.VISIBLE);
    mBtnImg1.setImageResource(R.drawable.icon_head_share);
    mBtnImg1.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (shareMerchantActivity != null) {
          // The description repeats refreshView's price formatting, e.g. sale price "12.00"
          // becomes "￥12" and market price "99.9" becomes " 市场价￥99". A parse failure is swallowed,
          // so descri keeps whatever was built before it.
          String descri = "";
          try {
            if (StringKit.isNotEmpty(merchantActivity.getPriceSales())) {
              String price = merchantActivity.getPriceSales();
              float temp = Float.parseFloat(price);
              if (temp - (int) temp == 0)
                price = String.valueOf((int) temp);
              descri += "￥" + price;
            }
            if (StringKit.isNotEmpty(merchantActivity.getPrice())) {
              String price = merchantActivity.getPrice();
              if (merchantActivity.getPrice().contains(".")) {
                int dot = merchantActivity.getPrice().indexOf(".");
                price = merchantActivity.getPrice().substring(0, dot);
              }
              descri += " 市场价￥" + price;
            }
          } catch (Exception e) {}
          String shareUri =
              String.format(URL_SHARE, shareMerchantActivity.getSjId(), shareMerchantActivity
                  .getHdId());
          // The shared text is the price description, the merchant title and the link, separated
          // by spaces; the link is also passed on its own.
          Utils.showUrlShare(shareMerchantActivity.getName(), descri + " " + merchant.getTitle()
              + " " + shareUri, false, null, shareUri, MerchantActivityDetailActivity.this);
        }
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on the first resume after a login, including the first start when the user is already
    // logged in. After that userId is set, so returning to the screen does not reload.
    if (StringKit.isEmpty(userId) && UserDataCenter.getInstance().isUserLogin(this)) {
      userId = UserDataCenter.getInstance().getUserId(this);
      // This user's details (what is left to get, the stock) replace those passed in.
      if (merchantActivity != null)
        new GetSJHDDetails().execute();
      // Fetches the user record only to learn the bound phone number; a failure leaves userPhone
      // empty.
      UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {

        @Override
        public void onPreExecute() {
          showProgress();
        }

        @Override
        public void onPostExecute(YLResult<User> result) {
          hideProgress();
          if (result != null) {
            if (result.isRequestSuccess())
              userPhone = result.getObject().getPhone();
            else if (StringKit.isNotEmpty(result.getResultMessage()))
              MyToast.show(result.getResultMessage());
          } else {
            MyToast.show(R.string.msg_network_fail);
          }
        }
      }, MerchantActivityDetailActivity.this);
    }
  }

  /**
   * Redraws every view from merchantActivity and merchant. It runs on load and after each details
   * refresh, and it re-attaches the click listeners each time.
   */
  private void refreshView() {
    if (merchantActivity != null) {
      String[] images = null;
      if (StringKit.isNotEmpty(merchantActivity.getSmallPictures())) {
        // Picture lists are single strings joined by "%%"; the number of small pictures decides
        // between one ImageView and the grid.
        images = merchantActivity.getSmallPictures().split("%%");
      }
      if (images != null && images.length > 0) {
        if (images.length == 1) {// 单张图片
          mIvIcon.setVisibility(View.VISIBLE);
          pluralImages.setVisibility(View.GONE);
          String url = YLPrivateEncode.encode(images[0]);
          ImageLoader.getInstance().displayImage(url, mIvIcon);
          mIvIcon.setOnClickListener(onClickListener);
        } else {// 多张图片
          mIvIcon.setVisibility(View.GONE);
          pluralImages.setVisibility(View.VISIBLE);
          pluralImages.setAdapter(new MerchantActivityImagesAdapter(this, merchantActivity));
          pluralImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
              // The tapped grid position indexes the large-picture list, so both lists must use
              // the same order.
              String[] imagesAll = merchantActivity.getLargePictures().split("%%");
              goToShowPictures(imagesAll, position);
            }
          });
        }
      } else {
        mIvIcon.setVisibility(View.GONE);
        pluralImages.setVisibility(View.GONE);
      }
      mTvName.setText(merchantActivity.getName());
      if (StringKit.isNotEmpty(merchantActivity.getPriceSales())) {
        String price = merchantActivity.getPriceSales();
        // Whole-number prices lose their decimals: "12.00" parses to 12.0, 12.0 - 12 == 0, and the
        // text becomes "12". "12.50" is shown as given. A non-numeric value throws here.
        float temp = Float.parseFloat(price);
        if (temp - (int) temp == 0)
          price = String.valueOf((int) temp);
        mTvPriceSales.setText("￥" + price);
      }
      if (StringKit.isNotEmpty(merchantActivity.getPrice())) {
        String price = merchantActivity.getPrice();
        // The market price is cut at the first dot rather than rounded, e.g. "99.9" shows as "99".
        if (merchantActivity.getPrice().contains(".")) {
          int dot = merchantActivity.getPrice().indexOf(".");
          price = merchantActivity.getPrice().substring(0, dot);
        }
        mTvPrice.setText("市场价￥" + price);
        mTvPrice.setPaintFlags(mTvPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG); // 中间横线
      }
      mTvSum.setText("限量" + merchantActivity.getHowManyCanJoin() + "份");
      // Remaining stock is clamped at zero, e.g. 100 allowed and 103 joined gives -3, which is
      // shown as 0.
      int remainCount = merchantActivity.getHowManyCanJoin() - merchantActivity.getAlreadyJoined();
      if (remainCount < 0)
        remainCount = 0;
      String remain =
          String.format(
              "<font color='#989898'>剩余</font><font color='#FC8262'>%d</font><font color='#989898'>份</font>",
              remainCount);
      mTvRemain.setText(Html.fromHtml(remain));
      if (merchantActivity.getType() == 1) {
        mBtnGet.setText("立即领取");
      } else {// 试用
        mBtnGet.setText("申请试用");
      }

      // The button is enabled only while status is 1 and stock remains. A getMaxGet() of zero or
      // less means this user has no claims left, so the label changes and the button stays
      // disabled.
      if (merchantActivity.getStatus() == 1 && remainCount > 0) {
        if (merchantActivity.getMaxGet() <= 0) {
          mBtnGet.setText("我已抢过");
          mBtnGet.setEnabled(false);
        } else {
          mBtnGet.setEnabled(true);
        }
      } else {
        mBtnGet.setEnabled(false);
      }
      String status = "";
      // Status 0, 1 and 2 map to a label; any other value leaves it empty, and only the times are
      // shown.
      if (merchantActivity.getStatus() == 0) {
        status = "未开始";
      } else if (merchantActivity.getStatus() == 1) {
        status = "进行中";
      } else if (merchantActivity.getStatus() == 2) {
        status = "已结束";
      }

      String startJoinTime = merchantActivity.getStartJoinTime();
      // Times longer than 16 characters are cut to 16 and hyphens become slashes. The end time
      // also drops its first five characters, which leaves 11.
      if (StringKit.isNotEmpty(startJoinTime) && startJoinTime.length() > 16) {
        startJoinTime = startJoinTime.substring(0, 16).replaceAll("-", "/");
      }
      String endJoinTime = merchantActivity.getEndJoinTime();
      if (StringKit.isNotEmpty(endJoinTime) && endJoinTime.length() > 16) {
        endJoinTime = endJoinTime.substring(0, 16).replaceAll("-", "/").substring(5, 16);
      }
      mTvStatus.setText(status + " " + startJoinTime + " - " + endJoinTime);
      // The merchant grade is halved for the rating bar, while the text next to it shows the
      // unhalved value. Both are passed through Utils.getFloatRound with 10.
      mRbZh.setRating(Utils.getFloatRound(Double.valueOf(merchant.getGradeZh()) / 2.0, 10));
      mTvZh.setText(String.valueOf(Utils.getFloatRound(
          Double.valueOf(merchant.getGradeZh()).doubleValue(), 10)));
      // Uses the unclamped difference, so the sold-out badge shows when joined is greater than or
      // equal to the limit.
      if (merchantActivity.getHowManyCanJoin() - merchantActivity.getAlreadyJoined() <= 0) {
        mIvSellOut.setVisibility(View.VISIBLE);
      } else {
        mIvSellOut.setVisibility(View.INVISIBLE);
      }
      mTvMerchantName.setText(merchant.getTitle());
      mTvAddress.setText(merchant.getFullAddress());
      if (StringKit.isNotEmpty(merchant.getPhone())) {
        String phones = merchant.getPhone();
        if (StringKit.isNotEmpty(phones)) {
          // Stored numbers are "%%"-separated; they are joined with commas here and split again in
          // the phone dialog.
          phones = phones.replaceAll("%%", ", ");
        }
        mTvPhone.setText(phones);
      }
      if (StringKit.isNotEmpty(merchantActivity.getRemark())) {
        mTvNeedKnow.setText(merchantActivity.getRemark());
      }
      if (StringKit.isNotEmpty(merchantActivity.getDescription())) {
        mTvProductDesc.setText(merchantActivity.getDescription());
      }
      mTvMerchantName.setOnClickListener(onClickListener);
      mTvPhone.setOnClickListener(onClickListener);
      mTvAddress.setOnClickListener(onClickListener);
      mBtnGet.setOnClickListener(onClickListener);
      // For points-priced activities the points cost is shown, and the price view is rewritten to
      // the truncated market price without the label.
      if (merchantActivity.getJfCost() > 0) {
        mTvJFCost.setVisibility(View.VISIBLE);
        mTvJf.setVisibility(View.VISIBLE);
        mTvJFCost.setText(String.valueOf(merchantActivity.getJfCost()));
        mTvJf.setText("积分");
        if (StringKit.isNotEmpty(merchantActivity.getPrice())) {
          String price = merchantActivity.getPrice();
          if (merchantActivity.getPrice().contains(".")) {
            int dot = merchantActivity.getPrice().indexOf(".");
            price = merchantActivity.getPrice().substring(0, dot);
          }
          mTvPrice.setText(price);
        }
      } else {
        mTvJFCost.setVisibility(View.GONE);
        mTvJf.setVisibility(View.GONE);
      }
    }
  }

  /**
   * One listener serves the single image, the claim button, the merchant name, address and phone;
   * any case that sets intent is started after the switch.
   */
  View.OnClickListener onClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      Intent intent = null;
      switch (v.getId()) {
        case R.id.activity_icon:
          // 显示多张大图
          String[] images = merchantActivity.getLargePictures().split("%%");
          intent = new Intent(MerchantActivityDetailActivity.this, ShowPictureActivity.class);
          intent.putExtra("EXTRA_PAPER_IMG_LIST", images);
          intent.putExtra("EXTRA_PICTURE_POSITION", 0);
          break;
        case R.id.btn_get:
          // Not logged in leads to the login screen. Logged in without a phone opens binding for a
          // result, so onActivityResult can reload the phone.
          if (UserDataCenter.getInstance().isUserLogin(
              MerchantActivityDetailActivity.this)) {
            if (StringKit.isNotEmpty(userPhone)) {
              // A claim that costs points is confirmed before the join request is sent.
              if (merchantActivity.getJfCost() > 0) {
                new AlertDialog.Builder(MerchantActivityDetailActivity.this)
                    .setTitle("积分兑换提示")
                    .setMessage(
                        getString(R.string.get_coupon_jf,
                            String.valueOf(merchantActivity.getJfCost())))
                    .setPositiveButton("兑换", new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int whichButton) {
                        new JoinSJHD().execute();
                      }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                      public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.cancel();
                      }
                    }).show();
              } else {
                new JoinSJHD().execute();
              }
            } else {
              Intent bindIntent =
                  new Intent(
                      MerchantActivityDetailActivity.this, UpdateOrBindingPhoneActivity.class);
              bindIntent.putExtra("EXTRA_IS_FROM_AFFORDABLE_GROUP", true);
              startActivityForResult(bindIntent, REQUEST_CODE_BINDING_PHONE);
            }
          } else {
            intent = new Intent(MerchantActivityDetailActivity.this, UserLoginActivity.class);
          }
          break;
        case R.id.merchant_name:
          intent = new Intent(MerchantActivityDetailActivity.this, MerchantDetailActivity.class);
          intent.putExtra("EXTRA_MERCHANT_ITEM", merchant);
          break;
        case R.id.merchant_address:
          intent = new Intent(MerchantActivityDetailActivity.this, MerchantMapInfoActivity.class);
          intent.putExtra("EXTRA_MERCHANT_ITEM", merchant);
          break;
        case R.id.merchant_phone:
          if (StringKit.isNotEmpty(merchant.getPhone())) {
            // Each stored number becomes one dialog item, and the chosen one is dialled directly
            // with ACTION_CALL.
            final String[] phones = merchant.getPhone().split("%%");
            new AlertDialog.Builder(MerchantActivityDetailActivity.this)
                .setTitle("拨打电话")
                .setItems(phones, new DialogInterface.OnClickListener() {
                  public void onClick(DialogInterface dialog, int which) {
                    String number = phones[which];
                    Intent intent =
                        new Intent(Intent.ACTION_CALL, Uri.parse("tel://" + number));
                    startActivity(intent);
                  }
                }).setNegativeButton(android.R.string.cancel, null).show();
          }
          break;

        default:
          break;
      }
      if (intent != null)
        startActivity(intent);
    }
  };

  private void goToShowPictures(String[] images, int poistion) {
    Intent newIntent = new Intent(this, ShowPictureActivity.class);
    newIntent.putExtra("EXTRA_PAPER_IMG_LIST", images);
    newIntent.putExtra("EXTRA_PICTURE_POSITION", poistion);
    startActivity(newIntent);
  }

  /**
   * Identifies the phone-binding screen's result in onActivityResult.
   */
  private final int REQUEST_CODE_BINDING_PHONE = 803;

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful binding reloads the user, so the next claim tap finds userPhone set.
    if (requestCode == REQUEST_CODE_BINDING_PHONE && RESULT_OK == resultCode) {
      UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {
        @Override
        public void onPreExecute() {
          showProgress();
        }

        @Override
        public void onPostExecute(YLResult<User> result) {
          hideProgress();
          if (result != null) {
            if (result.isRequestSuccess())
              userPhone = result.getObject().getPhone();
            else if (StringKit.isNotEmpty(result.getResultMessage()))
              MyToast.show(result.getResultMessage());
          } else
            MyToast.show(R.string.msg_network_fail);
        }
      }, MerchantActivityDetailActivity.this);
    }
  }

  /**
   * Sends the join request for the current activity. A parse error is logged and becomes a null
   * result, which is reported like a network failure.
   */
  class JoinSJHD extends AsyncTask<Void, Void, YLResult<List<Coupon>>> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      showProgressDialog();
    }

    @Override
    protected YLResult<List<Coupon>> doInBackground(Void... params) {
      YLResult<List<Coupon>> ylResult = null;
      try {
        ylResult = GroupServiceCenter.joinSJHD(userId, merchantActivity.getHdId());
      } catch (XmlParseException e) {
        Logger.e(TAG, e.toString(), e);
      }
      return ylResult;
    }

    @Override
    protected void onPostExecute(final YLResult<List<Coupon>> result) {
      super.onPostExecute(result);
      hideProgressDialog();
      if (result != null) {
        // Success needs a non-empty coupon list; only the first coupon's code appears in the
        // dialog.
        if (result.isRequestSuccess() && result.getObject() != null && result.getObject().size() > 0) {
          new AlertDialog.Builder(MerchantActivityDetailActivity.this)
              .setTitle("抢券成功")
              .setMessage(
                  getString(R.string.get_coupon_successful,
                      result.getObject().get(0).getCouponCode()))
              .setPositiveButton("查看", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                  Intent intent = new Intent(MerchantActivityDetailActivity.this, MyAffordableGroupActivity.class);
                  startActivity(intent);
                }
              })
              .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                  dialog.cancel();
                }
              }).show();
          // Disables the button right away, then reloads the details so stock and remaining claims
          // come from the server.
          mBtnGet.setEnabled(false);
          new GetSJHDDetails().execute();
        } else if (StringKit.isNotEmpty(result.getResultMessage())) {
          // For this one server message the user record is fetched to show the current points
          // balance; any other message is shown as is.
          if (result.getResultMessage().equals("积分不足")) {
            UserDataCenter.getInstance().get(new BaseDataCenter.OnDataLoadListener<YLResult<User>>() {
              @Override
              public void onPreExecute() {
                showProgressDialog();
              }

              @Override
              public void onPostExecute(YLResult<User> result) {
                hideProgressDialog();
                if (result != null) {
                  if (result.isRequestSuccess()) {
                    int jf = result.getObject().getJf();
                    MyToast.show("积分余额不足，您只有" + String.valueOf(jf) + "积分");
                  } else if (StringKit.isNotEmpty(result.getResultMessage()))
                    MyToast.show(result.getResultMessage());
                } else {
                  MyToast.show(R.string.network_failed);
                }
              }
            }, true, MerchantActivityDetailActivity.this);
          } else {
            MyToast.show(result.getResultMessage());
          }
        }
      } else {
        MyToast.show(R.string.msg_network_fail);
      }
    }
  }

  /**
   * Fetches the activity for the current user, merchant and activity ids. Only the first returned
   * item is used, and it replaces the local copy before refreshView redraws.
   */
  class GetSJHDDetails extends AsyncTask<Void, Void, YLResult<List<MerchantActivity>>> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      showProgress();
    }

    @Override
    protected YLResult<List<MerchantActivity>> doInBackground(Void... params) {
      YLResult<List<MerchantActivity>> ylResult = null;
      try {
        ylResult =
            GroupServiceCenter.getSJHDDetails(userId, merchantActivity.getSjId(), merchantActivity.getHdId());
      } catch (XmlParseException e) {
        Logger.e(TAG, e.toString(), e);
      }
      return ylResult;
    }

    @Override
    protected void onPostExecute(final YLResult<List<MerchantActivity>> result) {
      super.onPostExecute(result);
      hideProgress();
      if (result != null) {
        // An empty or failed result with no message leaves the screen as it was and shows nothing.
        if (result.isRequestSuccess() && result.getObject() != null && result.getObject().size() > 0) {
          merchantActivity = result.getObject().get(0);
          shareMerchantActivity = merchantActivity;
          refreshView();
        } else if (StringKit.isNotEmpty(result.getResultMessage())) {
          MyToast.show(result.getResultMessage());
        }
      } else {
        MyToast.show(R.string.msg_network_fail);
      }
    }
  }
}
