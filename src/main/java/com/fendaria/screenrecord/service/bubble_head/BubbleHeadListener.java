/*
 * Receives the fetched task list and the signal to show the next task.
 */
package com.fendaria.screenrecord.service.bubble_head;

import com.fendaria.screenrecord.models.Task;

import java.util.List;

public interface BubbleHeadListener {
    void HideLoading(List<Task> task);



    void nextTaskScreen();

}
