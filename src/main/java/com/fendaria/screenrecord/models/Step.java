package com.fendaria.screenrecord.models;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

/**
 * {@link Step} : the current step a test is in, as four levels.
 *
 */

@SuppressWarnings("All")
public class Step  implements Serializable {

  private Integer level1;
  private Integer level2;
  private Integer level3;
  private Integer level4;

    /**
     * return the value of the level 1 in the model
     * @return Integer
     */
    public Integer getLevel1() {
     return level1;
    }

    /**
     * return the value of the level 2 in the model
     * @return Integer
     */
    public Integer getLevel2() {
        return level2;
    }

    /**
     * return the value of the level 3 in the model
     * @return Integer
     */
    public Integer getLevel3() {
        return level3;
    }

    /**
     * return the value of the level 4 in the model
     * @return Integer
     */
    public Integer getLevel4() {
        return level4;
    }


    /**
     * Serializes the four levels as a JSON array of {id, level} entries
     * @return String
     */
    public String getJson(){
        // Array order fixes the levels: index i becomes level i+1.
        Integer[] stepSend = {level1,level2,level3,level4};
        JsonStep[] steps = new JsonStep[4];
        for (int i = 0; i < 4 ; i++) {
            steps[i] = new JsonStep();
            // Levels 2, 7, 4, 13 give
            // [{"id":2,"level":1},{"id":7,"level":2},{"id":4,"level":3},{"id":13,"level":4}].
            steps[i].level = i+1;
            steps[i].id = stepSend[i];
        }
        // Without serializeNulls, a null level drops its "id" key and keeps only "level".
        Gson gson = new GsonBuilder().create();
        return gson.toJson(steps);
    }

    /**
     * JSON entry for one level of the step
     */
    @SuppressWarnings("all")
    private class JsonStep {
        private Integer id;
        private Integer level;
    }
}
