/*
 * Collects a report made of a type chosen from a spinner, free text and a contact field, and posts
 * it to the server. The form is written to the default shared preferences in onStop and read back
 * in onCreate, so an unfinished report survives leaving the screen. Changing the spinner selection
 * switches the contact field's keyboard type. submit checks the text length before starting
 * PostReport, which clears the text and closes the screen on success.
 */
package com.mirito.jzsz.ui.user;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.ixnelio.framework.kit.PreferenceKit;
import com.ixnelio.framework.kit.StringKit;
import com.ixnelio.framework.log.Logger;
import com.ixnelio.framework.view.MyToast;
import com.mirito.jzsz.R;
import com.mirito.jzsz.bean.YLResult;
import com.mirito.jzsz.data.ServiceCenter;
import com.mirito.jzsz.ui.BackActivity;
import com.mirito.jzsz.xml.XmlParseException;

public class ReportActivity extends BackActivity {
	
	private final String TAG = getClass().getSimpleName();

	private EditText mEditText;
	private Spinner  mSpinner;
	private EditText mContact;
	private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState){
    	super.onCreate(savedInstanceState);
        setContentView(R.layout.report); 
        setTitle(R.string.menu_repo);
        // Read once here. PostReport sends it with the report, and it is an empty string when no
        // user id was stored.
        userId = PreferenceKit.getString(this, "PREFERENCE_USER_ID", "");
        
        mEditText = (EditText)findViewById(R.id.report_content);
        mContact = (EditText)findViewById(R.id.report_contact);
        mSpinner = (Spinner)findViewById(R.id.report_spinner);
        
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
				R.array.report_type, R.layout.spinner_textview);
		// Specify the layout to use when the list of choices appears
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		// Apply the adapter to the spinner
		mSpinner.setAdapter(adapter);
		mSpinner.setOnItemSelectedListener(onItemSelected);
		
		
		// Restore preferences
		int type = PreferenceKit.getInt(this, "report_type");
        String contact = PreferenceKit.getString(this, "report_contact");
        String content = PreferenceKit.getString(this, "report_content");
        // The restored values fill the form only when both strings are present. The type is then
        // used as a spinner position, the same index onStop saves.
        if(contact != null && content != null){
        	mSpinner.setSelection(type);
        	mContact.setText(contact);
            mEditText.setText(content);
        }
    }
    
    
    private OnItemSelectedListener onItemSelected = new OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Positions follow the order of the report_type array: 0 gets a phone keypad, 5 an
			// email keyboard, and 1 to 4 plain text. Any other position leaves the input type
			// unchanged.
			switch (position) {
			case 0:
				mContact.setInputType(InputType.TYPE_CLASS_PHONE);
				break;
			case 1:
				mContact.setInputType(InputType.TYPE_CLASS_TEXT);
				break;
			case 2:
				mContact.setInputType(InputType.TYPE_CLASS_TEXT);
				break;
			case 3:
				mContact.setInputType(InputType.TYPE_CLASS_TEXT);
				break;
			case 4:
				mContact.setInputType(InputType.TYPE_CLASS_TEXT);
				break;
			case 5:
				mContact.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
				break;
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

    @Override
    protected void onStop() {
      // Runs on every stop, including after a successful submit. In that case the content was
      // cleared first, so an empty draft is stored.
      String   content =  mEditText.getText().toString();
      int type = mSpinner.getSelectedItemPosition();
      String   contact = mContact.getText().toString();
      SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
      SharedPreferences.Editor editor = prefs.edit();
      editor.putString("report_content", content);
      editor.putInt("report_type", type);
      editor.putString("report_contact", contact);
      // commit writes synchronously, so the draft is saved before the activity stops.
      editor.commit();
    	super.onStop();
    }

    public void submit(View view)
    {
    	String content =  mEditText.getText().toString();
    	// Length is counted in encoded bytes, not characters. With Android's default UTF-8, "abcd"
    	// has 4 bytes and is rejected, while two CJK characters give 6 bytes and pass.
    	if(content.getBytes().length < 5){
    	    mEditText.setError(getString(R.string.message_report_less_character));
    	} else {
    	    // The type sent is one-based: spinner position 0 is sent as 1 and position 5 as 6.
    	    int type = mSpinner.getSelectedItemPosition() + 1;
    	    String   contact = mContact.getText().toString();
        new PostReport(content,type,contact).execute();
    	}
    }
    
   /**
    * Its fields are copied at submit time, so later edits to the form do not change the request
    * already running.
    */
   class PostReport extends AsyncTask<Void, Void, YLResult<Void>>{
    	String  content;
    	int  type ;
    	String  contact;
    	public PostReport(String content, int type , String contact) {
    		this.content = content;
    		this.type = type;
    		this.contact = contact;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected YLResult<Void> doInBackground(Void... params){
			YLResult<Void> result = null;
			try {
				result = ServiceCenter.postReport(userId,content, type, contact);
			} catch (XmlParseException e) {
				Logger.e(TAG, e.toString(),e);
			}
			return result;
		}

		@Override
		protected void onPostExecute(YLResult<Void> result) {
			super.onPostExecute(result);
			hideProgressDialog();
			if (result != null) {
				if (result.isRequestSuccess()) {
				     // The text is cleared before finish, so onStop stores an empty draft rather
				     // than the sent report.
				     mEditText.setText("");
				     MyToast.show(R.string.message_report_success);
					finish();
				} else {
					// A server error without a message shows nothing. With a message, the generic
					// failure text is shown instead of the server's own text.
					if(StringKit.isNotEmpty(result.getResultMessage())){
						MyToast.show(R.string.message_report_fail);
					}
				}
			} else {
				MyToast.show(R.string.msg_network_fail);
			}
		}
	}

}
