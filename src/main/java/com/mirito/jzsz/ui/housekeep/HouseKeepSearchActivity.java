/*
 * Builds a search form for one housekeeping service type and hands the chosen filters to
 * AuntSearchListActivity. The type code comes from the launching intent, and it decides whether
 * the start-date row is shown. On create, both radio groups start on their first button, the grid
 * and list adapters are attached, and GetHotAreaTask loads the areas in the background to fill the
 * grid. Tapping an area checks it and refills the list with its cells, and tapping a cell records
 * it. The click listeners write mNativePlace, mWorkTime, mCell and mStartDate, and
 * skipToAuntSearch reads all of them.
 */
package com.mirito.jzsz.ui.housekeep;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.HotArea;
import com.mirito.jzsz.data.HousekeepingServiceCenter;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.view.InnerListView;
import com.mirito.jzsz.view.NoScrollGridView;

import java.util.Calendar;
import java.util.List;

public class HouseKeepSearchActivity extends BackActivity implements View.OnClickListener{
    
    private Button mBtnSearchAunt;
    private Button mBtnAllAunt;
    /**
     * Type code read from the intent extra, 0 when the extra is absent; it controls the start-date
     * row and is forwarded to both list screens.
     */
    private int mHouseKeepType;
    private LinearLayout mLlStartTime;
    private TextView mTvStartDate;
    private RadioGroup mRgNativePlace;
    private RadioGroup mRgWorkTime;    
    private InnerListView mLvHotArea;
    private NoScrollGridView mGvHotArea;

    private ListViewAdapter mLvAdapter;
    private GridViewAdapter mGvAdapter;

