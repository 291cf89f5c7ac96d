/*
 * Holds a test's place in a multi-task run: affectation id, current task position, total task
 * count and step level 1, read through getters only. Equality and hashing both cover all four
 * fields, so equal positions always hash alike.
 */
package com.fendaria.screenrecord.models;

import java.io.Serializable;

/**
 * {@link TestPosition} allows storing information with regard to multi-task or multi-step testing
 * of its parent object {@link Test}.
 */

@SuppressWarnings("All")
public class TestPosition implements Serializable {


    private Integer affectation_id;
    private Integer task_current_position;
    private Integer task_total;
    private Integer affectation_step_level1;


    public Integer getAffectationId() {
        return affectation_id;
    }

    public Integer getTaskCurrentPosition() {
        return task_current_position;
    }

    public Integer getTaskTotal() {
        return task_total;
    }

    @SuppressWarnings("all")
    public Integer getAffectationStepLevel1() {
        return affectation_step_level1;
    }

    /**
     * Two positions are equal only when they have the same class and all four fields match, with
     * two nulls counting as a match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        TestPosition that = (TestPosition) o;

        if (affectation_id != null ? !affectation_id.equals(that.affectation_id) : that.affectation_id != null) return false;
        if (task_current_position != null ? !task_current_position.equals(that.task_current_position) : that.task_current_position != null) return false;
        if (task_total != null ? !task_total.equals(that.task_total) : that.task_total != null) return false;
        return affectation_step_level1 != null ? affectation_step_level1.equals(that.affectation_step_level1) : that.affectation_step_level1 == null;
    }

    @Override
    public int hashCode() {
        // Folds the fields in declaration order as result = 31 * result + hash, with null adding
        // 0. For example, values 1, 2, 3 and 4 give ((1*31+2)*31+3)*31+4 = 31810.
        int result = affectation_id != null ? affectation_id.hashCode() : 0;
        result = 31 * result + (task_current_position != null ? task_current_position.hashCode() : 0);
        result = 31 * result + (task_total != null ? task_total.hashCode() : 0);
        result = 31 * result + (affectation_step_level1 != null ? affectation_step_level1.hashCode() : 0);
        return result;
    }
}
