package com.fendaria.screenrecord.models;

import java.io.Serializable;

/**
 * The {@link TestInformation} object is accessible within its object {@link Test}.
 * {@link TestInformation} will give us the state of the test through its {@link Step}.
 *
 */
public class TestInformation implements Serializable {


    private String title;
    private String description;
    private Integer task_current_position;
    private Step step;
    private String price;
    private String currency;
    private String url;
    private Integer upload;

    /**
     * return the value of the title in the model
     * @return String
     */
    public String getTitle() {
        return title;
    }


    /**
     * return the value of the description in the model
     * @return String
     */
    public String getDescription() {
        return description;
    }

    /**
     * return the value of the task_current_position in the model
     * @return Integer
     */
    public Integer getTask_current_position() {
        return task_current_position;
    }

    /**
     * return the value of the step in the model
     * @return Step
     */
    public Step getStep() {
        return step;
    }


    /**
     * return the value of the price in the model
     * @return String
     */
    public String getPrice() {
        return price;
    }

    /**
     * return the value of the currency in the model
     * @return String
     */
    public String getCurrency() {
        return currency;
    }


    /**
     * return the value of the url in the model
     * @return String
     */
    public String getUrl() {
        return url;
    }

    /**
     * return the value of the upload in the model
     * @return Integer
     */
    public Integer getUpload() {
        return upload;
    }

    /**
     * step and upload are left out, so two instances at different steps compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TestInformation that = (TestInformation) o;

        if (title != null ? !title.equals(that.title) : that.title != null) return false;
        if (description != null ? !description.equals(that.description) : that.description != null) return false;
        if (task_current_position != null ? !task_current_position.equals(that.task_current_position) : that.task_current_position != null) return false;
        if (price != null ? !price.equals(that.price) : that.price != null) return false;
        if (currency != null ? !currency.equals(that.currency) : that.currency != null) return false;
        return url != null ? url.equals(that.url) : that.url == null;
    }

    /**
     * Hashes the same six fields as equals, keeping the two consistent.
     */
    @Override
    public int hashCode() {
        int result = title != null ? title.hashCode() : 0;
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (task_current_position != null ? task_current_position.hashCode() : 0);
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (currency != null ? currency.hashCode() : 0);
        result = 31 * result + (url != null ? url.hashCode() : 0);
        return result;
    }

    /**
     * whether the step is 2 / 7 / 3 / 12 (merge done)
     * @return boolean
     */
    public boolean isMergeDone() {
       // step and all four levels must be non-null; each is unboxed, so a null one throws
       // NullPointerException.
       return this.getStep().getLevel1() == 2 &&
               this.getStep().getLevel2() == 7 &&
               this.getStep().getLevel3() == 3 &&
               this.getStep().getLevel4() == 12;
    }

    /**
     * whether the step is 2 / 7 / 4 with level 4 at 13 or 15 (waiting for upload)
     * @return boolean
     */
    public boolean isWaitingForUpload() {
        // Same non-null precondition as isMergeDone; level 4 may be either 13 or 15.
        return this.getStep().getLevel1() == 2 &&
                this.getStep().getLevel2() == 7 &&
                this.getStep().getLevel3() == 4 &&
                (this.getStep().getLevel4() == 13 || this.getStep().getLevel4() == 15);
    }



}
