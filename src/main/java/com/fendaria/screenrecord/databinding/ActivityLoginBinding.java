/*
 * Abstract data-binding class for the activity_login layout, holding a field for each id-bearing
 * view of the login screen plus two bindable variables, a User and the LoginActivity. The
 * constructor receives the views already resolved and stores them. setUser and setActivity are
 * abstract, so storing a variable and refreshing the views happen in a concrete subclass, while
 * the getters just return the protected fields. Static inflate and bind methods create the binding
 * or attach it to the activity_login layout, and the short overloads pass the default binding
 * component on.
 */
package com.fendaria.screenrecord.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.feature.login.LoginActivity;
import com.fendaria.screenrecord.models.User;

public abstract class ActivityLoginBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView loginAppVersion;

  @NonNull
  public final Button loginButtonLogin;

  @NonNull
  public final TextView loginContactLink;

  @NonNull
  public final RelativeLayout loginContent;

  @NonNull
  public final TextView loginCreateAccountLink;

  @NonNull
  public final EditText loginEditPassword;

  /**
   * Typed only as View, like loginEditUsernameLine and separator, so widget methods need a cast.
   */
  @NonNull
  public final View loginEditPasswordLine;

  @NonNull
  public final EditText loginEditUsername;

  @NonNull
  public final View loginEditUsernameLine;

  @NonNull
  public final TextView loginLostLinc;

  @NonNull
  public final RelativeLayout loginMainForm;

  @NonNull
  public final View separator;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView textView2;

  /**
   * Written only through the subclass's setUser; getUser returns it as is, possibly null.
   */
  @Bindable
  protected User mUser;

  /**
   * Same pattern for the activity, which is read through getActivity.
   */
  @Bindable
  protected LoginActivity mActivity;

  /**
   * Parameters arrive in alphabetical field order, and each is stored in the final field of the
   * same name.
   */
  protected ActivityLoginBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, TextView loginAppVersion, Button loginButtonLogin,
      TextView loginContactLink, RelativeLayout loginContent, TextView loginCreateAccountLink,
      EditText loginEditPassword, View loginEditPasswordLine, EditText loginEditUsername,
      View loginEditUsernameLine, TextView loginLostLinc, RelativeLayout loginMainForm,
      View separator, TextView textView, TextView textView2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
    this.loginAppVersion = loginAppVersion;
    this.loginButtonLogin = loginButtonLogin;
    this.loginContactLink = loginContactLink;
    this.loginContent = loginContent;
    this.loginCreateAccountLink = loginCreateAccountLink;
    this.loginEditPassword = loginEditPassword;
    this.loginEditPasswordLine = loginEditPasswordLine;
    this.loginEditUsername = loginEditUsername;
    this.loginEditUsernameLine = loginEditUsernameLine;
    this.loginLostLinc = loginLostLinc;
    this.loginMainForm = loginMainForm;
    this.separator = separator;
    this.textView = textView;
    this.textView2 = textView2;
  }

  /**
   * Abstract; the annotation allows null to be passed.
   */
  public abstract void setUser(@Nullable User user);

  @Nullable
  public User getUser() {
    return mUser;
  }

  public abstract void setActivity(@Nullable LoginActivity activity);

  @Nullable
  public LoginActivity getActivity() {
    return mActivity;
  }

  /**
   * Preferred entry point; supplies the default binding component.
   */
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use inflate(inflater, root, attachToRoot)
   */
  @Deprecated
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates activity_login through ViewDataBinding's internal helper, attaching to root only
    // when attachToRoot is true.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use inflate(inflater)
   */
  @Deprecated
  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same inflation with no parent and no attachment.
    return ViewDataBinding.<ActivityLoginBinding>inflateInternal(inflater, R.layout.activity_login, null, false, component);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * This version is deprecated. Use bind(view)
   */
  @Deprecated
  @NonNull
  public static ActivityLoginBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view; the cast assumes that view came from activity_login.
    return (ActivityLoginBinding)bind(component, view, R.layout.activity_login);
  }
}
