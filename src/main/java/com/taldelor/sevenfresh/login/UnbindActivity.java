/*
 * Gives a user whose phone number arrives in the intent two choices: open LoginActivity, or
 * confirm in a dialog and unbind that number through WJLoginHelper. A successful unbind sends a
 * broadcast with the action "UNBIND" and then closes the screen.
 */
package com.taldelor.sevenfresh.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.taldelor.sevenfresh.R;
import com.taldelor.sevenfresh.base.BaseActivity;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnGetMessagePwdExpireTimeCallback;
import jd.wjlogin_sdk.model.FailResult;

public class UnbindActivity extends BaseActivity {
    
    private String phoneNum;
    private WJLoginHelper loginHelper;
    private EditText codeEdit;
    private TextView loginTextView;
    private TextView unbindTextView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       
        super.onCreate(savedInstanceState);
        pageId="0019";
        setContentView(R.layout.unbind);
        // This must run after setContentView, because it looks up views from that layout. It must
        // also run before bindListeners, which attaches listeners to those views.
        initViews();
        bindListeners();      
    }
    
    

    private void initViews(){
        // getStringExtra gives null when the extra is absent, and unbindPhone passes that value to
        // the helper unchanged.
        phoneNum=getIntent().getStringExtra("phoneNum");
        loginHelper= com.jd.http.group.LoginHelper.getHelper();
        codeEdit=(EditText)findViewById(R.id.regist_autoCode);
        loginTextView= (TextView) findViewById(R.id.tologin);
        unbindTextView= (TextView) findViewById(R.id.tounbind);
    }

    private void bindListeners() {
        loginTextView.setOnClickListener(clickListener);
        unbindTextView.setOnClickListener(clickListener);
    }

    //去登陆、解绑
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.tologin:
                    Intent intent=new Intent();
                    // Opens the login screen without finishing this one, so pressing back there
                    // returns here.
                    intent.setClass(UnbindActivity.this,LoginActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tounbind:
                    showUnbindDialog(UnbindActivity.this);
                   break;
                   default:
                       break;
            }
        }
    };

    private void unbindPhone(){
        // The dialog's unbind button calls this and then dismisses the dialog at once, so the
        // request completes after the dialog is gone.
        loginHelper.unBindPhoneNum(phoneNum, new OnGetMessagePwdExpireTimeCallback() {
            @Override
            public void onSuccess(int i) {

                Intent intent=new Intent();
                intent.setAction("UNBIND");
                // The broadcast carries only the action and no extras, so it does not say which
                // number was unbound.
                sendBroadcast(intent);
                finish();
            }

            @Override
            public void onError(String s) {
                
            }

            @Override
            public void onFail(FailResult failResult) {
                failResult.getMessage();
                if(failResult.getReplyCode()==23){
                }else
                if (failResult.getReplyCode()==31){
                }
            }
        });
    }
    
    private void showUnbindDialog(Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        // The dialog is shown before its window content is replaced, because AlertDialog installs
        // its own layout when it is first shown and would otherwise overwrite the custom one.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.unbind_dialog_layout);
        // Looked up in the dialog window, not the activity. This local unbindTextView shadows the
        // field of the same name.
        TextView unbindTextView = (TextView) window.findViewById(R.id.unbind);
        TextView cancelTextView = (TextView) window.findViewById(R.id.cancel);
        unbindTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                unbindPhone();
                dialog.dismiss();
            }
        });
        cancelTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public boolean onKeyDown(final int keyCode, KeyEvent event){
        // Back finishes this screen, and the event is still passed on to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
