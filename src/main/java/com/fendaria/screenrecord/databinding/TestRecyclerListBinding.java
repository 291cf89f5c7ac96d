/*
 * Declares the typed binding for the test_recycler_list row layout. It exposes three views as
 * final fields and holds the bound Test model. Its static inflate and bind factories create or
 * attach a concrete binding through the data binding runtime. The overloads without a component
 * pass the default binding component to the deprecated overloads, which do the actual work.
 */
package com.fendaria.screenrecord.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.models.Test;

public abstract class TestRecyclerListBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgUser;

  @NonNull
  public final TextView itemTxtDate;

  @NonNull
  public final TextView itemTxtTitle;

  /**
   * Model currently bound to the row. It is written by the subclass's setTest, is returned
   * unchanged by getTest, and may be null.
   */
  @Bindable
  protected Test mTest;

  protected TestRecyclerListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgUser, TextView itemTxtDate, TextView itemTxtTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgUser = imgUser;
    this.itemTxtDate = itemTxtDate;
    this.itemTxtTitle = itemTxtTitle;
  }

  /**
   * The generated subclass implements this by storing the model, marking it dirty and requesting a
   * rebind, so the views follow the new value.
   */
  public abstract void setTest(@Nullable Test test);

  @Nullable
  public Test getTest() {
    return mTest;
  }

  @NonNull
  public static TestRecyclerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TestRecyclerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the row layout and returns its binding. When attachToRoot is false, the root only
    // supplies layout parameters and the row view is not added to it.
    return ViewDataBinding.<TestRecyclerListBinding>inflateInternal(inflater, R.layout.test_recycler_list, root, attachToRoot, component);
  }

  @NonNull
  public static TestRecyclerListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static TestRecyclerListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the row is inflated without layout parameters from a container.
    return ViewDataBinding.<TestRecyclerListBinding>inflateInternal(inflater, R.layout.test_recycler_list, null, false, component);
  }

  @NonNull
  public static TestRecyclerListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TestRecyclerListBinding bind(@NonNull View view, @Nullable Object component) {
    // Attaches a binding to a view already inflated from test_recycler_list instead of inflating a
    // new one.
    return (TestRecyclerListBinding)bind(component, view, R.layout.test_recycler_list);
  }
}
