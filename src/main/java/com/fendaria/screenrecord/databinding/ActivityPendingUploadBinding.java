/*
 * Holds typed references to the progress bar, progress text and check box of the
 * activity_pending_upload layout, and offers static factories that produce them. Each inflate
 * overload loads that layout, and each bind overload wraps a view that already holds it. The short
 * forms add DataBindingUtil's default component and forward to the longer ones, so every path ends
 * in inflateInternal or the base bind with R.layout.activity_pending_upload. The three fields are
 * set once in the constructor and never reassigned.
 */
package com.fendaria.screenrecord.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendaria.screenrecord.R;

/**
 * Binding for R.layout.activity_pending_upload: the progress of one upload.
 */
public abstract class ActivityPendingUploadBinding extends ViewDataBinding {
  /**
   * Final and non-null: the constructor fills it from the view the implementation found for
   * R.id.progressbar_main, and it keeps that reference for the binding's lifetime.
   */
  @NonNull
  public final ProgressBar progressbarMain;

  @NonNull
  public final TextView textProgress;

  @NonNull
  public final CheckBox transferCheckBox;

  /**
   * _localFieldCount tells the base class how many observed objects to track; the implementation
   * passes 0 because this layout observes nothing.
   */
  protected ActivityPendingUploadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressbarMain, TextView textProgress, CheckBox transferCheckBox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressbarMain = progressbarMain;
    this.textProgress = textProgress;
    this.transferCheckBox = transferCheckBox;
  }

  @NonNull
  public static ActivityPendingUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component so callers need not supply one; with attachToRoot false, root
    // only supplies layout parameters and the returned root view is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use inflate(inflater, root, attachToRoot)
   */
  @Deprecated
  @NonNull
  public static ActivityPendingUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityPendingUploadBinding>inflateInternal(inflater, R.layout.activity_pending_upload, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPendingUploadBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so the caller must place the returned root view
    // in a hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use inflate(inflater)
   */
  @Deprecated
  @NonNull
  public static ActivityPendingUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityPendingUploadBinding>inflateInternal(inflater, R.layout.activity_pending_upload, null, false, component);
  }

  @NonNull
  public static ActivityPendingUploadBinding bind(@NonNull View view) {
    // The view must be the root of an inflated activity_pending_upload layout, because the
    // two-argument form casts the result for that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use bind(view)
   */
  @Deprecated
  @NonNull
  public static ActivityPendingUploadBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityPendingUploadBinding)bind(component, view, R.layout.activity_pending_upload);
  }
}
