/*
 * Hosts a two-tab order screen, with manual entry first and photo ordering second, in a pager that
 * is linked to a tab strip. When data is fetched it asks the server whether delivery is
 * authorised, and shows a tip bar when the answer is error code 202. Tapping the delivery bar runs
 * `toggle`, which animates a button row between collapsed and 78dp high while turning an arrow.
 */
package com.evsatro.runfast.ui.sendOrder;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.evsatro.runfast.base.BaseFragmentNoP;
import com.evsatro.runfast.databinding.SendOrderFragmentBinding;
import com.evsatro.runfast.model.EmptyData;
import com.evsatro.runfast.network.RetrofitWrap;
import com.evsatro.runfast.network.exception.NetErrorException;
import com.evsatro.runfast.network.observers.ApiSubscriber;
import com.evsatro.runfast.ui.flutter.MyFlutterActivity;
import com.evsatro.runfast.utils.CommonUtils;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class SendOrderFragment extends BaseFragmentNoP<SendOrderFragmentBinding> {

    public static SendOrderFragment newInstance(Bundle bundle) {
        SendOrderFragment fragment = new SendOrderFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected SendOrderFragmentBinding getViewBinding(LayoutInflater inflater, ViewGroup container) {
        // The view is inflated with attachToParent set to false, because the fragment host
        // attaches the returned root itself.
        return SendOrderFragmentBinding.inflate(inflater, container, false);
    }

    @Override
    protected void initVariables() {
        // Using the child fragment manager nests both tab fragments inside this fragment. The
        // order of the add calls sets the order of the tabs.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(
                getChildFragmentManager(), FragmentPagerItems.with(mActivity)
                .add("手动输入", SelfEntryFragment.class)
                .add("拍照发单", SendImageOrderFragment.class)
                .create());
        binding.pager.setAdapter(adapter);
        // The adapter must already be set on the pager so that the tab strip can build its tabs
        // from the adapter's titles.
        binding.tabLayout.setViewPager(binding.pager);
        binding.tabLayout.setTabPadding(0f);

        binding.llDeliveryBar.setOnClickListener(v -> {
            toggle();
        });

        binding.btnAuthIgnore.setOnClickListener(v->{
            // Dismissing only hides the tip, so the next failing check can show it again.
            binding.llAuthTip.setVisibility(View.GONE);
        });
        binding.btnAuth.setOnClickListener(v->{
            // The "module" extra tells the Flutter activity which page to open.
            startActivity(new Intent(mActivity, MyFlutterActivity.class).putExtra("module", "deleiveryPage"));
        });
    }

    @Override
    protected void fetchData() {
        checkAuthDelivery();
    }

    private void checkAuthDelivery(){
        // The request runs on the IO scheduler and its callbacks run on the main thread, because
        // they change views. The disposable goes into `composite` instead of being held here.
        Disposable disposable = RetrofitWrap.Companion.getApi()
                .checkAuthDelivery()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ApiSubscriber<List<EmptyData>>() {
                    @Override
                    protected void onFail(NetErrorException e) {
                        // Only code 202 shows the tip; any other failure leaves it as it is.
                        if(e.getErrorCode() == 202){
                            //未申请配送权限，展示提示框
                            binding.llAuthTip.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    protected void onSuccess(List<EmptyData> emptyDataList) {

                    }
                });
        composite.add(disposable);
    }

    private void toggle(){
        // The threshold is half the full height. For example, if dp2px(78) is 234, a row taller
        // than 117 collapses and a shorter one expands, which covers a tap made part way through
        // an animation.
        if(binding.llButtons.getHeight() > CommonUtils.dp2px(78)/2){
            //拉下
            ValueAnimator valueAnimator = ValueAnimator.ofInt(binding.llButtons.getHeight(), 0);
            valueAnimator.addUpdateListener(animation -> {
                int h = (int) animation.getAnimatedValue();
                // The cast assumes the row's layout params are LinearLayoutCompat params. Each
                // frame writes the height and then requests a layout.
                LinearLayoutCompat.LayoutParams lp = (LinearLayoutCompat.LayoutParams)binding.llButtons.getLayoutParams();
                lp.height = h;
                binding.llButtons.requestLayout();
            });
            valueAnimator.setDuration(400);

            ObjectAnimator objectAnimator = ObjectAnimator
                    .ofFloat(binding.ivArrow, "Rotation", binding.ivArrow.getRotation(), 180);
            objectAnimator.setDuration(400);

            // Both animators last 400ms, so the height and the arrow finish together.
            valueAnimator.start();
            objectAnimator.start();
        }else{
            ValueAnimator valueAnimator = ValueAnimator.ofInt(binding.llButtons.getHeight(),
                    CommonUtils.dp2px(78));
            valueAnimator.addUpdateListener(animation -> {
                int h = (int) animation.getAnimatedValue();
                LinearLayoutCompat.LayoutParams lp = (LinearLayoutCompat.LayoutParams) binding.llButtons.getLayoutParams();
                lp.height = h;
                binding.llButtons.requestLayout();
            });
            valueAnimator.setDuration(400);

            ObjectAnimator objectAnimator = ObjectAnimator
                    .ofFloat(binding.ivArrow, "Rotation", binding.ivArrow.getRotation(), 0);
            objectAnimator.setDuration(400);

            //同时执行
            valueAnimator.start();
            objectAnimator.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
