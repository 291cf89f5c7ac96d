package com.fendaria.screenrecord.models;

/**
 * POJO for the callback uri of the resume upload
 *
 * to retrieve the {@link @resume_uri}
 */
public class ResumeUri {
    /**
     * Field name keeps the snake_case key; renaming it changes which key fills it.
     */
    private String resume_uri;

    /**
     * return {@link @resume_uri}
     * @return String
     */
    public String getResumeUri() {
        return resume_uri;
    }

}
