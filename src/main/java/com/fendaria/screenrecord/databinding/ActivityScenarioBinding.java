/*
 * Exposes the TextView of the activity_scenario layout and the Test variable shown in it, plus
 * static factories that inflate the layout or bind an existing view. The setter is abstract, so
 * the implementation can register the test and schedule a rebind; the getter only returns the last
 * value stored. Every factory overload ends in inflateInternal or the base bind with
 * R.layout.activity_scenario, and the short forms add the default component.
 */
package com.fendaria.screenrecord.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.models.Test;

/**
 * Binding for R.layout.activity_scenario: the scenario text of the Test variable.
 */
public abstract class ActivityScenarioBinding extends ViewDataBinding {
  @NonNull
  public final TextView scenarioTxt;

  @Bindable
  protected Test mTest;

  protected ActivityScenarioBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView scenarioTxt) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scenarioTxt = scenarioTxt;
  }

  /**
   * An implementation must store the value in mTest and request a rebind; null is accepted and
   * leads to a null scenario being sent to the text view.
   */
  public abstract void setTest(@Nullable Test test);

  @Nullable
  public Test getTest() {
    // Returns the same object last passed to setTest, or null before any call.
    return mTest;
  }

  @NonNull
  public static ActivityScenarioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component; when attachToRoot is false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use inflate(inflater, root, attachToRoot)
   */
  @Deprecated
  @NonNull
  public static ActivityScenarioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityScenarioBinding>inflateInternal(inflater, R.layout.activity_scenario, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityScenarioBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller attaches the returned root itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use inflate(inflater)
   */
  @Deprecated
  @NonNull
  public static ActivityScenarioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityScenarioBinding>inflateInternal(inflater, R.layout.activity_scenario, null, false, component);
  }

  @NonNull
  public static ActivityScenarioBinding bind(@NonNull View view) {
    // The view must be the root of an inflated activity_scenario layout for the cast in the longer
    // form to hold.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use bind(view)
   */
  @Deprecated
  @NonNull
  public static ActivityScenarioBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityScenarioBinding)bind(component, view, R.layout.activity_scenario);
  }
}
