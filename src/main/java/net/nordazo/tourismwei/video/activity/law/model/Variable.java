/*
 * Three parallel comma lists whose entries at the same index form one variable; toString renders
 * the fields as JSON with a new Gson.
 */
package net.nordazo.tourismwei.video.activity.law.model;

import com.google.gson.Gson;

/**
 * Workflow variables: comma-separated names, values and type letters, index-aligned.
 */
public class Variable {
    private String keys;
    private String values;
    private String types;

    public void setKeys(String keys) {
        this.keys = keys;
    }

    public void setValues(String values) {
        this.values = values;
    }

    public void setTypes(String types) {
        this.types = types;
    }

    /**
     * Retrofit sends a form field through toString(), so the "vars" field carries this JSON.
     */
    @Override
    public String toString() {
        // E.g. keys "pass" and values "true" with types unset give
        // {"keys":"pass","values":"true"}, since Gson leaves null fields out by default.
        return new Gson().toJson(this);
    }
}