    /**
     * Stays null until GetHotAreaTask finishes, and stays null if the load returns null, so the
     * grid click handler has to check it.
     */
    private List<HotArea> mHotAreaList;
    private String mNativePlace;
    private String mCell = "";
    private String mWorkTime;
    /**
     * Stays "" unless a date is picked, so searches for types without the start-date row always
     * send "".
     */
    private String mStartDate = "";
    private String mEndDate = "";

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.house_keep_search);
        
        // Must run before initView, because initView reads mHouseKeepType to decide whether the
        // start-time row is visible.
        initData();
        initView();
        
        // Started after initView, so mGvAdapter already exists when onPostExecute adds the loaded
        // areas to it.
        new GetHotAreaTask().execute();
    }
    
    private void initData(){
        mHouseKeepType = getIntent().getIntExtra("EXTRA_HOUSEKEEPING_TYPE", 0);
    }

    private void initView() {
        setTitle(R.string.house_keep_search);        
        mBtnImg2.setVisibility(View.VISIBLE);
        mBtnImg2.setImageResource(R.drawable.icon_kefu);
        mBtnImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an entry starts ACTION_CALL with a tel URI built from that entry, which
                // dials at once and needs the CALL_PHONE permission.
                final String[] phone = new String[] { "13000000000" };
                new AlertDialog.Builder(HouseKeepSearchActivity.this)
                        .setTitle("拨打电话").setItems(phone, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String number = phone[which];
                                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel://"
                                        + number));
                                startActivity(intent);
                            }
                        }).setNegativeButton(R.string.cancel, null).show();
            }
        });

        mRgNativePlace = (RadioGroup) findViewById(R.id.rg_native_place);
        ((RadioButton) mRgNativePlace.getChildAt(0)).setChecked(true);        
        // Set by hand because the first button is checked before the listener is attached, so no
        // callback fires for the default; this string has to match that button's label.
        mNativePlace = "本地";
        mRgNativePlace.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton)group.findViewById(checkedId);
                
                // Stores the trimmed visible label, so the value forwarded to the search is the
                // button's text itself.
                mNativePlace = radioButton.getText().toString().trim();
            }
        });

        mRgWorkTime = (RadioGroup) findViewById(R.id.rg_work_time);
        ((RadioButton) mRgWorkTime.getChildAt(0)).setChecked(true);        
        // Set by hand for the same reason as mNativePlace: the default check happens before the
        // listener exists.
        mWorkTime = "全天";
        mRgWorkTime.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radioButton = (RadioButton)group.findViewById(checkedId);
                
                mWorkTime = radioButton.getText().toString().trim();
            }
        });
        
        
        mLvHotArea = (InnerListView)findViewById(R.id.lv_hot_area); 
        mLvAdapter = new ListViewAdapter(this);
        mLvHotArea.setAdapter(mLvAdapter);
        mLvHotArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only moves the highlight index; notifyDataSetChanged makes getView repaint every
                // row against the new index.
                mLvAdapter.setSelectItem(position);
                mLvAdapter.notifyDataSetChanged();

                // mCell holds the text of the last tapped cell; it is "" until one is tapped, and again
                // after another area is chosen.
                mCell = (String)parent.getItemAtPosition(position);
            }
        });
        
        mGvHotArea = (NoScrollGridView)findViewById(R.id.gv_hot_area);
        mGvHotArea.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //改变checked状态
                if(mHotAreaList != null){
                    // Unchecks the first checked area and stops, which is enough because this
                    // handler leaves at most one area checked.
                    for(HotArea o : mHotAreaList){
                        if(o.isChecked()){
                            o.setChecked(false);
                            break;
                        }
                    }
                }
                
                // Returns the HotArea object that the adapter and mHotAreaList share, so
                // setChecked changes state that the grid's getView reads.
                HotArea hotArea = (HotArea)parent.getItemAtPosition(position);
                hotArea.setChecked(true);
                mGvAdapter.notifyDataSetChanged();
                
                //适配榜单
                List<String> cellList = hotArea.getHot_area();
                // When the area has no cell list, the list keeps its old cells, highlight and
                // mCell.
                if(cellList != null){
                    // Clears the highlight and mCell before swapping cells, so a cell from the
                    // previously chosen area is never sent with the new one.
                    mLvAdapter.setSelectItem(-1);
                    mCell = "";
                    mLvAdapter.clear();
                    mLvAdapter.addAll(cellList);
                    mLvAdapter.notifyDataSetChanged();
                }
            }
        });
        mGvAdapter = new GridViewAdapter(this);
        mGvHotArea.setAdapter(mGvAdapter);
        
        mLlStartTime = (LinearLayout)findViewById(R.id.ll_start_time);
        // Only types 50001 and 50002 show the start-date row; for every other type the row is
        // hidden and mStartDate stays "".
        if(mHouseKeepType == 50001
                || mHouseKeepType == 50002){
            mLlStartTime.setVisibility(View.VISIBLE);
        }else{
            mLlStartTime.setVisibility(View.GONE);
        }
        
        mTvStartDate = (TextView)findViewById(R.id.tv_start_date);
        mTvStartDate.setOnClickListener(this);

        mBtnSearchAunt = (Button)findViewById(R.id.btn_search_aunt);
        mBtnSearchAunt.setOnClickListener(this);

        mBtnAllAunt = (Button)findViewById(R.id.btn_all_aunt);
        mBtnAllAunt.setOnClickListener(this);
    }
    
    /**
     * Shows the cell names of the chosen area and highlights one row; resource 0 goes to the
     * superclass because getView inflates its own layout.
     */
    private class ListViewAdapter extends ArrayAdapter<String> {
        private LayoutInflater mInflater;
        class ViewHolder {
            TextView tvHotCell;
        }

        /** 当前被点击的选项 */
        private int selectItem = -1;
        
        /**设置被选中的item*/
        public void setSelectItem(int select){
            // -1 means no row is highlighted; any other value is compared with row positions in
            // getView.
            this.selectItem = select;
        }

        public ListViewAdapter(Context context) {
            super(context, 0);

            mInflater = LayoutInflater.from(context);
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh = new ViewHolder();
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_lv_hot_area, parent, false);
                vh = new ViewHolder();
                vh.tvHotCell = (TextView)convertView.findViewById(R.id.tv_hot_cell_name); 
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            
            vh.tvHotCell.setText(getItem(position));
            // Both branches set a background because recycled row views may still carry the orange
            // from an earlier position.
            if(selectItem == position){
                vh.tvHotCell.setBackgroundResource(R.color.jzsz_orange);
            }else{
                vh.tvHotCell.setBackgroundResource(R.color.white);
            }
            
            return convertView;
        }
    }
    
    /**
     * Shows area names; the checked look comes from each HotArea's own flag, not from state held
     * by the adapter.
     */
    private class GridViewAdapter extends ArrayAdapter<HotArea> {
        private LayoutInflater mInflater;
        private class ViewHolder {
            TextView tvName;
        }


        public GridViewAdapter(Context context) {
            super(context, 0);

            mInflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_grid_view_hot_area, parent, false);

                vh = new ViewHolder();
                vh.tvName = (TextView) convertView.findViewById(R.id.tv_hot_area_name);

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            HotArea hotArea = getItem(position);
            vh.tvName.setText(hotArea.getArea_name());
            // The checked and unchecked backgrounds are both set explicitly, so a recycled cell
            // never keeps another area's state.
            if(hotArea.isChecked()){
                vh.tvName.setBackgroundResource(R.drawable.bg_gv_item_checked_hot_area);                
            }else{
                vh.tvName.setBackgroundResource(R.drawable.bg_gv_item_unchecked_hot_area);
            }
            
            return convertView;
        }
    }

    /**
     * Fetches the areas off the UI thread; onPostExecute then runs on the UI thread and can touch
     * the adapter.
     */
    private class GetHotAreaTask extends AsyncTask<Void, Void, List<HotArea>>{
        
        @Override
        protected List<HotArea> doInBackground(Void... params) {
            return HousekeepingServiceCenter.getHotArea();
        }

        @Override
        protected void onPostExecute(List<HotArea> result) {
            super.onPostExecute(result);
            
            // Assigned even when null, which the grid click handler checks before unchecking
            // areas.
            mHotAreaList = result;
            if(result != null){
                mGvAdapter.addAll(result);
                mGvAdapter.notifyDataSetChanged();
            }
        }
    }
    
    /**
     * 显示日期选择器。
     * 
     * @param btn
     * @param dateType
     *            0:起始时间
     */
    private void showDatePickDialog(final TextView btn, final int dateType) {

        // The picker opens on the current date taken from this Calendar.
        Calendar calendar = Calendar.getInstance();

        DatePickerDialog dialog = new DatePickerDialog(btn.getContext(),
                new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear,
                            int dayOfMonth) {
                        // DatePicker months are zero-based, so 1 is added; for example month index
                        // 2 with day 5 gives "03" and "05" after padding.
                        int trueMonth = monthOfYear + 1;
                        String mounth = String.valueOf(trueMonth);
                        if (trueMonth < 10)
                            mounth = "0" + trueMonth;
                        String day = String.valueOf(dayOfMonth);
                        if (dayOfMonth < 10)
                            day = "0" + dayOfMonth;
                        String date = year + "-" + mounth + "-" + day;
                        // Black text marks the field as filled once a date is chosen.
                        btn.setTextColor(Color.BLACK);
                        btn.setText(date);

                        // Only type 0 stores the date; any other type would update the label and
                        // nothing else.
                        if(dateType == 0){
                            mStartDate = date;
                        }
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.show();
    }


    /**
     * Sends every filter as it currently stands, so the defaults go out when the user changed
     * nothing.
     */
    private void skipToAuntSearch() {
        Intent intent = new Intent(this, AuntSearchListActivity.class);
        intent.putExtra("EXTRA_HOUSEKEEPING_TYPE", mHouseKeepType);
        intent.putExtra("native_place", mNativePlace);
        intent.putExtra("cell", mCell);
        intent.putExtra("work_time", mWorkTime);
        intent.putExtra("start_date", mStartDate);
        intent.putExtra("end_date", mEndDate);
        startActivity(intent);
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.tv_start_date:
           showDatePickDialog(mTvStartDate, 0);
            break;
        case R.id.btn_search_aunt:
            skipToAuntSearch();
            break;
        case R.id.btn_all_aunt:
            // The all-aunts button ignores every filter and passes only the type code.
            Intent intent = new Intent(this, AuntListActivity.class);
            intent.putExtra("EXTRA_HOUSEKEEPING_TYPE", mHouseKeepType);
            startActivity(intent);
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
