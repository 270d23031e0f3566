/*
 * Binds staff entries to list rows, reusing row views through a ViewHolder stored as each view's
 * tag. The hosting screen supplies the data, the service type used in detail URLs, and a mode.
 * Order mode shows a button that opens the staff detail page. Evaluate mode shows an evaluate
 * button that reports the row's item and position to a registered listener.
 */
package com.mirito.jzsz.ui.housekeep;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.AuntsInfo;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.utils.YLPrivateEncode;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AuntListAdapter extends BaseAdapter {

	/**
	 * Caches a row's child views so findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		ImageView head;
		TextView name;
		TextView age;
		TextView born;
		TextView tuijianzhishu;
		TextView price;
		ImageButton order;
		TextView id;
		ImageButton evaluate;
	}

	/**
	 * Null until setAuntsList is called; getCount then reports 0.
	 */
	private List<AuntsInfo> auntsList = null;
	private Context mContext;
	private int projectId = 0;
	/**
	 * Mode values for setMode; rows start in order mode.
	 */
	public static int MODE_ORDER=0;
	public static int MODE_EVALUATE=1;
	private int mode=MODE_ORDER;

	public AuntListAdapter(Context context) {
		mContext = context;
	}

	@Override
	public int getCount() {
		return auntsList != null ? auntsList.size() : 0;
	}

	/**
	 * Stored as given; the caller must call notifyDataSetChanged for the list to redraw.
	 */
	public void setAuntsList(List<AuntsInfo> auntslist) {
		this.auntsList = auntslist;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setProjectId(int projectId) {
		this.projectId = projectId;
	}

	@Override
	public Object getItem(int position) {
		// There is no bounds check, so the position must be below getCount.
		return auntsList != null ? auntsList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view with no holder tag is treated as new and inflated again.
		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(mContext, R.layout.aunt_list_item, null);
			holder = new ViewHolder();
			holder.head = (ImageView) convertView.findViewById(R.id.aunt_head);
			holder.name = (TextView) convertView.findViewById(R.id.aunt_name);
			holder.age = (TextView) convertView.findViewById(R.id.aunt_age);
			holder.born = (TextView) convertView.findViewById(R.id.aunt_born);
			holder.tuijianzhishu = (TextView) convertView.findViewById(R.id.tuijianzhishu);
			holder.price = (TextView) convertView.findViewById(R.id.aunt_price);
			holder.order = (ImageButton) convertView.findViewById(R.id.aunt_order);
			holder.id = (TextView) convertView.findViewById(R.id.aunt_id);
			holder.evaluate = (ImageButton) convertView.findViewById(R.id.aunt_evaluate);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final AuntsInfo item = (AuntsInfo) getItem(position);
		if (item != null) {
			holder.id.setText(mContext.getString(R.string.auntid, item.getStaffId()));
			// Gender "1" gets the 阿姨 suffix and the female default head, and "2" gets 师傅 and the
			// male head. Any other value leaves the name and image from the row's earlier bind.
			if ("1".equals(item.getGender())) {
				holder.name.setText(item.getFirstName()+"阿姨");
				holder.head.setImageResource(R.drawable.jz_default_head);
			}
			if ("2".equals(item.getGender())) {
				holder.name.setText(item.getFirstName()+"师傅");
				holder.head.setImageResource(R.drawable.jz_default_head_male);
			}
			if (StringKit.isNotEmpty(item.getPicture())) {
				// The stored picture value is encoded before it is used as the image load address.
				String pictureUrl = YLPrivateEncode.encode(item.getPicture());
				ImageLoader.getInstance().displayImage(pictureUrl,holder.head);
			} else {
				// Without a picture, cancelling any pending load stops an image requested for the
				// row's previous item from landing on this one.
				ImageLoader.getInstance().cancelDisplayTask(holder.head);
			}
			holder.age.setText(mContext.getString(R.string.aunt_age,item.getAge()));
			holder.born.setText(item.getSimpleBorn());
			// 推荐指数
			if (StringKit.isNotEmpty(item.getTuijianzhishu())) {
				holder.tuijianzhishu.setText(item.getTuijianzhishu());
			}else {
				holder.tuijianzhishu.setText("-");
			}

			// 参考价格
			String priceStr = "参考价格:&nbsp;<font color='#FC8262'>%s</font>";
			// The price fills the %s of the HTML template, which Html.fromHtml renders with the
			// non-breaking space and the font color.
			priceStr = String.format(priceStr, item.getPrice());
			holder.price.setText(Html.fromHtml(priceStr));

			// The listener is reattached on every bind because a recycled row may now show a
			// different item.
			holder.order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(parent.getContext(),AuntDetailWebActivity.class);
					intent.putExtra("EXTRA_WEBVIEW_URL",ServiceCenter.getAuntDetailUrl(projectId, item.getStaffId()));
					intent.putExtra("EXTRA_AUNT_INFO",item);
					parent.getContext().startActivity(intent);
				}
			});
			if (mode==MODE_ORDER) {
				holder.order.setVisibility(View.VISIBLE);
				if (item.isShifouzaigang() ) {
					holder.order.setBackgroundResource(R.drawable.jz_btn_zaigang);
					// setOnClickListener makes a view clickable, so disabling must come after it.
					// Staff flagged by isShifouzaigang get a different background and no click.
					holder.order.setClickable(false);
				}else {
					holder.order.setBackgroundResource(R.drawable.jz_btn_look);
					holder.order.setClickable(true);
				}
				holder.evaluate.setVisibility(View.GONE);
			}else {
				holder.order.setVisibility(View.GONE);
				if (item.isCommented()) {
					// INVISIBLE keeps the button's space, so the row layout does not shift once
					// the item is commented.
					holder.evaluate.setVisibility(View.INVISIBLE);
				}else {
					holder.evaluate.setVisibility(View.VISIBLE);
				}
				holder.evaluate.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						if (onEvaluateClickListener!=null) {
							// The adapter position is passed back so the activity can find the
							// same row when the evaluation returns.
							onEvaluateClickListener.onClick(item,position);
						}
					}
				});
			}
		}
		return convertView;
	}

	
	onEvaluateClickListener onEvaluateClickListener;
	public onEvaluateClickListener getOnEvaluateClickListener() {
		return onEvaluateClickListener;
	}

	public void setOnEvaluateClickListener(onEvaluateClickListener onEvaluateClickListener) {
		this.onEvaluateClickListener = onEvaluateClickListener;
	}

	/**
	 * Implemented by the hosting screen to start an evaluation for the tapped row.
	 */
	public interface onEvaluateClickListener{
		public void onClick(AuntsInfo aunt,int position);
	}
}
