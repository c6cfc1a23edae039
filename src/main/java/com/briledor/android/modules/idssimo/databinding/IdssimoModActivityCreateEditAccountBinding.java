/*
 * Binds the account creation and editing activity layout, whose root view is itself a
 * FragmentContainerView, so the root and editAccountFragment are the same view object. inflate
 * inflates the layout resource and passes it to bind, and bind can also be called directly on a
 * view that already exists.
 */
package com.briledor.android.modules.idssimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.briledor.android.modules.idssimo.R;

public final class IdssimoModActivityCreateEditAccountBinding implements ViewBinding {

    private final FragmentContainerView rootView;

    public final FragmentContainerView editAccountFragment;

    private IdssimoModActivityCreateEditAccountBinding(
            FragmentContainerView rootView,
            FragmentContainerView editAccountFragment) {
        this.rootView = rootView;
        this.editAccountFragment = editAccountFragment;
    }

    @Override
    public FragmentContainerView getRoot() {
        return rootView;
    }

	public static IdssimoModActivityCreateEditAccountBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	public static IdssimoModActivityCreateEditAccountBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
		// The view is inflated without being attached, and it is added to the parent only when
		// attachToParent is true, so that case needs a non-null parent.
		View root = inflater.inflate(R.layout.idssimo_mod_activity_create_edit_account, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public static IdssimoModActivityCreateEditAccountBinding bind(View rootView) {
		if (rootView == null) {
			throw new NullPointerException("rootView");
		}

		// No child lookup is made here, because the container is the root view, reached by a cast.
		FragmentContainerView editAccountFragment = (FragmentContainerView) rootView;

		return new IdssimoModActivityCreateEditAccountBinding((FragmentContainerView) rootView, editAccountFragment);
	}
}
