/*
 * Shows a Task in the bubble: the title goes into taskTitle, the description goes through
 * HtmlDecoder.encode into taskDecryption, and a counter of position and list size goes into the
 * TextView held as mboundView1. setTask sets bit 0 and invalidateAll sets bit 1 of mDirtyFlags,
 * and executeBindings recomputes all three texts when either bit is set. The task is not
 * registered for change notices, so edits inside a Task appear only after setTask or invalidateAll
 * is called again.
 */
package com.fendaria.screenrecord.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.fendaria.screenrecord.BR;
import com.fendaria.screenrecord.R;
import com.fendaria.screenrecord.utils.ui.html_decoder.HtmlDecoder;

public class BlockWidgetBindingImpl extends BlockWidgetBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the two containers need ids; the three text views bound to expressions take slots 1
        // to 3 through layout tags, so these ids start at 4.
        sViewsWithIds.put(R.id.content_recording, 4);
        sViewsWithIds.put(R.id.content_all_view, 5);
    }
    // views
    @NonNull
    private final android.widget.RelativeLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public BlockWidgetBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 6 slots: the root, the counter text, the title, the description and the two containers.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private BlockWidgetBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 local fields, since setTask never registers the task for observation.
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        // The lookup tags are cleared once the references are held.
        this.mboundView1.setTag(null);
        this.taskDecryption.setTag(null);
        this.taskTitle.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 1 (0x2) is the full-refresh flag; executeBindings treats it like a task
                // change.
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
        // Any other id returns false, so a caller knows that the variable was not applied.
        if (BR.task == variableId) {
            setTask((com.fendaria.screenrecord.models.Task) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setTask(@Nullable com.fendaria.screenrecord.models.Task Task) {
        // Stored without updateRegistration, so onFieldChange never hears about this object.
        this.mTask = Task;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(BR.task);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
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
        java.util.List<com.fendaria.screenrecord.models.Task> taskListTasks = null;
        java.lang.String taskPositionJavaLangString = null;
        java.lang.String taskDescription = null;
        java.lang.String taskTitle = null;
        int taskListTasksSize = 0;
        com.fendaria.screenrecord.models.Task task = mTask;
        java.lang.Integer taskPosition = null;
        java.lang.String taskPositionJavaLangStringTaskListTasksSize = null;

        // Mask 0x3 is task flag 0x1 plus refresh flag 0x2; after construction it is 0x2, so all
        // three texts are written even before any setTask call.
        if ((dirtyFlags & 0x3L) != 0) {



                // With a null task every read is skipped, leaving the title, the description and
                // the position null.
                if (task != null) {
                    // read task.listTasks
                    taskListTasks = task.getListTasks();
                    // read task.description
                    taskDescription = task.getDescription();
                    // read task.title
                    taskTitle = task.getTitle();
                    // read task.position
                    taskPosition = task.getPosition();
                }


                // A null list counts as size 0; the counter then becomes position + "/" + size,
                // e.g. position 3 with five tasks gives "3/5", and a null task gives "null/0"
                // because a null Integer concatenates as null.
                if (taskListTasks != null) {
                    // read task.listTasks.size()
                    taskListTasksSize = taskListTasks.size();
                }
                // read (task.position) + ("/")
                taskPositionJavaLangString = (taskPosition) + ("/");


                // read ((task.position) + ("/")) + (task.listTasks.size())
                taskPositionJavaLangStringTaskListTasksSize = (taskPositionJavaLangString) + (taskListTasksSize);
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {
            // api target 1

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView1, taskPositionJavaLangStringTaskListTasksSize);
            // Only the description goes through HtmlDecoder.encode; the counter and the title use
            // the standard setText adapter as plain text.
            HtmlDecoder.encode(this.taskDecryption, taskDescription);
            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.taskTitle, taskTitle);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): task
        flag 1 (0x2L): null
    flag mapping end*/
}
