/*
 * Gives typed access to six views of the activity_start_test layout: a status image, two storage
 * texts, a progress bar, a status text and a start button. No data variable is declared, so
 * callers set these views' state directly after creating the binding through one of the inflate or
 * bind factories. The short factory forms add DataBindingUtil's default component and forward to
 * the longer ones, which pass R.layout.activity_start_test to the base class.
 */
package com.fendaria.screenrecord.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendaria.screenrecord.R;

/**
 * Binding for R.layout.activity_start_test: the storage check, the microphone level and the start button.
 */
public abstract class ActivityStartTestBinding extends ViewDataBinding {
  /**
   * Each field is final and is set once in the constructor from the views the implementation found
   * by id.
   */
  @NonNull
  public final Button launchRecord;

  @NonNull
  public final TextView launchRecordStatus;

  @NonNull
  public final ProgressBar progressbar;

  @NonNull
  public final ImageView statusImage;

  @NonNull
  public final TextView storageStatus;

  @NonNull
  public final TextView storageStatusFailed;

  /**
   * Parameter order is not the slot order: the implementation passes launchRecord from slot 6 down
   * to statusImage from slot 1, so any added view must be inserted consistently in both places.
   */
  protected ActivityStartTestBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button launchRecord, TextView launchRecordStatus, ProgressBar progressbar,
      ImageView statusImage, TextView storageStatus, TextView storageStatusFailed) {
    super(_bindingComponent, _root, _localFieldCount);
    this.launchRecord = launchRecord;
    this.launchRecordStatus = launchRecordStatus;
    this.progressbar = progressbar;
    this.statusImage = statusImage;
    this.storageStatus = storageStatus;
    this.storageStatusFailed = storageStatusFailed;
  }

  @NonNull
  public static ActivityStartTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component; with attachToRoot false, root only provides layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use inflate(inflater, root, attachToRoot)
   */
  @Deprecated
  @NonNull
  public static ActivityStartTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityStartTestBinding>inflateInternal(inflater, R.layout.activity_start_test, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityStartTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment; the caller adds the returned root to a hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use inflate(inflater)
   */
  @Deprecated
  @NonNull
  public static ActivityStartTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityStartTestBinding>inflateInternal(inflater, R.layout.activity_start_test, null, false, component);
  }

  @NonNull
  public static ActivityStartTestBinding bind(@NonNull View view) {
    // The view must be the root of an inflated activity_start_test layout, since the longer form
    // casts the result for that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use bind(view)
   */
  @Deprecated
  @NonNull
  public static ActivityStartTestBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityStartTestBinding)bind(component, view, R.layout.activity_start_test);
  }
}
