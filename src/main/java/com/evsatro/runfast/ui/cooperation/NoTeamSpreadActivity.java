/*
 * Shows the current merchant a registration notice that names the spread record and gives its
 * phone number for questions while review is pending. Both texts are built in fetchData from
 * GlobalVariables' merchant.
 */
package com.evsatro.runfast.ui.cooperation;

import android.view.View;

import com.evsatro.runfast.R;
import com.evsatro.runfast.base.BaseActivityNoP;
import com.evsatro.runfast.databinding.NoTeamSpreadActivityBinding;
import com.evsatro.runfast.global.GlobalVariables;

public class NoTeamSpreadActivity extends BaseActivityNoP<NoTeamSpreadActivityBinding> implements View.OnClickListener {

    @Override
    protected void initVariables() {

    }

    @Override
    protected NoTeamSpreadActivityBinding getViewBinding() {
        return NoTeamSpreadActivityBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initView() {
        binding.rlHead.tvTitle.setText("合作团队");
    }

    @Override
    protected void fetchData() {
        // Requires getMerchant() and getSpread() to return objects. The texts are rebuilt every
        // time fetchData runs.
        binding.tvSpreadName.setText("恭喜您已注册成为【" + GlobalVariables.INSTANCE.getMerchant().getSpread().getSpread_name() + "】的商户！");
        binding.tvSpreadTel.setText("等待审核过程中，如有疑问请致电" + GlobalVariables.INSTANCE.getMerchant().getSpread().getSpread_tel());
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; any other click is ignored.
        if (v.getId() == R.id.btn_back) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}
