/*
 * Shows one document category as a single EdocViewFlipper list, configured from the affairState
 * and edocType arguments. It reloads the list on every resume, and on a returned result it sets
 * EdocFristListFragment.isRefash so the top-level to-do page reloads later.
 */
package com.rentedex.saas.android.model.edoc.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.rentedex.saas.android.model.base.BaseFragment;

/**
 * 公文每个类别fragment
 */

public class EdocSecondListFragment extends BaseFragment {

	/**
	 * intent带过来的公文类型
	 */
	private int affairState;
	/**
	 * 公文类别
	 */
	private int edocType;

	private EdocViewFlipper edocFlipper = null;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final Bundle bundle = getArguments();

		// Without arguments, affairState and edocType both stay 0.
		if (null != bundle) {
			affairState = bundle.getInt("affairState");
			// 公文类别
			edocType = bundle.getInt("edocType");
		}
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {

		edocFlipper = new EdocViewFlipper(baseActivity);
		// The first argument 1 matches the one used for the top-level to-do page.
		edocFlipper.setData(1, affairState,
				edocType);
		return edocFlipper;
	}

	/** 重写fragment中的onResume方法 多级fragement中从最上层fragement退出去再次进来，加载数据 */
	@Override
	public void onResume() {
		super.onResume();
		if (null != edocFlipper) {
			edocFlipper.notifyDataSetChanged();
			// Unlike the top-level fragment, this reloads on every resume, not only when a flag is
			// set.
			edocFlipper.reLoadData();
		}
	}

	@Override
	public void resultRefesh(final int requestCode) {
		super.resultRefesh(requestCode);
		// The flag is set only once the view exists; the top-level fragment reads it in its own
		// onResume.
		if (edocFlipper != null) {
			// 返回最上层列表时刷新
			EdocFristListFragment.isRefash = true;
		}
	}
}
