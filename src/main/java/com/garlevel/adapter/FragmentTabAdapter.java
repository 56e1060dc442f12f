package com.garlevel.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 底部RadioGroup切换Fragment
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {
	private List<Fragment> fragments;
	private RadioGroup rgs;
	private FragmentActivity fragmentActivity;
	private int fragmentContentId;
	private int currentTab = 0;
	private OnRgsExtraCheckedChangedListener onRgsExtraCheckedChangedListener;

	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;
		// 默认显示第一页
		fragmentActivity.getSupportFragmentManager().beginTransaction().add(fragmentContentId, fragments.get(0)).commit();
		((RadioButton) rgs.getChildAt(0)).setChecked(true);
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		int index = rgs.indexOfChild(rgs.findViewById(checkedId));
		if (index < 0 || index >= fragments.size() || index == currentTab) {
			return;
		}
		// 隐藏当前页，添加或显示新页
		FragmentManager fm = fragmentActivity.getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.hide(fragments.get(currentTab));
		Fragment fragment = fragments.get(index);
		if (fragment.isAdded()) {
			ft.show(fragment);
		} else {
			ft.add(fragmentContentId, fragment);
		}
		ft.commit();
		// 立即执行，连续切换时不会重复添加
		fm.executePendingTransactions();
		currentTab = index;
		if (onRgsExtraCheckedChangedListener != null) {
			onRgsExtraCheckedChangedListener.OnRgsExtraCheckedChanged(radioGroup, checkedId, index);
		}
	}

	public void setOnRgsExtraCheckedChangedListener(OnRgsExtraCheckedChangedListener listener) {
		this.onRgsExtraCheckedChangedListener = listener;
	}

	public interface OnRgsExtraCheckedChangedListener {
		void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index);
	}
}
