package com.cyroria.model;

import java.io.Serializable;

/**
 * One answered word of a round and whether it was guessed. HeadsUpActivity sends a list of these
 * to Result, so it is Serializable.
 */
public class DataResult implements Serializable {

    private String resultString;
    private boolean correct;

    public String getResultString() {
        return resultString;
    }

    public void setResultString(String resultString) {
        this.resultString = resultString;
    }

    public boolean isCorrect() {
        return correct;
    }

    public void setCorrect(boolean correct) {
        this.correct = correct;
    }
}
