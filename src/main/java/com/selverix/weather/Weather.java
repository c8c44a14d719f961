package com.selverix.weather;

import java.util.List;

/**
 * Weather reply: results holds one Result per requested area.
 */
public class Weather {

    /**
     * Named like the JSON key for Gson. It stays null when the key is missing.
     */
    private List<Result> results;

    public List<Result> getResults() {
        return results;
    }
}
