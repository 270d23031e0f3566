/*
 * Shows a menu of housekeeping service buttons and opens the next screen for the one tapped. Each
 * button maps to a numeric type code sent in EXTRA_HOUSEKEEPING_TYPE. Most buttons open
 * HouseKeepSearchActivity; two go straight to AuntListActivity. The header image button opens the
 * same call dialog as the search screen.
 */
package com.mirito.jzsz.ui.housekeep;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import com.mirito.jzsz.R;
import com.mirito.jzsz.ui.BackActivity;

public class HousekeepHomeActivity extends BackActivity implements View.OnClickListener{
    
    private final String TAG = "HousekeepHomeActivity";
    
    private ImageButton mBtnYuesao;
    private ImageButton mBtnYuyingshi;
    private ImageButton mBtnBuzhujia;
    private ImageButton mBtnZhujia;
    private ImageButton mBtnPeihu;
    private ImageButton mBtnXiaoshi;
    private ImageButton mBtnJiesong;
    private ImageButton mBtnYiliao;
    private ImageButton mBtnChangqi;
    private ImageButton mBtnCuiru;
    private ImageButton mBtnOthers;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.housekeep_activity);
        setTitle(R.string.title_housekeep);
        intiViews();
    }
    
    /**
     * Finds every button and then attaches this activity as the click listener, so onClick must
     * have a case for each of these ids.
     */
    private void intiViews(){
        mBtnYuesao = (ImageButton)findViewById(R.id.btn_yuesao);
        mBtnYuyingshi = (ImageButton)findViewById(R.id.btn_yuyingshi);
        mBtnBuzhujia = (ImageButton)findViewById(R.id.btn_buzhujia);
        mBtnZhujia = (ImageButton)findViewById(R.id.btn_zhujia);
        mBtnPeihu = (ImageButton)findViewById(R.id.btn_peihu);
        mBtnYiliao = (ImageButton)findViewById(R.id.btn_yiliao);
        mBtnChangqi = (ImageButton)findViewById(R.id.btn_changqi);
        mBtnXiaoshi = (ImageButton)findViewById(R.id.btn_xiaoshi);
        mBtnJiesong = (ImageButton)findViewById(R.id.btn_haizijiesong);
        mBtnCuiru = (ImageButton)findViewById(R.id.btn_cuiru);
        mBtnOthers = (ImageButton)findViewById(R.id.btn_qita);
        
        mBtnImg2.setVisibility(View.VISIBLE);
        mBtnImg2.setImageResource(R.drawable.icon_kefu);
        mBtnImg2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the listed entry dials it at once through ACTION_CALL with a tel URI.
                final String[] phone = new String[] { "13000000000" };
                new AlertDialog.Builder(HousekeepHomeActivity.this)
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
    
        mBtnYuesao.setOnClickListener(this);
        mBtnYuyingshi.setOnClickListener(this);
        mBtnBuzhujia.setOnClickListener(this);
        mBtnZhujia.setOnClickListener(this);
        mBtnPeihu.setOnClickListener(this);
        mBtnYiliao.setOnClickListener(this);
        mBtnChangqi.setOnClickListener(this);
        mBtnXiaoshi.setOnClickListener(this);
        mBtnJiesong.setOnClickListener(this);
        mBtnCuiru.setOnClickListener(this);
        mBtnOthers.setOnClickListener(this);
    }
    

    @Override
    public void onClick(View v) {
        // Each case sets both the type extra and the target class; this is the only place in the
        // class where those pairs are defined.
        Intent intent = new Intent();
        switch(v.getId()){
        case R.id.btn_yuesao:
            // 50001 and 50002 are the only codes for which the search screen shows its start-date
            // row.
            intent.putExtra("EXTRA_HOUSEKEEPING_TYPE", 50001);
            intent.setClass(this, HouseKeepSearchActivity.class);
            break;
        case R.id.btn_yuyingshi:
            intent.putExtra("EXTRA_HOUSEKEEPING_TYPE", 50002);
            intent.setClass(this, HouseKeepSearchActivity.class);
            break;
        case R.id.btn_buzhujia:
            intent.putExtra("EXTRA_HOUSEKEEPING_TYPE", 50003);
            intent.setClass(this, HouseKeepSearchActivity.class);
            break;
        case R.id.btn_zhujia:
            // The codes are not one sequence: some start at 80000 and some at 50000, and they are
            // sent exactly as written here.
            intent.putExtra("EXTRA_HOUSEKEEPING_TYPE", 80004);
            intent.setClass(this, HouseKeepSearchActivity.class);
            break;
        case R.id.btn_peihu:
            intent.putExtra("EXTRA_HOUSEKEEPING_TYPE", 50005);
            intent.setClass(this, HouseKeepSearchActivity.class);
            break;
        case R.id.btn_yiliao:
            intent.putExtra("EXTRA_HOUSEKEEPING_TYPE", 80006);
            intent.setClass(this, HouseKeepSearchActivity.class);
            break;
        case R.id.btn_changqi:
            intent.putExtra("EXTRA_HOUSEKEEPING_TYPE", 80007);
            intent.setClass(this, HouseKeepSearchActivity.class);
            break;
        case R.id.btn_xiaoshi:
            intent.putExtra("EXTRA_HOUSEKEEPING_TYPE", 50008);
            intent.setClass(this, HouseKeepSearchActivity.class);
            break;
        case R.id.btn_haizijiesong:
            // This button sends 50004, not the code that follows 50003 in button order.
            intent.putExtra("EXTRA_HOUSEKEEPING_TYPE", 50004);
            intent.setClass(this, HouseKeepSearchActivity.class);
            break;
        case R.id.btn_cuiru:
            // This button and the next skip the search form and open the unfiltered aunt list with
            // only the type code.
            intent.putExtra("EXTRA_HOUSEKEEPING_TYPE", 50006);
            intent.setClass(this, AuntListActivity.class);
            break;
        case R.id.btn_qita:
            intent.putExtra("EXTRA_HOUSEKEEPING_TYPE", 50007);
            intent.setClass(this, AuntListActivity.class);
            break;
        }
        
        if(intent != null){
            startActivity(intent);
        }
    }
}
