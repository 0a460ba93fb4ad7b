/*
 * Base fragment that inflates the layout a subclass names, keeps the root view, then calls the
 * no-argument onCreateView hook so the subclass can set up its views. getView and findViewById
 * read that stored root. The activity seen at attach time is kept as a fallback for when
 * getActivity returns null.
 */
package com.ha.template;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseLayoutFragment extends Fragment {
	private FragmentActivity attachedActivity;
	private View rootView;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (context instanceof FragmentActivity) {
			attachedActivity = (FragmentActivity) context;
		}
	}

	public final FragmentActivity getAttachedActivity() {
		FragmentActivity activity = getActivity();
		if (activity == null) {
			activity = attachedActivity;
		}
		return activity;
	}

	public final View findViewById(int id) {
		if (rootView != null) {
			return rootView.findViewById(id);
		} else {
			return null;
		}
	}

	/**
	 * @return resource id layout of this fragment
	 */
	protected abstract int getLayoutResId();

	protected abstract void onCreateView();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		rootView = inflater.inflate(getLayoutResId(), container, false);
		onCreateView();
		return rootView;
	}

	@Override
	public View getView() {
		return rootView;
	}

}
