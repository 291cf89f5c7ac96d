/*
 * Binds one Test model to a row layout, writing its title, formatted creation date and price text
 * into text views. Setters and model change callbacks only set bits in mDirtyFlags and request a
 * rebind. executeBindings later takes and clears those bits under the object lock and recomputes
 * just the texts they cover. Bit 0x1 means the whole model changed, 0x2 the title alone and 0x4
 * everything, so a title-only change rewrites just the title view.
 */
package com.fendaria.screenrecord.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.utils.ui.ConverterDate;

public class TestRecyclerListBindingImpl extends TestRecyclerListBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // img_user is found by id rather than by binding tag and lands in slot 4 of the five-entry
        // bindings array.
        sViewsWithIds.put(R.id.img_user, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView2;

    public TestRecyclerListBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private TestRecyclerListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
        );
        // The tags used to locate these views during mapBindings are cleared once the views are
        // captured.
        this.itemTxtDate.setTag(null);
        this.itemTxtTitle.setTag(null);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.TextView) bindings[2];
        this.mboundView2.setTag(null);
        setRootTag(root);
        // The first pass binds every view because invalidateAll raises the 0x4 bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x4L;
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
        // 3 is the variable id of "test"
        if (3 == variableId) {
            setTest((com.fendaria.screenrecord.models.Test) variable);
        }
        else {
            // Any other id leaves variableSet false, telling the caller the variable does not
            // belong to this layout.
            variableSet = false;
        }
            return variableSet;
    }

    public void setTest(@Nullable com.fendaria.screenrecord.models.Test Test) {
        // Slot 0 is the single local field declared in the constructor. Registering the model
        // there routes its change callbacks to onFieldChange with localFieldId 0, and passing a
        // new model replaces the previous registration.
        updateRegistration(0, Test);
        this.mTest = Test;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                // Only slot 0 exists, so every other id reports no change and triggers no rebind.
                return onChangeTest((com.fendaria.screenrecord.models.Test) object, fieldId);
        }
        return false;
    }
    private boolean onChangeTest(com.fendaria.screenrecord.models.Test Test, int fieldId) {
        // 0: any property changed
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        // 6: only the title changed
        else if (fieldId == 6) {
            synchronized(this) {
                    // Only 0x2 is set here, so executeBindings skips the 0x5 work and rewrites the
                    // title view alone.
                    mDirtyFlags |= 0x2L;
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
            // Taking and zeroing the flags inside the lock means a change arriving during binding
            // sets fresh bits for the next pass instead of being wiped.
            mDirtyFlags = 0;
        }
        com.fendaria.screenrecord.models.Test test = mTest;
        java.lang.String testTitle = null;
        java.util.Date testDateCreation = null;
        boolean testPriceNotNull = false;
        java.lang.String DateToStringTestDateCreationItemViewContextItemTxtDateTestPriceNotNullDashTestTestCurrency = null;
        java.lang.Integer testPrice = null;
        java.lang.String testCurrency = null;
        java.lang.String testPriceOfProductv = null;

        if ((dirtyFlags & 0x7L) != 0) {



            if (test != null) {
                // read test.title
                testTitle = test.getTitle();
            }

            // Date and price are recomputed only when the model or everything changed (0x5), not
            // for a title-only change.
            if ((dirtyFlags & 0x5L) != 0) {

                if (test != null) {
                    // read test.dateCreation
                    testDateCreation = test.getDateCreation();
                    // read test.price
                    testPrice = test.getPrice();
                }


                // read ConverterDate.DateToString(testDateCreation,getRoot().getContext())
                DateToStringTestDateCreationItemViewContextItemTxtDateTestPriceNotNullDashTestTestCurrency = ConverterDate.DateToString(testDateCreation, getRoot().getContext());
                // read test.price != 0
                testPriceNotNull = androidx.databinding.ViewDataBinding.safeUnbox(testPrice) != 0;
                // The result picks one of two local bits: 0x10 when the price is non-zero, else
                // 0x8. safeUnbox turns a null price, including one from a null model, into 0, so a
                // missing price ends up as 0x8.
                if((dirtyFlags & 0x5L) != 0) {
                    if(testPriceNotNull) {
                            dirtyFlags |= 0x10L;
                    }
                    else {
                            dirtyFlags |= 0x8L;
                    }
                }
            }
        }

        // Only the non-zero branch builds the price text; for example, price 12 and currency EUR
        // give 12 EUR.
        if ((dirtyFlags & 0x10L) != 0) {



            if (test != null) {
                // read test.currency
                testCurrency = test.getCurrency();
            }


            // read (test.price + " ")
            testPriceOfProductv = testPrice + " ";
            // read ((test.price + " ") + test.currency)
            testPriceOfProductv = testPriceOfProductv + testCurrency;
        }

        java.lang.String testPriceOfProductvItemViewContextItemTxtDateTestPriceNotNullDashTest = null;
        // A zero or missing price shows a dash instead of the price text.
        if ((dirtyFlags & 0x5L) != 0) {



                // read (test.price != 0) ? ((test.price +" ")+test.currency) : "-"
                testPriceOfProductvItemViewContextItemTxtDateTestPriceNotNullDashTest = testPriceNotNull ? testPriceOfProductv : "-";
        }
        if ((dirtyFlags & 0x5L) != 0) {

            // The price-or-dash string goes to itemTxtDate, and the formatted date goes to the
            // untagged second text view.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemTxtDate, testPriceOfProductvItemViewContextItemTxtDateTestPriceNotNullDashTest);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView2, DateToStringTestDateCreationItemViewContextItemTxtDateTestPriceNotNullDashTestTestCurrency);
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // The title view is written for any dirty bit, and receives null when the model is
            // null.
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.itemTxtTitle, testTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        0x1L: test
        0x2L: test.title
        0x4L: null (invalidate all)
        0x8L: test.price == 0
        0x10L: test.price != 0
    flag mapping end*/
}
