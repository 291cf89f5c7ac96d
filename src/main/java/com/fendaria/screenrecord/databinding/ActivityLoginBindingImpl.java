/*
 * Binds the login screen: two-way text for the user's login and password, plus four click
 * callbacks forwarded to the login activity. Setters and user property changes set bits in
 * mDirtyFlags and request a rebind. executeBindings later takes and clears those bits under the
 * lock and updates only the views the bits cover. Text typed into the two EditTexts flows back
 * into the user through the inverse listeners. Clicks arrive in _internalCallbackOnClick, keyed by
 * source ids 1 to 4.
 */
package com.fendaria.screenrecord.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.InverseBindingListener;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.fendaria.screenrecord.BR;
import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.generated.callback.OnClickListener;

public class ActivityLoginBindingImpl extends ActivityLoginBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Views that have ids but no binding expression take slots 7 to 15 of the bindings array;
        // slots 0 to 6 hold the root and the six views whose tags are cleared in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.login_content, 7);
        sViewsWithIds.put(R.id.imageView, 8);
        sViewsWithIds.put(R.id.textView, 9);
        sViewsWithIds.put(R.id.textView2, 10);
        sViewsWithIds.put(R.id.login_main_form, 11);
        sViewsWithIds.put(R.id.login_edit_username_line, 12);
        sViewsWithIds.put(R.id.login_edit_password_line, 13);
        sViewsWithIds.put(R.id.separator, 14);
        sViewsWithIds.put(R.id.login_app_version, 15);
    }
    // views
    @NonNull
    private final android.widget.ScrollView mboundView0;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    // Inverse Binding Event Handlers
    private InverseBindingListener loginEditPasswordandroidTextAttrChanged = new InverseBindingListener() {
        // Copies the password field's text into the current user; when no user is set, the typed
        // text is not stored anywhere.
        @Override
        public void onChange() {
            // Inverse of user.password
            //         is user.setPassword((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(loginEditPassword);
            // localize variables for thread safety
            // user
            com.fendaria.screenrecord.models.User user = mUser;
            // user != null
            boolean userJavaLangObjectNull = false;

            userJavaLangObjectNull = (user) != (null);
            if (userJavaLangObjectNull) {

                user.setPassword(((java.lang.String) (callbackArg_0)));
            }
        }
    };
    /**
     * Same path for the username field, written through user.setLogin.
     */
    private InverseBindingListener loginEditUsernameandroidTextAttrChanged = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of user.login
            //         is user.setLogin((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = TextViewBindingAdapter.getTextString(loginEditUsername);
            // localize variables for thread safety
            // user
            com.fendaria.screenrecord.models.User user = mUser;
            // user != null
            boolean userJavaLangObjectNull = false;

            userJavaLangObjectNull = (user) != (null);
            if (userJavaLangObjectNull) {

                user.setLogin(((java.lang.String) (callbackArg_0)));
            }
        }
    };

    public ActivityLoginBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 16 slots are the root, six bound views and nine id-only views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }
    private ActivityLoginBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One observed local field, slot 0, which holds the user registered in setUser.
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[8]
            , (android.widget.TextView) bindings[15]
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[6]
            , (android.widget.RelativeLayout) bindings[7]
            , (android.widget.TextView) bindings[5]
            , (android.widget.EditText) bindings[2]
            , (android.view.View) bindings[13]
            , (android.widget.EditText) bindings[1]
            , (android.view.View) bindings[12]
            , (android.widget.TextView) bindings[4]
            , (android.widget.RelativeLayout) bindings[11]
            , (android.view.View) bindings[14]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            );
        // Tags are cleared once the views are captured, and setRootTag then ties the root view to
        // this binding.
        this.loginButtonLogin.setTag(null);
        this.loginContactLink.setTag(null);
        this.loginCreateAccountLink.setTag(null);
        this.loginEditPassword.setTag(null);
        this.loginEditUsername.setTag(null);
        this.loginLostLinc.setTag(null);
        this.mboundView0 = (android.widget.ScrollView) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new OnClickListener(this, 1);
        // With mCallback1, source ids 1 to 4 pick the case in _internalCallbackOnClick;
        // executeBindings attaches 1 to loginButtonLogin, 2 to loginLostLinc, 3 to
        // loginCreateAccountLink and 4 to loginContactLink.
        mCallback2 = new OnClickListener(this, 2);
        mCallback3 = new OnClickListener(this, 3);
        mCallback4 = new OnClickListener(this, 4);
        // Sets flag 0x10, so the first pass attaches every listener and writes both texts, because
        // 0x10 passes all four masks in executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs, yet no pending work is lost: every mask in
                // executeBindings includes 0x10, and bit 0x2 is read by no mask.
                mDirtyFlags = 0x10L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from any setter or field change until executeBindings clears the flags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // An unrecognised id returns false and changes nothing; a value of the wrong type throws
        // ClassCastException at the cast.
        if (BR.user == variableId) {
            setUser((com.fendaria.screenrecord.models.User) variable);
        }
        else if (BR.activity == variableId) {
            setActivity((com.fendaria.screenrecord.feature.login.LoginActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setUser(@Nullable com.fendaria.screenrecord.models.User User) {
        // Registers the user as local field 0, so its property changes reach onFieldChange with id
        // 0.
        updateRegistration(0, User);
        this.mUser = User;
        synchronized(this) {
            // Bit 0x1 refreshes both texts, because masks 0x19 and 0x15 each include it.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.user);
        super.requestRebind();
    }
    public void setActivity(@Nullable com.fendaria.screenrecord.feature.login.LoginActivity Activity) {
        // The activity is not observed because it is read only when a click arrives; no mask
        // includes 0x2, so this rebind changes no views.
        this.mActivity = Activity;
        synchronized(this) {
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(BR.activity);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the user, is observed; any other id returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeUser((com.fendaria.screenrecord.models.User) object, fieldId);
        }
        return false;
    }
    private boolean onChangeUser(com.fendaria.screenrecord.models.User User, int fieldId) {
        // _all marks the whole user dirty, while login and password set 0x4 and 0x8, so only the
        // matching EditText is rewritten. For example, a password change gives 0x8, which passes
        // 0x19 but not 0x15.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        else if (fieldId == BR.login) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        else if (fieldId == BR.password) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        // Other user properties report no change, so the views are not refreshed for them.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared under the lock, so a change that arrives while the
            // views update sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Read once, so both getters see the same user even if setUser runs meanwhile.
        com.fendaria.screenrecord.models.User user = mUser;
        java.lang.String userPassword = null;
        java.lang.String userLogin = null;

        // 0x1d combines user, login, password and the initial flag. Both inner masks are subsets
        // of it, so when it fails, neither getter runs and neither text is written.
        if ((dirtyFlags & 0x1dL) != 0) {


            if ((dirtyFlags & 0x19L) != 0) {

                    // A null user leaves the string null for the setText call below.
                    if (user != null) {
                        // read user.password
                        userPassword = user.getPassword();
                    }
            }
            if ((dirtyFlags & 0x15L) != 0) {

                    if (user != null) {
                        // read user.login
                        userLogin = user.getLogin();
                    }
            }
        }
        // batch finished
        if ((dirtyFlags & 0x10L) != 0) {
            // api target 1

            this.loginButtonLogin.setOnClickListener(mCallback1);
            this.loginContactLink.setOnClickListener(mCallback4);
            this.loginCreateAccountLink.setOnClickListener(mCallback3);
            // The inverse listeners are installed as text watchers only when flag 0x10 is set,
            // which happens after invalidateAll.
            TextViewBindingAdapter.setTextWatcher(this.loginEditPassword, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, loginEditPasswordandroidTextAttrChanged);
            TextViewBindingAdapter.setTextWatcher(this.loginEditUsername, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, loginEditUsernameandroidTextAttrChanged);
            this.loginLostLinc.setOnClickListener(mCallback2);
        }
        // The password text is rewritten when the user, its password or the initial flag changed;
        // 0x15 does the same below for the login.
        if ((dirtyFlags & 0x19L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.loginEditPassword, userPassword);
        }
        if ((dirtyFlags & 0x15L) != 0) {
            // api target 1

            TextViewBindingAdapter.setText(this.loginEditUsername, userLogin);
        }
    }
    // Listener Stub Implementations
    // callback impls
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number each OnClickListener was built with; an unknown id does nothing.
        switch(sourceId) {
            case 1: {
                // localize variables for thread safety
                // activity
                com.fendaria.screenrecord.feature.login.LoginActivity activity = mActivity;
                // user
                com.fendaria.screenrecord.models.User user = mUser;
                // user.password
                java.lang.String userPassword = null;
                // user.login
                java.lang.String userLogin = null;
                // activity != null
                boolean activityJavaLangObjectNull = false;

                // With no activity the click is ignored; with an activity but no user, loginButton
                // still runs with a null login and password.
                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {

                    if (user != null) {
                        // Values are read from the user at click time, and the inverse listeners
                        // have already copied typed text into it.
                        userLogin = user.getLogin();
                        userPassword = user.getPassword();
                    }
                    activity.loginButton(callbackArg_0, userLogin, userPassword);
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // activity
                com.fendaria.screenrecord.feature.login.LoginActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;

                // Cases 2 to 4 need only the activity and pass the clicked view on.
                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {

                    activity.LoginLostLinc(callbackArg_0);
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // activity
                com.fendaria.screenrecord.feature.login.LoginActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;

                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {

                    activity.loginCreateAccount(callbackArg_0);
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // activity
                com.fendaria.screenrecord.feature.login.LoginActivity activity = mActivity;
                // activity != null
                boolean activityJavaLangObjectNull = false;

                activityJavaLangObjectNull = (activity) != (null);
                if (activityJavaLangObjectNull) {

                    activity.LoginContactLink(callbackArg_0);
                }
                break;
            }
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): user
        flag 1 (0x2L): activity
        flag 2 (0x4L): user.login
        flag 3 (0x8L): user.password
        flag 4 (0x10L): null
    flag mapping end*/
}
