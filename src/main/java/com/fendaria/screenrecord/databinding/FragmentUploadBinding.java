/*
 * Holds the RecyclerView of the fragment_upload layout and offers static factories that inflate
 * the layout or bind an existing view. No data variable is declared, so callers give the list its
 * adapter and content directly. The short forms add DataBindingUtil's default component and
 * forward to the longer ones, which pass R.layout.fragment_upload to the base class.
 */
package com.fendaria.screenrecord.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.fendaria.screenrecord.R;

/**
 * Binding for R.layout.fragment_upload: the list of uploads.
 */
public abstract class FragmentUploadBinding extends ViewDataBinding {
  /**
   * Final and set once from the view the implementation found for R.id.recycler_upload.
   */
  @NonNull
  public final RecyclerView recyclerUpload;

  /**
   * The implementation passes 0 for _localFieldCount because nothing in this layout is observed.
   */
  protected FragmentUploadBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView recyclerUpload) {
    super(_bindingComponent, _root, _localFieldCount);
    this.recyclerUpload = recyclerUpload;
  }

  @NonNull
  public static FragmentUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component; with attachToRoot false, root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use inflate(inflater, root, attachToRoot)
   */
  @Deprecated
  @NonNull
  public static FragmentUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentUploadBinding>inflateInternal(inflater, R.layout.fragment_upload, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentUploadBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, the usual choice when a caller attaches the root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use inflate(inflater)
   */
  @Deprecated
  @NonNull
  public static FragmentUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentUploadBinding>inflateInternal(inflater, R.layout.fragment_upload, null, false, component);
  }

  @NonNull
  public static FragmentUploadBinding bind(@NonNull View view) {
    // The view must be the root of an inflated fragment_upload layout, since the longer form casts
    // the result for that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use bind(view)
   */
  @Deprecated
  @NonNull
  public static FragmentUploadBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentUploadBinding)bind(component, view, R.layout.fragment_upload);
  }
}
