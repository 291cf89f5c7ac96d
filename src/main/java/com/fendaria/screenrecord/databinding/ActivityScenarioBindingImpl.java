/*
 * Binds a Test's scenario string into scenarioTxt through HtmlDecoder.encode. setTest and
 * whole-object change notices from the registered test set bit 0 of mDirtyFlags, and invalidateAll
 * sets bit 1. executeBindings reads the scenario and writes the view when either bit is set. Every
 * flag read and write is done under the instance lock, and each change asks the base class for a
 * rebind through requestRebind.
 */
package com.fendaria.screenrecord.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fendaria.screenrecord.BR;
import com.fendaria.screenrecord.utils.ui.html_decoder.HtmlDecoder;

public class ActivityScenarioBindingImpl extends ActivityScenarioBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // No id lookups are needed: the root and scenarioTxt are found through the tags the layout
        // gives to bound views.
        sViewsWithIds = null;
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityScenarioBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 2 slots: the root at 0 and scenarioTxt at 1.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }
    private ActivityScenarioBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field: slot 0, which updateRegistration in setTest uses for the test.
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        // The lookup tags are cleared once the references are held.
        this.scenarioTxt.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 (0x2) is the full-refresh flag; it is set without bit 0 but still triggers
                // the scenario update, because executeBindings tests both bits.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Any other id returns false, so a caller can tell that this binding has no such variable.
        if (BR.test == variableId) {
            setTest((com.fendaria.screenrecord.models.Test) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTest(@Nullable com.fendaria.screenrecord.models.Test Test) {
        // Moves observation in slot 0 to the new test, so its change notices arrive at
        // onFieldChange with localFieldId 0 and the old test's no longer do.
        updateRegistration(0, Test);
        this.mTest = Test;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Listeners on this binding learn of the new value before the rebind is scheduled.
        notifyPropertyChanged(BR.test);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeTest((com.fendaria.screenrecord.models.Test) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTest(com.fendaria.screenrecord.models.Test Test, int fieldId) {
        // Only a whole-object notice marks the text dirty; a notice for a single property returns
        // false and leaves the view as it is.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.fendaria.screenrecord.models.Test test = mTest;
        java.lang.String testScenario = null;

        // Mask 0x3 is test flag 0x1 plus refresh flag 0x2; after construction dirtyFlags is 0x2,
        // so the text is written even if setTest was never called.
        if ((dirtyFlags & 0x3L) != 0) {



                // With no test, testScenario stays null, and HtmlDecoder.encode receives null.
                if (test != null) {
                    // read test.scenario
                    testScenario = test.getScenario();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            HtmlDecoder.encode(this.scenarioTxt, testScenario);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): test
        flag 1 (0x2L): null
    flag mapping end*/
}
