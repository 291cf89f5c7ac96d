/*
 * Main test model: scenario, title, value, token, pricing, creation date and finish link, with
 * nested TestInformation and TestPosition objects. It extends BaseObservable so its title can be
 * used in data-binding layouts. It is Serializable, which its nested objects also satisfy.
 * Completion is derived from the nested step, and identity rests on four core fields only.
 */
package com.fendaria.screenrecord.models;

import androidx.databinding.BaseObservable;
import androidx.databinding.Bindable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * POJO main model object
 */
@SuppressWarnings("All")
public class Test extends BaseObservable implements Serializable {

    private String scenario;
    private String title;
    private Integer valeur;
    private String token;
    private Integer price;
    @SerializedName("currency")
    private String currency;
    private Integer idAffectation;
    private TestInformation testInformation;
    private TestPosition testPosition;
    /**
     * Gson reads this field from the JSON key date_creation rather than from the field name.
     */
    @SerializedName("date_creation")
    private Date dateCreation;
    @SerializedName("finishLink")
    private String finishLink;
    /**
     * Value of step level 1 that isDone treats as finished. Comparing through
     * Integer.valueOf(...).equals makes a null level give false instead of an unboxing exception.
     */
    private static final int STATE_DONE = 2;


    public String getScenario() {
        return scenario;
    }

    /**
     * Bindable registers title with data binding under a generated BR id.
     */
    @Bindable
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Integer getValeur() {
        return valeur;
    }

    public String getToken() {
        return token;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public Date getDateCreation() {
        return dateCreation;
    }

    public void setDateCreation(Date dateCreation) {
        this.dateCreation = dateCreation;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getFinishLink() {
        return finishLink;
    }

    public void setFinishLink(String finishLink) {
        this.finishLink = finishLink;
    }

    public TestInformation getTestInformation() {
        return testInformation;
    }

    public TestPosition getTestPosition() {
        return testPosition;
    }

    public Integer getIdAffectation() {
        return idAffectation;
    }

    public void setTestInformation(TestInformation testInformation) {
        this.testInformation = testInformation;
    }

    public void setTestPosition(TestPosition testPosition) {
        this.testPosition = testPosition;
    }

    /**
     * whether the level 1 of the step is done
     * @return boolean
     */
    public boolean isDone() {
        // Null testInformation, null step or null level1 yields false.
        return this.testInformation != null  &&
                this.testInformation.getStep() != null &&
                Integer.valueOf(STATE_DONE).equals(this.testInformation.getStep().getLevel1());
    }




    /**
     * Equality uses only scenario, title, valeur and token, each compared null-safely. Price,
     * currency, dates, links and the nested objects are ignored, so two tests that differ only
     * there are equal.
     */
    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        // Comparing getClass rather than using instanceof means a subclass instance is never equal
        // to a plain Test.
        if (o == null || getClass() != o.getClass()) return false;

        Test test = (Test) o;

        if (scenario != null ? !scenario.equals(test.scenario) : test.scenario != null) return false;
        if (title != null ? !title.equals(test.title) : test.title != null) return false;
        if (valeur != null ? !valeur.equals(test.valeur) : test.valeur != null) return false;
        return token != null ? token.equals(test.token) : test.token == null;
    }

    @Override
    public int hashCode() {
        // Combines the same four fields as equals, in the same order, with 0 for null. When all
        // four are null the result is 0. Keeping these field sets aligned with equals keeps
        // hash-based collections consistent.
        int result = scenario != null ? scenario.hashCode() : 0;
        result = 31 * result + (title != null ? title.hashCode() : 0);
        result = 31 * result + (valeur != null ? valeur.hashCode() : 0);
        result = 31 * result + (token != null ? token.hashCode() : 0);
        return result;
    }
}
