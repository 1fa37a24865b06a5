/*
 * Menu screen for the payment password. One row opens the change-password screen, the other opens
 * the forgot-password screen, and the back icon finishes this screen. The layout views are looked
 * up and wired to a single click handler in onCreate.
 */
package com.bm.jyg.activity.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bm.jyg.R;
import com.bm.jyg.activity.BaseActivity;

public class PasswordManageAc extends BaseActivity implements View.OnClickListener{

    private RelativeLayout rl_change_pwd;
    private RelativeLayout rl_forget_pwd;
    private ImageView iv_back;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_pwd_manage);
        rl_change_pwd = (RelativeLayout) findViewById(R.id.rl_change_pwd);
        rl_forget_pwd = (RelativeLayout) findViewById(R.id.rl_forget_pwd);
        iv_back = (ImageView) findViewById(R.id.iv_back);

        rl_change_pwd.setOnClickListener(this);
        rl_forget_pwd.setOnClickListener(this);
        iv_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View view){
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.rl_change_pwd:
                startActivity(new Intent(PasswordManageAc.this,ChangePayPasswordAc.class));
                break;
            case R.id.rl_forget_pwd:
                // ForgetPayPassword_3Ac comes back to this screen with FLAG_ACTIVITY_CLEAR_TOP on
                // success, which finishes the screens started on top of it.
                startActivity(new Intent(PasswordManageAc.this,ForgetPasswordAc.class));
                break;
        }
    }
}
