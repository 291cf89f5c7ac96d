package com.fendaria.screenrecord.models;

import java.io.Serializable;
import java.util.List;

/**
 * POJO of a task of a test, as returned by test/task/all
 */
public class Task implements Serializable {


    private Integer position;
    private String title;
    private String description;
    /**
     * Not sent by the server: the whole task list, set by the caller so the view can show the count.
     */
    private List<Task> listTasks;

    /**
     * return the value of the position in the model (1 for the first task)
     * @return Integer
     */
    public Integer getPosition() {
        return position;
    }

    /**
     * return the value of the title in the model
     * @return String
     */
    public String getTitle() {
        return title;
    }

    /**
     * return the value of the description in the model (HTML)
     * @return String
     */
    public String getDescription() {
        return description;
    }

    /**
     * return the list of all the tasks of the test
     * @return List
     */
    public List<Task> getListTasks() {
        return listTasks;
    }

    public void setListTasks(List<Task> listTasks) {
        this.listTasks = listTasks;
    }
}
