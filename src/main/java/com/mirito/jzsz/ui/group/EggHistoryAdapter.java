/*
 * Renders each EggDetail as a list row showing the award name, a status flag, the break and expiry
 * times, an optional code and an expandable remark. Rows are recycled through a ViewHolder kept as
 * the view's tag. The item type selects which fields show, the status selects the flag image, and
 * isShowRemark selects the arrow icon and whether the remark shows. The adapter never changes
 * isShowRemark itself. A click on the introduction is passed to the registered onClickShowRemark
 * listener, which must update the item and call notifyDataSetChanged.
 */
package com.mirito.jzsz.ui.group;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnelio.framework.kit.StringKit;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.EggDetail;

import java.util.List;

/**
 * 我的金蛋：领奖历史纪录adapter
 * 
 */
public class EggHistoryAdapter extends BaseAdapter {
    /**
     * Null until setEggDetailList is called, which makes getCount report 0 rows.
     */
    private List<EggDetail> eggDetailList;
    private Context context;

    onClickShowRemark onClickShowRemark;

    public EggHistoryAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does not refresh the list; callers follow it with notifyDataSetChanged.
     */
    public void setEggDetailList(List<EggDetail> eggDetailList) {
        this.eggDetailList = eggDetailList;
    }

    @Override
    public int getCount() {
        return eggDetailList == null ? 0 : eggDetailList.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns null when no list is set; otherwise arg0 must be within the list's size.
        return eggDetailList == null ? null : eggDetailList.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        // The row position is used as the id.
        return arg0;
    }

    @Override
    public View getView(final int index, View arg1, ViewGroup arg2) {
        ViewHolder holder = null;
        // A recycled view keeps whatever an earlier item set, so every visibility, text and image
        // below is assigned on each bind, whichever branch ran.
        if (arg1 == null) {
            holder = new ViewHolder();
            arg1 = LayoutInflater.from(context).inflate(R.layout.egg_history_item, null);
            holder.name = (TextView) arg1.findViewById(R.id.award_name);
            holder.flag = (ImageView) arg1.findViewById(R.id.award_flag);
            holder.breakTime = (TextView) arg1.findViewById(R.id.break_egg_time);
            holder.expireTime = (TextView) arg1.findViewById(R.id.award_expire_time);
            holder.introduction = (TextView) arg1.findViewById(R.id.award_introduction);

            holder.remark = (TextView) arg1.findViewById(R.id.award_remark);
            holder.code = (TextView) arg1.findViewById(R.id.code);
            arg1.setTag(holder);
        } else {
            holder = (ViewHolder) arg1.getTag();
        }

        final EggDetail item = (EggDetail) getItem(index);
        if (item != null) {
            holder.name.setText(item.getName());

            // Type 0 replaces the name with the not-won text, hides the flag and makes the expiry
            // time invisible while keeping its space; any other type shows all three.
            if (item.getType() == 0) {
                holder.flag.setVisibility(View.GONE);
                holder.introduction.setVisibility(View.INVISIBLE);
                holder.name.setText("未中奖");
                holder.expireTime.setVisibility(View.INVISIBLE);
            } else {
                holder.flag.setVisibility(View.VISIBLE);
                holder.introduction.setVisibility(View.VISIBLE);
                holder.expireTime.setVisibility(View.VISIBLE);
            }

            // Only type 2 shows a code, formatted through the R.string.code pattern.
            if (item.getType() == 2) {
                holder.code.setVisibility(View.VISIBLE);
                holder.code.setText(context.getString(R.string.code, item.getCode()));
            } else {
                holder.code.setVisibility(View.GONE);
            }
            holder.breakTime.setText(context.getString(R.string.break_egg_time, item.getSimpleGotAt()));
            holder.expireTime.setText(context.getString(R.string.award_expire_time, item.getSimpleExpiredAt()));

            // Status 0 and 1 each select their own flag image, and any other value falls through
            // to the third.
            if (item.getStatus() == 0) {
                holder.flag.setImageResource(R.drawable.mark_lingqu_no);
            } else if (item.getStatus() == 1) {
                holder.flag.setImageResource(R.drawable.mark_lingqu);
            } else {
                holder.flag.setImageResource(R.drawable.mark_guoqi);
            }

            // An expanded remark shows the up arrow; a collapsed one shows the down arrow and
            // hides the remark.
            if (item.isShowRemark()) {
                holder.introduction.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        context.getResources().getDrawable(R.drawable.icon_award_up), null);
                holder.remark.setText(item.getRemark());
                holder.remark.setVisibility(View.VISIBLE);
            } else {
                holder.introduction.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        context.getResources().getDrawable(R.drawable.icon_award_down), null);
                holder.remark.setVisibility(View.GONE);
            }

            // Overrides the type-based visibility set above: an empty remark hides the
            // introduction even for a winning type, and a type 0 row with a remark still shows it.
            if (StringKit.isNotEmpty(item.getRemark())) {
                holder.introduction.setVisibility(View.VISIBLE);
            } else {
                holder.introduction.setVisibility(View.GONE);
            }
            // The listener is rebuilt on every bind, so a recycled view reports its current
            // position and item.
            final int position = index;
            holder.introduction.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // With no listener registered, taps on the introduction do nothing.
                    if (onClickShowRemark != null) {
                        onClickShowRemark.showRemark(position, item);
                    }
                }
            });

        }
        return arg1;
    }

    class ViewHolder {
        ImageView flag;
        TextView breakTime;
        TextView expireTime;
        TextView introduction;
        TextView name;
        TextView remark;
        TextView code;
    }

    /**
     * 显示详细信息
     * 
     */
    public static interface onClickShowRemark {
        /**
         * Receives the position and item as they were when the row was last bound.
         */
        public void showRemark(int index, EggDetail item);
    }

    public onClickShowRemark getOnClickShowRemark() {
        return onClickShowRemark;
    }

    public void setOnClickShowRemark(onClickShowRemark onClickShowRemark) {
        this.onClickShowRemark = onClickShowRemark;
    }
}
