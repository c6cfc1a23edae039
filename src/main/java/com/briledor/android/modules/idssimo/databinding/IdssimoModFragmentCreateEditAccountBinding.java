/*
 * Binds the account creation and editing fragment layout, a FrameLayout root that holds a progress
 * bar and a web view, to typed fields. inflate inflates the layout and passes it to bind, which
 * looks up both children by id. If a child is absent, bind throws a NullPointerException that
 * names the first missing one, so every binding it returns holds non-null views.
 */
package com.briledor.android.modules.idssimo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briledor.android.modules.idssimo.R;

public final class IdssimoModFragmentCreateEditAccountBinding implements ViewBinding {

    private final FrameLayout rootView;

    public final ProgressBar createEditAccountProgressBar;

    public final WebView createEditAccountWebView;

    private IdssimoModFragmentCreateEditAccountBinding(
            FrameLayout rootView,
            ProgressBar createEditAccountProgressBar,
            WebView createEditAccountWebView) {
        this.rootView = rootView;
        this.createEditAccountProgressBar = createEditAccountProgressBar;
        this.createEditAccountWebView = createEditAccountWebView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

	public static IdssimoModFragmentCreateEditAccountBinding inflate(LayoutInflater inflater) {
		return inflate(inflater, null, false);
	}

	public static IdssimoModFragmentCreateEditAccountBinding inflate(
            LayoutInflater inflater,
            ViewGroup parent,
            boolean attachToParent) {
		View root = inflater.inflate(R.layout.idssimo_mod_fragment_create_edit_account, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return bind(root);
	}

	public static IdssimoModFragmentCreateEditAccountBinding bind(View rootView) {
		// Id of the view being looked up, reported if it is missing
		int missingId = R.id.createEditAccountProgressBar;
		// The progress bar is checked first, and when it is absent the web view is never looked
		// up, so missingId still holds the progress bar id.
		ProgressBar createEditAccountProgressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, missingId);
		if (createEditAccountProgressBar != null) {
			missingId = R.id.createEditAccountWebView;
			WebView createEditAccountWebView = (WebView) ViewBindings.findChildViewById(rootView, missingId);
			if (createEditAccountWebView != null) {
				// This line is reached only when both children were found, and the cast of the
				// root requires the layout's root to be a FrameLayout.
				return new IdssimoModFragmentCreateEditAccountBinding((FrameLayout)rootView, createEditAccountProgressBar, createEditAccountWebView);
			}
		}

		// getResourceName turns the numeric id into its full resource name for the message, for
		// example the web view's name when only the progress bar was found.
		String resourceName = rootView.getResources().getResourceName(missingId);
		throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
	}
}
