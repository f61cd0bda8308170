/*
 * Holds a tone name, its display name and a checked state that defaults to false. The fields use
 * capitalized names, so setPromptToneName needs this. because its parameter has the same name,
 * while setPromptToneShowName's parameter differs in case and assigns directly.
 */
package com.fennovel.smarthome.frame.entity;

import java.io.Serializable;

public class PromptToneEntity implements Serializable {

    private String PromptToneName;
    private String PromptToneShowName;
    private boolean Checked;

    public String getPromptToneShowName() {
        return PromptToneShowName;
    }

    public void setPromptToneShowName(String promptToneShowName) {
        PromptToneShowName = promptToneShowName;
    }
    public String getPromptToneName() {
        return PromptToneName;
    }

    public void setPromptToneName(String PromptToneName) {
        this.PromptToneName = PromptToneName;
    }

    public boolean isChecked() {
        return Checked;
    }

    public void setChecked(boolean Checked) {
        this.Checked = Checked;
    }
}
