/*
 * Exposes four views of the block_widget layout and the Task variable shown in them, with static
 * factories that inflate the layout or bind an existing view. Two of the views are containers
 * reached by id; the two text views also receive task values from the implementation. setTask is
 * abstract, so the implementation can store the task and schedule a rebind. The short factory
 * forms add the default component and forward to the longer ones using R.layout.block_widget.
 */
package com.fendaria.screenrecord.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.models.Task;

/**
 * Binding for R.layout.block_widget: the bubble content showing the current Task variable.
 */
public abstract class BlockWidgetBinding extends ViewDataBinding {
  /**
   * Set once from the view found by R.id.content_all_view; nothing bound to the task writes to it.
   */
  @NonNull
  public final RelativeLayout contentAllView;

  @NonNull
  public final LinearLayout contentRecording;

  /**
   * The implementation writes the task description here through HtmlDecoder.encode on each rebind.
   */
  @NonNull
  public final TextView taskDecryption;

  @NonNull
  public final TextView taskTitle;

  @Bindable
  protected Task mTask;

  protected BlockWidgetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout contentAllView, LinearLayout contentRecording, TextView taskDecryption,
      TextView taskTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.contentAllView = contentAllView;
    this.contentRecording = contentRecording;
    this.taskDecryption = taskDecryption;
    this.taskTitle = taskTitle;
  }

  /**
   * An implementation must store the value in mTask and request a rebind; null is accepted.
   */
  public abstract void setTask(@Nullable Task task);

  @Nullable
  public Task getTask() {
    // Returns the object last given to setTask, or null before any call.
    return mTask;
  }

  @NonNull
  public static BlockWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component; with attachToRoot false, root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use inflate(inflater, root, attachToRoot)
   */
  @Deprecated
  @NonNull
  public static BlockWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<BlockWidgetBinding>inflateInternal(inflater, R.layout.block_widget, root, attachToRoot, component);
  }

  @NonNull
  public static BlockWidgetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment: the caller adds the returned root view itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use inflate(inflater)
   */
  @Deprecated
  @NonNull
  public static BlockWidgetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<BlockWidgetBinding>inflateInternal(inflater, R.layout.block_widget, null, false, component);
  }

  @NonNull
  public static BlockWidgetBinding bind(@NonNull View view) {
    // The view must be the root of an inflated block_widget layout, since the longer form casts
    // the result for that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use bind(view)
   */
  @Deprecated
  @NonNull
  public static BlockWidgetBinding bind(@NonNull View view, @Nullable Object component) {
    return (BlockWidgetBinding)bind(component, view, R.layout.block_widget);
  }
}
