/*
 * Serializable holder for one prompt tone: the name shown to the user, the tone's own name and
 * whether it is checked. The fields start as null, null and false, and plain getters and setters
 * expose them.
 */
package com.fennovel.smarthome.entity;

import java.io.Serializable;

public class PromptToneEntity implements Serializable {

    public String getPromptToneShowName() {
        return PromptToneShowName;
    }

    public void setPromptToneShowName(String promptToneShowName) {
        PromptToneShowName = promptToneShowName;
    }

    private String PromptToneShowName;
    private String PromptToneName;
    private boolean Checked;

    public String getPromptToneName() {
        return PromptToneName;
    }

    public void setPromptToneName(String promptToneName) {
        PromptToneName = promptToneName;
    }

    public boolean isChecked() {
        return Checked;
    }

    public void setChecked(boolean checked) {
        Checked = checked;
    }
}
